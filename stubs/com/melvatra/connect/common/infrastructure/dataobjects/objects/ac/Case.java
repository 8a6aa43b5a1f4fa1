package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

/**
 * Stand-in for the common plug-in's case bean of a variant (castor element <code>case</code>).
 */
public class Case
{
	private Fields fields;

	public Fields getFields()
	{
		return fields;
	}

	public void setFields(Fields fields)
	{
		this.fields = fields;
	}
}
