package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's adapter list of a binding (castor element <code>adapters</code>,
 * named after the binding).
 */
public class Adapters
{
	private String name;
	private ArrayList adapterList = new ArrayList();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Adapter[] getAdapter()
	{
		return (Adapter[]) adapterList.toArray(new Adapter[adapterList.size()]);
	}

	public Adapter getAdapter(int index)
	{
		return (Adapter) adapterList.get(index);
	}

	public void addAdapter(Adapter adapter)
	{
		adapterList.add(adapter);
	}

	public Adapter removeAdapter(int index)
	{
		return (Adapter) adapterList.remove(index);
	}

	public void removeAllAdapter()
	{
		adapterList.clear();
	}
}
