package com.melvatra.connect.common.ui.view.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfolder;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;

import java.io.File;

/**
 * Stand-in for the common plug-in's node of a datasource: here only the
 * workspace path of a datasource.
 */
public class DataSourceNode
{
	/**
	 * @param bindingPath the workspace path of the binding's folder.
	 * @return the workspace path of the datasource's folder, under the
	 * binding's datasources folder (descriptor 19).
	 */
	public static String getFolderPath(String bindingPath, Datasource datasource)
	{
		return bindingPath + File.separator + ((Xfolder)WorkspaceManager.getDescriptor(19)).getName() + File.separator + datasource.getName();
	}
}
