package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

/**
 * Stand-in for the common plug-in's datasource bean (castor element <code>datasource</code>):
 * name, type, owner, metadata flags and the <code>config</code> of the data source driver.
 */
public class Datasource
{
	private String name;
	private String type;
	private String owner;
	private boolean noExtendedMetadata;
	private boolean localCopy;
	private Config config;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public boolean getNoExtendedMetadata()
	{
		return noExtendedMetadata;
	}

	public void setNoExtendedMetadata(boolean noExtendedMetadata)
	{
		this.noExtendedMetadata = noExtendedMetadata;
	}

	public boolean getLocalCopy()
	{
		return localCopy;
	}

	public void setLocalCopy(boolean localCopy)
	{
		this.localCopy = localCopy;
	}

	public Config getConfig()
	{
		return config;
	}

	public void setConfig(Config config)
	{
		this.config = config;
	}
}
