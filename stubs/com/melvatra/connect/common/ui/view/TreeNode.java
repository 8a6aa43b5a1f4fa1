package com.melvatra.connect.common.ui.view;

/**
 * Stand-in for the common plug-in's base tree node: holds the content and the
 * parent.
 */
public abstract class TreeNode implements ITreeNode
{
	private Object content;
	private ITreeNode parent;

	/**
	 * @param parent the parent node, null for a root.
	 */
	public TreeNode(Object content, ITreeNode parent)
	{
		this.content = content;
		this.parent = parent;
	}

	public Object getContent()
	{
		return content;
	}

	public ITreeNode getParent()
	{
		return parent;
	}
}
