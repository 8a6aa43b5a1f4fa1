package com.melvatra.adapter.core.acp;

/**
 * Stand-in for the adapter's ping answer: the server is up, and its auxiliary info names the
 * active daemon.
 */
public class AcpVerbPingResponse
{
	private String auxiliaryInfo;

	public AcpVerbPingResponse(String auxiliaryInfo)
	{
		this.auxiliaryInfo = auxiliaryInfo;
	}

	/**
	 * @return the name of the active daemon as stored, or null when no daemon runs
	 */
	public String getAuxiliaryInfo()
	{
		return auxiliaryInfo;
	}
}
