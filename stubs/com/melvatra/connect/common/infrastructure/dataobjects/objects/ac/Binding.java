package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

/**
 * Stand-in for the common plug-in's binding bean (castor element <code>binding</code>): a named
 * binding with its datasources and adapters.
 */
public class Binding
{
	private String name;
	private Datasources datasources;
	private Adapters adapters;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Datasources getDatasources()
	{
		return datasources;
	}

	public void setDatasources(Datasources datasources)
	{
		this.datasources = datasources;
	}

	public Adapters getAdapters()
	{
		return adapters;
	}

	public void setAdapters(Adapters adapters)
	{
		this.adapters = adapters;
	}
}
