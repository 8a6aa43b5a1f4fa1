package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ButtonPosition;

/**
 * Stand-in for the common plug-in's guide button bean. The visibility is set at run time only.
 */
public class Button
{
	private String value;
	private String text;
	private String tooltip;
	private String icon;
	private ButtonPosition position;
	private boolean isVisible;
	private Condition condition;

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public ButtonPosition getPosition()
	{
		return position;
	}

	public void setPosition(ButtonPosition position)
	{
		this.position = position;
	}

	public boolean getIsVisible()
	{
		return isVisible;
	}

	public void setIsVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}

	public Condition getCondition()
	{
		return condition;
	}

	public void setCondition(Condition condition)
	{
		this.condition = condition;
	}
}
