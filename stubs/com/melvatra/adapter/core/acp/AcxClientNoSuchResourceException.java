package com.melvatra.adapter.core.acp;

import javax.resource.ResourceException;

/**
 * Stand-in for the adapter's "no such resource" failure: an admin request named an object the
 * server does not have.
 */
public class AcxClientNoSuchResourceException extends ResourceException
{
	private static final long serialVersionUID = 1L;

	public AcxClientNoSuchResourceException(String message)
	{
		super(message);
	}
}
