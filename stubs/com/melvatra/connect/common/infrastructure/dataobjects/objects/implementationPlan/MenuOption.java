package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.MenuAction;

/**
 * Stand-in for the common plug-in's menu option bean of a plan or a guide.
 */
public class MenuOption
{
	private String uid;
	private String title;
	private String tooltip;
	private String icon;
	private String menuPath;
	private String guide;
	private MenuAction action;
	private boolean hasButton;
	private Condition condition;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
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

	public String getMenuPath()
	{
		return menuPath;
	}

	public void setMenuPath(String menuPath)
	{
		this.menuPath = menuPath;
	}

	public String getGuide()
	{
		return guide;
	}

	public void setGuide(String guide)
	{
		this.guide = guide;
	}

	public MenuAction getAction()
	{
		return action;
	}

	public void setAction(MenuAction action)
	{
		this.action = action;
	}

	public boolean getHasButton()
	{
		return hasButton;
	}

	public void setHasButton(boolean hasButton)
	{
		this.hasButton = hasButton;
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
