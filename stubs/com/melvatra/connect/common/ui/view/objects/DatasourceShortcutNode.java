package com.melvatra.connect.common.ui.view.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.ui.view.ITreeNode;
import com.melvatra.connect.common.ui.view.TreeNode;

/**
 * Stand-in for the common plug-in's node of a datasource shortcut: a binding's
 * link to a datasource defined elsewhere. The project only tells these nodes
 * apart from datasource nodes.
 */
public class DatasourceShortcutNode extends TreeNode
{
	public DatasourceShortcutNode(Datasource datasource, ITreeNode parent)
	{
		super(datasource, parent);
	}

	public String getNodeName()
	{
		return ((Datasource)getContent()).getName();
	}

	/** The parent's ID and this name joined by a backslash. */
	public String getUniqueID()
	{
		if (getParent() == null)
			return getNodeName();
		return getParent().getUniqueID() + "\\" + getNodeName(); //$NON-NLS-1$
	}
}
