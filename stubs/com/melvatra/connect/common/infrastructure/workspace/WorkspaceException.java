package com.melvatra.connect.common.infrastructure.workspace;

/**
 * Stand-in for the common plug-in's workspace exception: a workspace operation failed.
 */
public class WorkspaceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WorkspaceException(String message)
	{
		super(message);
	}

	public WorkspaceException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * @return the kind of the failure's cause; the stand-in raises no typed failures, so 0
	 */
	public int getCauseErrorType()
	{
		return 0;
	}
}
