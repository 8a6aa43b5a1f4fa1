/*
 * A plain bean of six settable fields, one an ObjectStatus severity, with no checks on any value.
 */
package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ObjectStatus;

/**
 * Stand-in for the common plug-in's exception handler bean: how a validation outcome type of a model
 * object is shown.
 */
public class OnException
{
	private String type;
	private ObjectStatus severity;
	private String text;
	private String guide;
	private String task;
	private String step;

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public ObjectStatus getSeverity()
	{
		return severity;
	}

	public void setSeverity(ObjectStatus severity)
	{
		this.severity = severity;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getGuide()
	{
		return guide;
	}

	public void setGuide(String guide)
	{
		this.guide = guide;
	}

	public String getTask()
	{
		return task;
	}

	public void setTask(String task)
	{
		this.task = task;
	}

	public String getStep()
	{
		return step;
	}

	public void setStep(String step)
	{
		this.step = step;
	}
}
