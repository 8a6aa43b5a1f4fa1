package com.melvatra.adapter.core;

import javax.resource.cci.Record;

import org.w3c.dom.Element;

/**
 * Stand-in for the adapter's DOM input record: carries the request element of an interaction.
 */
public class CoreDomRecord implements Record
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private Element dom;

	/**
	 * @return the request element
	 */
	public Element getDom()
	{
		return dom;
	}

	/**
	 * Sets the request element.
	 */
	public void setDom(Element dom)
	{
		this.dom = dom;
	}

	public String getRecordName()
	{
		return name;
	}

	public void setRecordName(String name)
	{
		this.name = name;
	}

	public String getRecordShortDescription()
	{
		return description;
	}

	public void setRecordShortDescription(String description)
	{
		this.description = description;
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
