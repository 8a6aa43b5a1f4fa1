package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

/**
 * Stand-in for the common plug-in's workspace bean (castor element <code>workspace</code>): name,
 * the binding it serves and whether it is disabled.
 */
public class Workspace
{
	private String name;
	private String binding;
	private boolean disable;
	private boolean hasDisable;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getBinding()
	{
		return binding;
	}

	public void setBinding(String binding)
	{
		this.binding = binding;
	}

	public boolean getDisable()
	{
		return disable;
	}

	public void setDisable(boolean disable)
	{
		this.disable = disable;
		hasDisable = true;
	}

	/**
	 * @return whether the disable flag was given, so that a workspace read without it is written
	 *         back without it
	 */
	public boolean hasDisable()
	{
		return hasDisable;
	}
}
