/*
 * Root agent object holding only a name, stored as the name attribute of an agentBase element that
 * subclasses extend with their own attributes.
 */
package com.melvatra.solution.model.objects.agent;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class AgentBase implements ISolutionObject {
	private String m_name = "AgentBase";
	
	public String getName() {
		return m_name;
	}
	
	public Element toXml() throws SolutionException {
		Element node = new Element("agentBase");
		Utilities.setAttribute(node, "name", m_name);
		return node;
	}

	public ISolutionObject fromXml(Element node) throws SolutionException {
		// An absent attribute sets the name to null, replacing the default.
		m_name = node.getAttributeValue("name");	
		return this;
	}
	
}
