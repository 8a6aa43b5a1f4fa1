package com.melvatra.connect.common.ui.view;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Stand-in for the common plug-in's list content provider: the viewer shows
 * the list's current elements whatever its input, so a caller refills the list
 * and refreshes the viewer.
 */
public class ListContentProvider implements IStructuredContentProvider
{
	private List list;

	public ListContentProvider(List list)
	{
		this.list = list;
	}

	public Object[] getElements(Object inputElement)
	{
		return list.toArray();
	}
}
