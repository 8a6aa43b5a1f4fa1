package com.melvatra.connect.common.ui.view;

import com.melvatra.connect.common.ui.UIException;

import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the common plug-in's base tree node: holds the content and the
 * parent. By default a node is a leaf named after its content, with no icon.
 */
public abstract class TreeNode implements ITreeNode
{
	private Object content;
	private ITreeNode parent;
	private String lightIconName;
	private boolean showFolders;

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

	public String getNodeName()
	{
		return String.valueOf(content);
	}

	public String getNodeIconName()
	{
		return null;
	}

	/** A leaf has no children. */
	public List getChildren() throws UIException
	{
		return new Vector();
	}

	public boolean hasChildren()
	{
		return false;
	}

	/**
	 * Sets a property of the node; the one property is "content", which
	 * replaces the node's content.
	 */
	public void setProperty(String key, Object value)
	{
		if (!"content".equals(key)) //$NON-NLS-1$
			throw new IllegalArgumentException("Unknown node property " + key); //$NON-NLS-1$
		content = value;
	}

	/**
	 * @param lightIconName the IconProvider key of the node's icon as drawn
	 * where the node cannot be chosen.
	 */
	public void setLightIconName(String lightIconName)
	{
		this.lightIconName = lightIconName;
	}

	/** @return the light icon's key, or null when the node has none. */
	public String getLightIconName()
	{
		return lightIconName;
	}

	/**
	 * Whether the node lists its children grouped under folder nodes or
	 * directly; the TreeContentProvider showing the node decides.
	 */
	public boolean getShowFolders()
	{
		return showFolders;
	}

	void setShowFolders(boolean showFolders)
	{
		this.showFolders = showFolders;
	}
}
