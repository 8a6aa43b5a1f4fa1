package com.melvatra.connect.common.ui.view;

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
}
