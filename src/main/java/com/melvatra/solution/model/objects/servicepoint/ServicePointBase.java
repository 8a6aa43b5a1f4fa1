/*
 * Holds the settings of a service point (name, client idle timeout, connect timeout, whether
 * anonymous clients are allowed, and workspace users) and converts them to and from a servicePoint
 * element. toXml writes all five values as attributes through the Utilities helpers. fromXml reads
 * the same five attribute names back into the fields and returns this. The defaults below last
 * only until fromXml or a setter replaces them.
 */
package com.melvatra.solution.model.objects.servicepoint;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class ServicePointBase implements ISolutionObject
{
	/**
	 * There is no setter, so only fromXml replaces this default.
	 */
	private String m_name = "ServicePointBase";
	private int m_clientIdleTimeout = 0;
	private int m_connectTimeout = 60;
	private boolean m_anonymousClientAllowed = true;
	private String m_workspaceUsers = "";

	public String getName()
	{
		return m_name;
	}

	public int getClientIdleTimeout()
	{
		return m_clientIdleTimeout;
	}

	public int getConnectTimeout()
	{
		return m_connectTimeout;
	}

	public boolean isAnonymousClientAllowed()
	{
		return m_anonymousClientAllowed;
	}

	public String getWorkspaceUsers()
	{
		return m_workspaceUsers;
	}

	public void setClientIdleTimeout(int idleTimeout)
	{
		m_clientIdleTimeout = idleTimeout;
	}

	public void setConnectTimeout(int timeout)
	{
		m_connectTimeout = timeout;
	}

	public void setAnonymousClientAllowed(boolean clientAllowed)
	{
		m_anonymousClientAllowed = clientAllowed;
	}

	public void setWorkspaceUsers(String users)
	{
		m_workspaceUsers = users;
	}

	public Element toXml() throws SolutionException
	{
		Element element;
		// build an XML object
		element = new Element("servicePoint");

		// Setting the attributes of the element
		Utilities.setAttribute(element, "name", m_name);
		Utilities.setAttribute(element, "clientIdleTimeout", m_clientIdleTimeout);
		Utilities.setAttribute(element, "connectTimeout", m_connectTimeout);
		Utilities.setAttribute(element, "anonymousClientAllowed", m_anonymousClientAllowed);
		Utilities.setAttribute(element, "workspaceUsers", m_workspaceUsers);

		return element;
	}

	public ISolutionObject fromXml(Element element) throws SolutionException
	{
		// Loading the attributes from the XML
		m_name = element.getAttributeValue("name");

		m_clientIdleTimeout = Utilities.getIntAttribute(element, "clientIdleTimeout");
		m_connectTimeout = Utilities.getIntAttribute(element, "connectTimeout");
		m_anonymousClientAllowed = Utilities.getBooleanAttribute(element, "anonymousClientAllowed");
		// JDOM returns null for an absent attribute, so a missing name or workspaceUsers attribute
		// sets the field to null rather than back to its default.
		m_workspaceUsers = element.getAttributeValue("workspaceUsers");

		return this;
	}
}
