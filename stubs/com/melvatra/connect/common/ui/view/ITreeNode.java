package com.melvatra.connect.common.ui.view;

import com.melvatra.connect.common.ui.UIException;

import java.util.List;

/**
 * Stand-in for the common plug-in's tree node: a node of the trees and tables
 * of the UI, wrapping one content object.
 */
public interface ITreeNode
{
	public Object getContent();

	public ITreeNode getParent();

	/** An ID that tells this node apart from the others of its tree or table. */
	public String getUniqueID();

	/** The text shown for the node. */
	public String getNodeName();

	/** The IconProvider key of the node's icon, or null. */
	public String getNodeIconName();

	/**
	 * @return the child nodes, possibly read from the workspace or a server.
	 * @throws UIException when they cannot be read.
	 */
	public List getChildren() throws UIException;

	/** Whether the node can be expanded, told without reading its children. */
	public boolean hasChildren();
}
