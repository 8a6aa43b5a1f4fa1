package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types;

/**
 * Stand-in for the common plug-in's operator of a condition operation.
 */
public enum BooleanOperator
{
	EQUALS, NOTEQUALS, AND, OR, NOT, ONNEWGUIDE, ONWORKINGGUIDE, ONCOMPLETEDGUIDE, ISOK, ISEDITORCLOSED,
	ONINNERCALL, ISTASKCOMPLETED
}
