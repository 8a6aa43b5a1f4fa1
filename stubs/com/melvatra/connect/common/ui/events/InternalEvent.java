package com.melvatra.connect.common.ui.events;

import java.util.EventObject;

/**
 * Stand-in for the common plug-in's internal event: something of a given type
 * happened in the source, a component or an editor.
 */
public class InternalEvent extends EventObject
{
	/**
	 * The source finished its work (an editor's Done). Kept apart from the
	 * guide event codes, to which listeners pass other types on.
	 */
	public static final int DONE_EVENT = 100;

	private int type;

	public InternalEvent(Object source, int type)
	{
		super(source);
		this.type = type;
	}

	public int getType()
	{
		return type;
	}
}
