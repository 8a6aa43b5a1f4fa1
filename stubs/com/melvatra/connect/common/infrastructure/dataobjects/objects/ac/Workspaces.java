package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's workspace list of a daemon (castor element <code>workspaces</code>).
 */
public class Workspaces
{
	private ArrayList workspaceList = new ArrayList();

	public Workspace[] getWorkspace()
	{
		return (Workspace[]) workspaceList.toArray(new Workspace[workspaceList.size()]);
	}

	public Workspace getWorkspace(int index)
	{
		return (Workspace) workspaceList.get(index);
	}

	public int getWorkspaceCount()
	{
		return workspaceList.size();
	}

	public void addWorkspace(Workspace workspace)
	{
		workspaceList.add(workspace);
	}

	public Workspace removeWorkspace(int index)
	{
		return (Workspace) workspaceList.remove(index);
	}
}
