package com.melvatra.connect.common.ui.view;

import com.melvatra.connect.common.ui.IconProvider;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Stand-in for the common plug-in's table label provider: the rows are
 * TableTreeNodes, which give each column's text and icon key.
 */
public class TableLabelProvider extends LabelProvider implements ITableLabelProvider
{
	public Image getColumnImage(Object element, int columnIndex)
	{
		return IconProvider.getImage(((TableTreeNode)element).getColumnIconName(columnIndex));
	}

	public String getColumnText(Object element, int columnIndex)
	{
		return ((TableTreeNode)element).getAttributeValue(columnIndex);
	}
}
