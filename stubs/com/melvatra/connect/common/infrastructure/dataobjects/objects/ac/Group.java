package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac;

/**
 * Stand-in for the common plug-in's column group bean (castor element <code>group</code>): a
 * structure of columns, repeated when a dimension is set.
 */
public class Group
{
	private int dimension1;
	private int dimension2;
	private Fields fields;

	public int getDimension1()
	{
		return dimension1;
	}

	public void setDimension1(int dimension1)
	{
		this.dimension1 = dimension1;
	}

	public int getDimension2()
	{
		return dimension2;
	}

	public void setDimension2(int dimension2)
	{
		this.dimension2 = dimension2;
	}

	public Fields getFields()
	{
		return fields;
	}

	public void setFields(Fields fields)
	{
		this.fields = fields;
	}
}
