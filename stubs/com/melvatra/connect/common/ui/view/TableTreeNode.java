package com.melvatra.connect.common.ui.view;

/**
 * Stand-in for the common plug-in's table node: a node shown as one table row,
 * with a text and an optional icon per column.
 */
public abstract class TableTreeNode extends TreeNode
{
	public TableTreeNode(Object content, ITreeNode parent)
	{
		super(content, parent);
	}

	/** @return the text of the column. */
	public abstract String getAttributeValue(int column);

	/** @return the IconProvider key of the column's icon; none by default. */
	public String getColumnIconName(int column)
	{
		return null;
	}

	/** @return the row's tool tip; none by default. */
	public String getToolTip()
	{
		return null;
	}
}
