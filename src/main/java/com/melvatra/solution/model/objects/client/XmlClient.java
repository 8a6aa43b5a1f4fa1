/*
 * Extends the base client with JDBC and ODBC connection strings stored as extra attributes of the
 * "client" element; it relies on the implicit public constructor, which calls the protected base
 * one.
 */
package com.melvatra.solution.model.objects.client;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;

import org.jdom.Element;

public class XmlClient extends ClientBase {

	private String m_jdbcConnectionString;
	private String m_odbcConnectionString;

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
		// Base attributes are read first; super returns this object, which is also what this
		// method returns.
		ClientBase client = (ClientBase)super.fromXml(xml);
		// A missing attribute clears the field to null rather than keeping its previous value.
		m_jdbcConnectionString = xml.getAttributeValue("jdbcConnectionString");
		m_odbcConnectionString = xml.getAttributeValue("odbcConnectionString");
		return client;
	}

	public Element toXml() throws SolutionException {
		Element xml = super.toXml();
		// Only non-null strings are written, so null survives a round trip.
		if (null != m_jdbcConnectionString)
			xml.setAttribute("jdbcConnectionString", m_jdbcConnectionString);
		if (null != m_odbcConnectionString)
			xml.setAttribute("odbcConnectionString", m_odbcConnectionString);

		return xml;
	}

}
