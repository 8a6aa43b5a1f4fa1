package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types;

/**
 * Stand-in for the common plug-in's run mode of a task; UNDEFINED until the engine sets it.
 */
public enum TaskMode
{
	UNDEFINED, DIRECT, INLINE, INTERNAL, SUBGUIDE, WIZARD
}
