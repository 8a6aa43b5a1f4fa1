/*
 * Holds the name, machine name and integer type of a client and maps them to and from a "client"
 * XML element, which subclasses extend with their own attributes; fromXml fills the fields in
 * place and returns the same object.
 */
package com.melvatra.solution.model.objects.client;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;

import org.jdom.Element;

public class ClientBase implements ISolutionObject{

	private String m_name;
	private String m_machineName;
	private int m_type;
	
	
	/**
	 * Protected, so only subclasses or classes in this package can construct it directly.
	 */
	protected ClientBase()
	{
	}

	/**
	 * @param i_type The type to set.
	 */
	public void setType(int i_type) {
		m_type = i_type;
	}
	
	/**
	 * @param i_machineName The machineName to set.
	 */
	public void setMachineName(String i_machineName) {
		m_machineName = i_machineName;
	}
	
	
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return m_name;
	}
	/**
	 * @return Returns the machineName.
	 */
	public String getMachineName() {
		return m_machineName;
	}
	/**
	 * @return Returns the type.
	 */
	public int getType() {
		return m_type;
	}
	
	public Element toXml() throws SolutionException {
		Element xml = new Element("client");
		if (null != m_name)
			xml.setAttribute("name", m_name);
		if (null != m_machineName)
			xml.setAttribute("machineName", m_machineName);
		// Type is always written, so a type that was never set appears as "0".
		xml.setAttribute("type", String.valueOf(m_type));

		return xml;
	}

	public ISolutionObject fromXml(Element xml) throws SolutionException {
		m_name = xml.getAttributeValue("name");
		m_machineName = xml.getAttributeValue("machineName");
		String type = xml.getAttributeValue("type");
		// A missing type attribute keeps the current value; a non-numeric one such as "abc" makes
		// Integer.valueOf throw NumberFormatException.
		if(type !=null)
			m_type = Integer.valueOf(type).intValue();
		return this;
	}
	

	
}
