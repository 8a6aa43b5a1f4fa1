package com.melvatra.connect.common.infrastructure.workspace;

/**
 * Stand-in for the common plug-in's user profile exception: a password could not be encrypted.
 */
public class UserProfileException extends Exception
{
	private static final long serialVersionUID = 1L;

	public UserProfileException(Throwable cause)
	{
		super(cause);
	}
}
