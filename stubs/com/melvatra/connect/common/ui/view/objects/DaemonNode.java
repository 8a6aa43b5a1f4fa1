package com.melvatra.connect.common.ui.view.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfile;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.PathTreeNode;

/**
 * Stand-in for the common plug-in's node of a daemon: the daemon's file
 * <code>&lt;machine&gt;/daemons/&lt;name&gt;&lt;extension&gt;</code>
 * (descriptor 12).
 */
public class DaemonNode extends PathTreeNode
{
	/** The folder of a machine's daemons. */
	static final String DAEMONS = "daemons"; //$NON-NLS-1$

	/**
	 * @param path the workspace path of the daemon's file.
	 */
	public DaemonNode(String path, ITreeNode parent)
	{
		super(path, parent, "icons.objects.daemon16"); //$NON-NLS-1$
	}

	protected String getFileExtension()
	{
		return ((Xfile)WorkspaceManager.getDescriptor(12)).getExtName();
	}

	/** @return the workspace path of the daemon, its file. */
	public String getNodePath()
	{
		return getPath();
	}
}
