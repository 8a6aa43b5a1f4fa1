package com.melvatra.connect.common.ui.view.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfolder;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;

import java.io.File;

/**
 * Stand-in for the common plug-in's node of an adapter: here only the
 * workspace path of an adapter definition.
 */
public class AdapterNode
{
	/**
	 * @param machinePath the workspace path of the machine.
	 * @param definition the adapter definition's name.
	 * @return the workspace path of the definition's folder, under the
	 * machine's adapter definitions folder (descriptor 40).
	 */
	public static String getObjectPath(String machinePath, String definition)
	{
		return machinePath + File.separator + getFolderName() + File.separator + definition;
	}

	static String getFolderName()
	{
		return ((Xfolder)WorkspaceManager.getDescriptor(40)).getName();
	}
}
