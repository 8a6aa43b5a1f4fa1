package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan;

/**
 * Stand-in for the common plug-in's task guide bean: the uid of the guide a sub-guide task calls.
 */
public class TaskGuide
{
	private String uid;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}
}
