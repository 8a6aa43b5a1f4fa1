package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

import java.util.ArrayList;

/**
 * Stand-in for the common plug-in's authenticator list of a user profile (castor element
 * <code>authenticators</code>).
 */
public class Authenticators
{
	private ArrayList authenticatorList = new ArrayList();

	public Authenticator[] getAuthenticator()
	{
		return (Authenticator[]) authenticatorList.toArray(new Authenticator[authenticatorList.size()]);
	}

	public Authenticator getAuthenticator(int index)
	{
		return (Authenticator) authenticatorList.get(index);
	}

	public int getAuthenticatorCount()
	{
		return authenticatorList.size();
	}

	public void addAuthenticator(Authenticator authenticator)
	{
		authenticatorList.add(authenticator);
	}

	public Authenticator removeAuthenticator(int index)
	{
		return (Authenticator) authenticatorList.remove(index);
	}
}
