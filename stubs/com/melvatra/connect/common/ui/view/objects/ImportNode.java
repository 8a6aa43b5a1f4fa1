package com.melvatra.connect.common.ui.view.objects;

import java.io.File;

/**
 * Stand-in for the common plug-in's tree node of an import: here only the path of an import file.
 */
public class ImportNode
{
	/**
	 * Each import has a folder of its own, which also holds its <code>output</code> folder.
	 * @return "&lt;dsPath&gt;/Imports/&lt;name&gt;/&lt;name&gt;.imp"
	 */
	public static String getObjectPath(String dsPath, String name)
	{
		return dsPath + File.separator + "Imports" + File.separator + name + File.separator + name + ".imp"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
