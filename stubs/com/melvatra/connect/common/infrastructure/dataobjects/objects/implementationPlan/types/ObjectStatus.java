package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types;

/**
 * Stand-in for the common plug-in's validation status of a model object (also an outcome severity).
 */
public enum ObjectStatus
{
	NEW, OK, WARNING, ERROR
}
