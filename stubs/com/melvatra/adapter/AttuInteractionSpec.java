package com.melvatra.adapter;

import javax.resource.cci.InteractionSpec;

/**
 * Stand-in for the adapter's interaction spec: names the interaction to run
 * (<code>admin</code>, <code>getSchema</code>, <code>reloadConfiguration</code>).
 */
public class AttuInteractionSpec implements InteractionSpec
{
	private static final long serialVersionUID = 1L;

	private String interactionName;
	private int executionTimeout;

	public AttuInteractionSpec(String interactionName)
	{
		this.interactionName = interactionName;
	}

	/**
	 * @return the interaction name
	 */
	public String getInteractionName()
	{
		return interactionName;
	}

	/**
	 * Sets the execution timeout; the in-process stand-in never waits, so it is only kept.
	 */
	public void setExecutionTimeout(int executionTimeout)
	{
		this.executionTimeout = executionTimeout;
	}
}
