package com.melvatra.connect.common.ui.part;

import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Stand-in for the common plug-in's table viewer: a JFace table viewer with
 * one column per header.
 */
public class TableViewer extends org.eclipse.jface.viewers.TableViewer
{
	/**
	 * @param headers the column titles.
	 * @param widths the column widths in pixels, one per header.
	 */
	/**
	 * @param headers the column titles; the columns are 100 pixels wide.
	 */
	public TableViewer(Composite parent, int style, String[] headers)
	{
		this(parent, style, headers, null);
	}

	public TableViewer(Composite parent, int style, String[] headers, Integer[] widths)
	{
		super(parent, style);
		for (int i = 0; i < headers.length; i++)
		{
			TableColumn column = new TableColumn(getTable(), SWT.LEFT);
			column.setText(headers[i]);
			column.setWidth(widths == null ? 100 : widths[i].intValue());
		}
	}

	/**
	 * @return the first selected element that is an instance of c, or null.
	 */
	public Object getSelection(Class c)
	{
		Iterator it = getStructuredSelection().iterator();
		while (it.hasNext())
		{
			Object element = it.next();
			if (c.isInstance(element))
				return element;
		}
		return null;
	}
}
