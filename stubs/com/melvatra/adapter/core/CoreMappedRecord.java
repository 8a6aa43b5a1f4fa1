package com.melvatra.adapter.core;

import java.util.HashMap;

import javax.resource.cci.MappedRecord;

import org.w3c.dom.Element;

/**
 * Stand-in for the adapter's output record: the answer of an interaction as the document element
 * of its own document.
 */
public class CoreMappedRecord extends HashMap implements MappedRecord
{
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private Element dom;

	public CoreMappedRecord(String name, Element dom)
	{
		this.name = name;
		this.dom = dom;
	}

	/**
	 * @return the answer: the document element of a new document, or null for an empty record
	 */
	public Element getDom()
	{
		return dom;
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
}
