package com.melvatra.connect.common.infrastructure.dataobjects.objects.project;

/**
 * Stand-in for the common plug-in's folder descriptor: a kind of workspace folder. A null name
 * stands for a folder of any name.
 */
public class Xfolder
{
	private String name;

	public Xfolder(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
