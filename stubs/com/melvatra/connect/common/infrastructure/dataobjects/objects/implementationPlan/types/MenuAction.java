package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types;

/**
 * Stand-in for the common plug-in's menu option action: show a task, enter a guide, a separator, or run
 * the menu option's control.
 */
public enum MenuAction
{
	TASK, GUIDE, SEPARATOR, CONTROL
}
