package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

/**
 * Stand-in for the common plug-in's daemon bean (castor element <code>daemon</code>): a named daemon
 * with its workspaces.
 */
public class Daemon
{
	private String name;
	private Workspaces workspaces;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Workspaces getWorkspaces()
	{
		return workspaces;
	}

	public void setWorkspaces(Workspaces workspaces)
	{
		this.workspaces = workspaces;
	}
}
