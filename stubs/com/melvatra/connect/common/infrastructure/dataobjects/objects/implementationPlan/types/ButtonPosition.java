package com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types;

/**
 * Stand-in for the common plug-in's position of a guide button: BOTTOMLEFT is the back button, the
 * others go forward.
 */
public enum ButtonPosition
{
	BOTTOMLEFT, BOTTOMRIGHT
}
