/*
 * Adds JDBC and ODBC connection strings and a data file location to the base client and carries
 * them as extra attributes on the same "client" element. fromXml and toXml each delegate to
 * ClientBase first and then handle the three extra attributes, so base and subclass fields travel
 * in one element.
 */
package com.melvatra.solution.model.objects.client;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;

import org.jdom.Element;

public class SqlClient extends ClientBase {
	
	private String m_jdbcConnectionString;
	private String m_odbcConnectionString;
	private String m_dataFileLocation;
	
	public SqlClient()
	{
	}
	
	/**
	 * @return Returns the m_dataFileLocation.
	 */
	public String getDataFileLocation() {
		return m_dataFileLocation;
	}
	
	/**
	 * @param fileLocation The m_dataFileLocation to set.
	 */
	public void setDataFileLocation(String fileLocation) {
		m_dataFileLocation = fileLocation;
	}
	
	
	/**
	 * @return Returns the jdbcConnectionString.
	 */
	public String getJdbcConnectionString() {
		return m_jdbcConnectionString;
	}
	/**
	 * @param connectionString The jdbcConnectionString to set.
	 */
	public void setJdbcConnectionString(String connectionString) {
		m_jdbcConnectionString = connectionString;
	}
	/**
	 * @return Returns the odbcConnectionString.
	 */
	public String getOdbcConnectionString() {
		return m_odbcConnectionString;
	}
	/**
	 * @param connectionString The odbcConnectionString to set.
	 */
	public void setOdbcConnectionString(String connectionString) {
		m_odbcConnectionString = connectionString;
	}
	
	
	public ISolutionObject fromXml(Element xml) throws SolutionException {
		// The base call returns this object, so client is the receiver itself and the cast cannot
		// fail.
		ClientBase client = (ClientBase)super.fromXml(xml);
		// An absent attribute sets its field to null and overwrites any earlier value, unlike the
		// base type, which keeps its old type when that attribute is missing.
		m_jdbcConnectionString = xml.getAttributeValue("jdbcConnectionString");
		m_odbcConnectionString = xml.getAttributeValue("odbcConnectionString");
		m_dataFileLocation = xml.getAttributeValue("dataFileLocation");
		return client;
	}
	
	public Element toXml() throws SolutionException
	{
		Element xml = super.toXml();
		// Null fields are left out, so a later fromXml reads them back as null.
		if (null != m_jdbcConnectionString)
			xml.setAttribute("jdbcConnectionString", m_jdbcConnectionString);
		if (null != m_odbcConnectionString)
			xml.setAttribute("odbcConnectionString", m_odbcConnectionString);
		if (null != m_dataFileLocation)
			xml.setAttribute("dataFileLocation", m_dataFileLocation);
		return xml;
	}

}
