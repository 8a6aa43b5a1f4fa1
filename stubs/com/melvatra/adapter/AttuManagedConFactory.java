package com.melvatra.adapter;

import javax.resource.ResourceException;

/**
 * Stand-in for the adapter's managed connection factory: collects the connection settings and
 * makes an {@link AttuConnectionFactory} for them. The server is the in-process
 * {@link com.melvatra.adapter.core.MachineStore}; transport settings (timeouts, trace, firewall,
 * encryption, compression, persistence, options) have no meaning there and are ignored.
 */
public class AttuManagedConFactory
{
	private String serverName;
	private String portNumber;
	private String eisName;
	private String userName;
	private String password;

	/**
	 * Sets the server host.
	 */
	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	/**
	 * Sets the server port.
	 */
	public void setPortNumber(String portNumber)
	{
		this.portNumber = portNumber;
	}

	/**
	 * Sets the target: <code>workspace/adapter</code>, or <code>adapter</code> alone.
	 */
	public void setEisName(String eisName)
	{
		this.eisName = eisName;
	}

	/**
	 * Sets the login user.
	 */
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * Sets the login password.
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/** Ignored. */
	public void setConnectTimeout(String value)
	{
	}

	/** Ignored. */
	public void setFirewallProtocol(String value)
	{
	}

	/** Ignored. */
	public void setLogFile(String value)
	{
	}

	/** Ignored. */
	public void setLogLevel(String value)
	{
	}

	/** Ignored. */
	public void setNetworkXMLProtocol(String value)
	{
	}

	/** Ignored. */
	public void setEncryptionKeyName(String value)
	{
	}

	/** Ignored. */
	public void setEncryptionKeyValue(String value)
	{
	}

	/** Ignored. */
	public void setEncryptionProtocol(String value)
	{
	}

	/** Ignored. */
	public void setCompression(String value)
	{
	}

	/** Ignored. */
	public void setPersistentConnection(String value)
	{
	}

	/** Ignored. */
	public void setKeepAlive(String value)
	{
	}

	/** Ignored. */
	public void setConnectOptions(String value)
	{
	}

	/**
	 * @return an {@link AttuConnectionFactory} with the current settings
	 */
	public Object createConnectionFactory() throws ResourceException
	{
		return new AttuConnectionFactory(serverName, portNumber, eisName, userName, password);
	}
}
