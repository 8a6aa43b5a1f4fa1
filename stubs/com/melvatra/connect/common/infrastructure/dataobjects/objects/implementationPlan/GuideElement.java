package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

/**
 * Stand-in for the common plug-in's guide element bean: an optional condition and a label or a task.
 */
public class GuideElement
{
	private Condition condition;
	private GuideElementChoice guideElementChoice;

	public Condition getCondition()
	{
		return condition;
	}

	public void setCondition(Condition condition)
	{
		this.condition = condition;
	}

	public GuideElementChoice getGuideElementChoice()
	{
		return guideElementChoice;
	}

	public void setGuideElementChoice(GuideElementChoice guideElementChoice)
	{
		this.guideElementChoice = guideElementChoice;
	}
}
