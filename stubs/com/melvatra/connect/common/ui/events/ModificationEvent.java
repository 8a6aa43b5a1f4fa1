package com.melvatra.connect.common.ui.events;

import java.util.EventObject;

/**
 * Stand-in for the common plug-in's modification event: the source's data
 * was changed by the user.
 */
public class ModificationEvent extends EventObject
{
	public ModificationEvent(Object source)
	{
		super(source);
	}
}
