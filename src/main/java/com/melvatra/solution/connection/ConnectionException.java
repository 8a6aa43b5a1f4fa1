/*
 * Checked exception whose message is either given directly or taken from a wrapped cause.
 */
package com.melvatra.solution.connection;

/**
 * A server could not be reached, or a request to it failed. The message is shown to the user.
 */
public class ConnectionException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ConnectionException(String message)
	{
		super(message);
	}

	public ConnectionException(Throwable cause)
	{
		// The cause must be non-null; its message, even if null, becomes this exception's message.
		super(cause.getMessage(), cause);
	}
}
