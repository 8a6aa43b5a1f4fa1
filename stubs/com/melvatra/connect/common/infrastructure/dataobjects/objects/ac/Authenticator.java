package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.types.AuthenticatorType;

/**
 * Stand-in for the common plug-in's authenticator bean (castor element <code>authenticator</code>):
 * the user name and password for one datasource or adapter (the resource), or for a machine.
 */
public class Authenticator
{
	private AuthenticatorType authenticatorType;
	private String resource;
	private String username;
	private String password;

	public AuthenticatorType getAuthenticatorType()
	{
		return authenticatorType;
	}

	public void setAuthenticatorType(AuthenticatorType authenticatorType)
	{
		this.authenticatorType = authenticatorType;
	}

	public String getResource()
	{
		return resource;
	}

	public void setResource(String resource)
	{
		this.resource = resource;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}
}
