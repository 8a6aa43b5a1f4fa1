package com.melvatra.connect.common.infrastructure.dataobjects.objects.project;

/**
 * Stand-in for the common plug-in's file descriptor: a kind of workspace file, named
 * <code>getName() + getExtName()</code>. The extension name includes the dot.
 */
public class Xfile
{
	private String name;
	private String extName;

	public Xfile(String name, String extName)
	{
		this.name = name;
		this.extName = extName;
	}

	public String getName()
	{
		return name;
	}

	public String getExtName()
	{
		return extName;
	}
}
