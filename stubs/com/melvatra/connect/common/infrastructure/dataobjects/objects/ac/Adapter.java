package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

/**
 * Stand-in for the common plug-in's adapter bean of a binding (castor element <code>adapter</code>):
 * its name and the adapter definition it uses.
 */
public class Adapter
{
	private String name;
	private String definition;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDefinition()
	{
		return definition;
	}

	public void setDefinition(String definition)
	{
		this.definition = definition;
	}
}
