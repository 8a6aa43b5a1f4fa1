/*
 * CDC agent that adds a logger name and a version, stored as the loggerName and version attributes
 * on the element the superclass builds.
 */
package com.melvatra.solution.model.objects.agent.cdc;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class ADABASCDCAgent extends CDCAgent{
		
	private String m_loggerName="";
	private String version = "";
	
	public String getLoggerName(){
		return m_loggerName;	
	}
	
	public void setLoggerName(String loggerName){
		m_loggerName  = loggerName;	
	}
	
	public ISolutionObject fromXml(Element node) throws SolutionException {
		// The superclass reads its own attributes first; each attribute missing from the node
		// leaves its field null, not the empty default.
		super.fromXml(node);
		m_loggerName = node.getAttributeValue("loggerName");
		version = node.getAttributeValue("version");
		return this;
	}

	public Element toXml() throws SolutionException {
		// The attributes are added to the element returned by the superclass, so every level of
		// the hierarchy writes into one agentBase element.
		Element node = super.toXml();
		Utilities.setAttribute(node, "loggerName",  m_loggerName);
		Utilities.setAttribute(node, "version",  version);
		return node;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	
}
