package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

/**
 * Stand-in for the common plug-in's guide element choice: the label or the task of a guide element.
 * It has no element of its own; its fields are written inside <code>guideElement</code>.
 */
public class GuideElementChoice
{
	private Label label;
	private Task task;

	public Label getLabel()
	{
		return label;
	}

	public void setLabel(Label label)
	{
		this.label = label;
	}

	public Task getTask()
	{
		return task;
	}

	public void setTask(Task task)
	{
		this.task = task;
	}
}
