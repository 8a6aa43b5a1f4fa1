package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

/**
 * Stand-in for the common plug-in's stored procedure bean (castor element <code>procedure</code>).
 */
public class Procedure
{
	private String name;
	private String procedureId;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getProcedureId()
	{
		return procedureId;
	}

	public void setProcedureId(String procedureId)
	{
		this.procedureId = procedureId;
	}
}
