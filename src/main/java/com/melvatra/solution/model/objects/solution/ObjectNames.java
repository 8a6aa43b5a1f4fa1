/*
 * Holds a set of binding, datasource and adapter names and converts them to and from an XML
 * element. The element's tag is the id passed to the constructor, and each non-null field becomes
 * one attribute of the same name. fromXml reads the same ten attributes back but never touches id,
 * so the caller must construct the object with the tag it expects. Solution keeps four instances,
 * one per role, and relies on this tag to find each one again as a child element.
 */
package com.melvatra.solution.model.objects.solution;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;

import org.jdom.Element;

public class ObjectNames implements ISolutionObject
{
	/**
	 * Used only as the XML tag name; it has no getter or setter and is fixed at construction.
	 */
	private String id;
	private String agentBinding;
	private String saBinding;
	private String routerBinding;
	private String queueBinding;
	private String sourceDatasource;
	private String queueDatasource;
	private String saDatasource;
	private String agentAdapter;
	private String saAdapter;
	private String routerAdapter;
	
	
	public ObjectNames(String id)
	{
		super();
		this.id = id;
	}

	public String getAgentAdapter()
	{
		return agentAdapter;
	}

	public void setAgentAdapter(String agentAdapter)
	{
		this.agentAdapter = agentAdapter;
	}

	public String getAgentBinding()
	{
		return agentBinding;
	}

	public void setAgentBinding(String agentBinding)
	{
		this.agentBinding = agentBinding;
	}

	public String getQueueDatasource()
	{
		return queueDatasource;
	}

	public void setQueueDatasource(String queueDatasource)
	{
		this.queueDatasource = queueDatasource;
	}

	public String getSAAdapter()
	{
		return saAdapter;
	}

	public void setSAAdapter(String saAdapter)
	{
		this.saAdapter = saAdapter;
	}

	public String getSABinding()
	{
		return saBinding;
	}

	public void setSABinding(String saBinding)
	{
		this.saBinding = saBinding;
	}

	public String getSADatasource()
	{
		return saDatasource;
	}

	public void setSADatasource(String saDatasource)
	{
		this.saDatasource = saDatasource;
	}

	public String getSourceDatasource()
	{
		return sourceDatasource;
	}

	public void setSourceDatasource(String sourceDatasource)
	{
		this.sourceDatasource = sourceDatasource;
	}

	public String getRouterAdapter()
	{
		return routerAdapter;
	}

	public void setRouterAdapter(String routerAdapter)
	{
		this.routerAdapter = routerAdapter;
	}

	public String getRouterBinding()
	{
		return routerBinding;
	}

	public void setRouterBinding(String routerBinding)
	{
		this.routerBinding = routerBinding;
	}

	public String getQueueBinding()
	{
		return queueBinding;
	}

	public void setQueueBinding(String queueBinding)
	{
		this.queueBinding = queueBinding;
	}

	public Element toXml() throws SolutionException
	{
		// Example: new ObjectNames("serverNames") with only agentBinding set produces a
		// serverNames element carrying a single agentBinding attribute.
		Element xml = new Element(id);
		setAttribute(xml, "agentBinding", agentBinding);
		setAttribute(xml, "saBinding", saBinding);
		setAttribute(xml, "routerBinding", routerBinding);
		setAttribute(xml, "queueBinding", queueBinding);
		setAttribute(xml, "sourceDatasource", sourceDatasource);
		setAttribute(xml, "queueDatasource", queueDatasource);
		setAttribute(xml, "saDatasource", saDatasource);
		setAttribute(xml, "agentAdapter", agentAdapter);
		setAttribute(xml, "saAdapter", saAdapter);
		setAttribute(xml, "routerAdapter", routerAdapter);
		return xml;
	}

	/**
	 * Each field is overwritten, so an attribute absent from the element clears any earlier value
	 * to null rather than keeping it. The element's own tag is not compared with id.
	 */
	public ISolutionObject fromXml(Element xml) throws SolutionException
	{
		agentBinding = xml.getAttributeValue("agentBinding");
		saBinding = xml.getAttributeValue("saBinding");
		routerBinding = xml.getAttributeValue("routerBinding");
		queueBinding = xml.getAttributeValue("queueBinding");
		sourceDatasource = xml.getAttributeValue("sourceDatasource");
		queueDatasource = xml.getAttributeValue("queueDatasource");
		saDatasource = xml.getAttributeValue("saDatasource");
		agentAdapter = xml.getAttributeValue("agentAdapter");
		saAdapter = xml.getAttributeValue("saAdapter");
		routerAdapter = xml.getAttributeValue("routerAdapter");
		return this;
	}
	
	// only non-null values are written as attributes
	private void setAttribute(Element xml, String attr, String value)
	{
		// Together with fromXml, this keeps null stable across a round trip: a skipped attribute
		// is read back as null.
		if (value != null)
			xml.setAttribute(attr, value);
	}

}
