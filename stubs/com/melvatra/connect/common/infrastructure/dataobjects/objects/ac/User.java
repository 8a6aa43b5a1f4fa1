package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

/**
 * Stand-in for the common plug-in's user profile bean (castor element <code>user</code>).
 */
public class User
{
	private String name;
	private Authenticators authenticators;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Authenticators getAuthenticators()
	{
		return authenticators;
	}

	public void setAuthenticators(Authenticators authenticators)
	{
		this.authenticators = authenticators;
	}
}
