package com.melvatra.connect.common.infrastructure.dataobjects.objects.machine;

/**
 * Stand-in for the common plug-in's studio machine bean (castor element <code>machine</code>),
 * kept as the machine's file in the studio workspace. A live machine shows the configuration of
 * its server at ip:port; a design machine keeps its objects as workspace files.
 */
public class Machine
{
	private String name;
	private String ip;
	private int port = 2551;
	private boolean isLiveMachine;
	private String configDaemon;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return the server's host
	 */
	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	/**
	 * @return the server's port, 2551 unless set
	 */
	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	/**
	 * @return whether the machine shows its server's configuration
	 */
	public boolean getIsLiveMachine()
	{
		return isLiveMachine;
	}

	public void setIsLiveMachine(boolean isLiveMachine)
	{
		this.isLiveMachine = isLiveMachine;
	}

	/**
	 * @return the workspace path of the daemon object whose configuration the server runs, e.g.
	 *         "/&lt;name&gt;/daemons/&lt;daemon&gt;.dmn"; null when not known
	 */
	public String getConfigDaemon()
	{
		return configDaemon;
	}

	public void setConfigDaemon(String configDaemon)
	{
		this.configDaemon = configDaemon;
	}
}
