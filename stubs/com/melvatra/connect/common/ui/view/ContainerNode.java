package com.melvatra.connect.common.ui.view;

import com.melvatra.connect.common.ui.UIException;

import java.util.List;

/**
 * Stand-in for the common plug-in's folder node: a named node whose children
 * are the nodes of its content list. The list is live: changes to it show as
 * the node's children.
 */
public class ContainerNode extends TreeNode
{
	private String name;
	private String iconName;

	/**
	 * @param iconName the IconProvider key of the folder's icon.
	 * @param content the child nodes.
	 */
	public ContainerNode(String name, String iconName, List content, ITreeNode parent)
	{
		super(content, parent);
		this.name = name;
		this.iconName = iconName;
	}

	public String getNodeName()
	{
		return name;
	}

	public String getNodeIconName()
	{
		return iconName;
	}

	public List getChildren() throws UIException
	{
		return (List)getContent();
	}

	public boolean hasChildren()
	{
		return !((List)getContent()).isEmpty();
	}

	/** The parent's ID and this name joined by a backslash. */
	public String getUniqueID()
	{
		if (getParent() == null)
			return name;
		return getParent().getUniqueID() + "\\" + name; //$NON-NLS-1$
	}
}
