package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.BooleanOperator;

/**
 * Stand-in for the common plug-in's boolean operation bean: one operator or operand of a condition.
 */
public class BooleanOperation
{
	private BooleanOperator op;
	private String semaphore;
	private String value;
	private String task;

	public BooleanOperator getOp()
	{
		return op;
	}

	public void setOp(BooleanOperator op)
	{
		this.op = op;
	}

	public String getSemaphore()
	{
		return semaphore;
	}

	public void setSemaphore(String semaphore)
	{
		this.semaphore = semaphore;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public String getTask()
	{
		return task;
	}

	public void setTask(String task)
	{
		this.task = task;
	}
}
