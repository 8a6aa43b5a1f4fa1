/*
 * Describes a solution's machines, naming prefixes, server binding and datasource, and four
 * role-specific ObjectNames sets, and converts all of it to and from one solution element. toXml
 * writes the plain fields as attributes and each non-null ObjectNames as a child whose tag is that
 * instance's id. fromXml reads the attributes back and rebuilds each ObjectNames from the child
 * with the matching tag. The two methods share only the fields, so fromXml on an existing instance
 * mixes new attribute values with any ObjectNames the element lacks.
 */
package com.melvatra.solution.model.objects.solution;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;

import org.jdom.Element;

public class Solution implements ISolutionObject
{
	private String name;
	private String serverMachineName;
	private String clientMachineName;
	private String stagingAreaMachineName;
	private String serverMachinePlatformType;
	private String clientMachinePlatformType;
	private String stagingAreaMachinePlatformType;
	
	private String prefix;
	private String datasourcePrefix;
	private String serverBinding;
	private String serverDatasource;
	/**
	 * designNames starts non-null, so toXml writes a designNames child unless setDesignNames(null)
	 * is called. The other three start null and are written only once set.
	 */
	private ObjectNames designNames = new ObjectNames("designNames");
	private ObjectNames serverNames = null;
	private ObjectNames clientNames = null;
	private ObjectNames stagingAreaNames = null;
	

	public String getName()
	{
		return name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	
	public Element toXml() throws SolutionException
	{
		Element xml = new Element("solution");
		// Unlike the lines below, name is passed without + "", so its own value reaches the
		// attribute unchanged; a name never set is left out and fromXml reads it back as null.
		if (name != null)
			xml.setAttribute("name", name);
		// Adding "" turns a null field into the string "null". An unset serverMachineName is
		// therefore written as serverMachineName="null", and fromXml reads back the string "null",
		// not null. A set value passes through unchanged.
		xml.setAttribute("serverMachineName", serverMachineName + "");
		xml.setAttribute("clientMachineName", clientMachineName + "");
		xml.setAttribute("stagingAreaMachineName", stagingAreaMachineName + "");
		xml.setAttribute("serverMachinePlatformType", serverMachinePlatformType + "");
		xml.setAttribute("clientMachinePlatformType", clientMachinePlatformType + "");
		xml.setAttribute("stagingAreaMachinePlatformType", stagingAreaMachinePlatformType + "");
		xml.setAttribute("prefix", prefix + "");
		xml.setAttribute("datasourcePrefix", datasourcePrefix + "");
		
		xml.setAttribute("serverBinding", serverBinding + "");
		xml.setAttribute("serverDatasource", serverDatasource + "");
		
		// Children are appended in the order design, server, client, staging area. fromXml finds
		// them by tag name, so it does not depend on this order.
		if (designNames != null)
			xml.addContent(designNames.toXml());
		
		if (serverNames != null)
			xml.addContent(serverNames.toXml());
		
		if (clientNames != null)
			xml.addContent(clientNames.toXml());
		
		if (stagingAreaNames != null)
			xml.addContent(stagingAreaNames.toXml());
		
		return xml;
	}

	/**
	 * Each attribute read overwrites its field, with null for an absent one; name therefore
	 * becomes null when the element carries none.
	 */
	public ISolutionObject fromXml(Element element) throws SolutionException
	{
		this.name = element.getAttributeValue("name");
		this.serverMachineName = element.getAttributeValue("serverMachineName");
		this.clientMachineName = element.getAttributeValue("clientMachineName");
		this.stagingAreaMachineName = element.getAttributeValue("stagingAreaMachineName");
		
		this.serverMachinePlatformType = element.getAttributeValue("serverMachinePlatformType");
		this.clientMachinePlatformType = element.getAttributeValue("clientMachinePlatformType");
		this.stagingAreaMachinePlatformType = element.getAttributeValue("stagingAreaMachinePlatformType");
		
		
		
		this.prefix = element.getAttributeValue("prefix");
		this.datasourcePrefix = element.getAttributeValue("datasourcePrefix");
		this.serverBinding = element.getAttributeValue("serverBinding");
		this.serverDatasource = element.getAttributeValue("serverDatasource");
		
		// A missing child leaves the field as it was, and the other three ObjectNames are null on
		// a fresh instance. A present child replaces the field with a new ObjectNames, so a
		// reference taken earlier from a getter no longer tracks this object.
		Element designNamesXml = element.getChild("designNames");
		if (designNamesXml != null)
		{
			// The tag given here matches the one looked up above, so a later toXml writes the
			// child back under the same name.
			designNames = new ObjectNames("designNames");
			designNames.fromXml(designNamesXml);
		}
		
		Element serverNamesXml = element.getChild("serverNames");
		if (serverNamesXml != null)
		{
			serverNames = new ObjectNames("serverNames");
			serverNames.fromXml(serverNamesXml);
		}
		
		
		Element clientNamesXml = element.getChild("clientNames");
		if (clientNamesXml != null)
		{
			clientNames = new ObjectNames("clientNames");
			clientNames.fromXml(clientNamesXml);
		}

		
		Element stagingAreaNamesXml = element.getChild("stagingAreaNames");
		if (stagingAreaNamesXml != null)
		{
			stagingAreaNames = new ObjectNames("stagingAreaNames");
			stagingAreaNames.fromXml(stagingAreaNamesXml);
		}
		

		return this;
	}
	
	
	public String getClientMachineName()
	{
		return clientMachineName;
	}
	public void setClientMachineName(String clientMachineName)
	{
		this.clientMachineName = clientMachineName;
	}
	public String getServerMachineName()
	{
		return serverMachineName;
	}
	public void setServerMachineName(String serverMachineName)
	{
		this.serverMachineName = serverMachineName;
	}
	public String getStagingAreaMachineName()
	{
		return stagingAreaMachineName;
	}
	public void setStagingAreaMachineName(String stagingAreaMachineName)
	{
		this.stagingAreaMachineName = stagingAreaMachineName;
	}
	public String getPrefix()
	{
		return prefix;
	}
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	public String getDatasourcePrefix()
	{
		return datasourcePrefix;
	}
	public void setDatasourcePrefix(String datasourcePrefix)
	{
		this.datasourcePrefix = datasourcePrefix;
	}
	public String getServerDatasource()
	{
		return serverDatasource;
	}
	public void setServerDatasource(String serverDatasource)
	{
		this.serverDatasource = serverDatasource;
	}
	public String getClientMachinePlatformType()
	{
		return clientMachinePlatformType;
	}
	public void setClientMachinePlatformType(String clientMachinePlatformType)
	{
		this.clientMachinePlatformType = clientMachinePlatformType;
	}
	public String getServerMachinePlatformType()
	{
		return serverMachinePlatformType;
	}
	public void setServerMachinePlatformType(String serverMachinePlatformType)
	{
		this.serverMachinePlatformType = serverMachinePlatformType;
	}
	public String getStagingAreaMachinePlatformType()
	{
		return stagingAreaMachinePlatformType;
	}
	public void setStagingAreaMachinePlatformType(String stagingAreaMachinePlatformType)
	{
		this.stagingAreaMachinePlatformType = stagingAreaMachinePlatformType;
	}

	public ObjectNames getDesignNames()
	{
		return designNames;
	}
	/**
	 * Passing null drops the designNames child from toXml output; a later fromXml restores it only
	 * if the element has that child.
	 */
	public void setDesignNames(ObjectNames designNames)
	{
		this.designNames = designNames;
	}
	public ObjectNames getClientNames()
	{
		return clientNames;
	}
	public void setClientNames(ObjectNames clientNames)
	{
		this.clientNames = clientNames;
	}
	public ObjectNames getServerNames()
	{
		return serverNames;
	}
	public void setServerNames(ObjectNames serverNames)
	{
		this.serverNames = serverNames;
	}
	public ObjectNames getStagingAreaNames()
	{
		return stagingAreaNames;
	}
	public void setStagingAreaNames(ObjectNames stagingAreaNames)
	{
		this.stagingAreaNames = stagingAreaNames;
	}
	public String getServerBinding()
	{
		return serverBinding;
	}
	public void setServerBinding(String serverBinding)
	{
		this.serverBinding = serverBinding;
	}
	
	

}
