package com.melvatra.connect.common.ui.events;

import java.util.EventObject;

/**
 * Stand-in for the common plug-in's validation event: the new validity of an
 * input and the message that explains it.
 */
public class ValidationEvent extends EventObject
{
	/** Text that explains the state; may be null. */
	public String message;
	/** IMessageProvider type of the message: 0 none, 1 information, 2 warning, 3 error. */
	public int msgType;
	public boolean isValid;

	public ValidationEvent(Object source)
	{
		super(source);
	}
}
