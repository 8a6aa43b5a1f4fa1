package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types;

/**
 * Stand-in for the common plug-in's completion status of a guide or a task.
 */
public enum CompletionStatus
{
	INITIALIZED, UNCOMPLETED, COMPLETED
}
