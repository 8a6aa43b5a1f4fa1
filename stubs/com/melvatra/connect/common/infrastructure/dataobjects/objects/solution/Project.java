package com.melvatra.connect.common.infrastructure.dataobjects.objects.solution;

/**
 * Stand-in for the common plug-in's project bean (castor element <code>project</code>): the project
 * file of a solution project.
 */
public class Project
{
	private String name;
	private String description;
	private String type;
	private String clientType;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getClientType()
	{
		return clientType;
	}

	public void setClientType(String clientType)
	{
		this.clientType = clientType;
	}
}
