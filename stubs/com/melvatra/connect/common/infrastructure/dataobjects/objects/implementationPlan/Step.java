/*
 * A plain bean for a wizard step; canFinish is false and the other fields null until set.
 */
package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

/**
 * Stand-in for the common plug-in's step bean: one step of a wizard task.
 */
public class Step
{
	private String uid;
	private String type;
	private String title;
	private String description;
	private String icon;
	private boolean canFinish;
	private Condition condition;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public boolean getCanFinish()
	{
		return canFinish;
	}

	public void setCanFinish(boolean canFinish)
	{
		this.canFinish = canFinish;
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
