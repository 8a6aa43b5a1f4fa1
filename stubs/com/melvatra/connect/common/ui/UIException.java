package com.melvatra.connect.common.ui;

/**
 * Stand-in for the common plug-in's UI exception: a failure while filling a
 * view or form, such as reading workspace content.
 */
public class UIException extends Exception
{
	/** Wraps the cause, keeping its message. */
	public UIException(Throwable cause)
	{
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public UIException(String message)
	{
		super(message);
	}
}
