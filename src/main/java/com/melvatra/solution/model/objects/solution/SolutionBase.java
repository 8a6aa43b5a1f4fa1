/*
 * Holds a solution's name and integer type and converts them to and from a solution element with
 * name and type attributes, through the Utilities helpers. The name has no setter and changes only
 * through fromXml.
 */
package com.melvatra.solution.model.objects.solution;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class SolutionBase implements ISolutionObject
{
	/**
	 * Starts at 0, the same value as SolutionType.CDC_IMS.
	 */
	private int m_type;
	private String m_name = "solutionBase";

	public int getType()
	{
		return m_type;
	}

	public String getName()
	{
		return m_name;
	}

	public Element toXml() throws SolutionException
	{
		Element element;
		// build an XML object
		element = new Element("solution");

		// Setting the attributes of the element
		Utilities.setAttribute(element, "name", m_name);
		Utilities.setAttribute(element, "type", m_type);

		return element;
	}

	public ISolutionObject fromXml(Element element) throws SolutionException
	{
		// Loading the attributes from the XML
		m_name = element.getAttributeValue("name");
		m_type = Utilities.getIntAttribute(element, "type");

		return this;
	}

	public void setType(int m_type)
	{
		this.m_type = m_type;
	}
}
