/*
 * CDC agent that adds only a logger name, written and read as the loggerName attribute after the
 * common CDC attributes.
 */
package com.melvatra.solution.model.objects.agent.cdc;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class DB2MFCLICDCAgent extends CDCAgent {
	
	/**
	 * Empty until it is set or read from XML.
	 */
	private String 	m_loggerName="";
	
	public String getLoggerName(){
		return m_loggerName;	
	}
	
	public void setLoggerName(String loggerName){
		m_loggerName  = loggerName;	
	}
	
	public ISolutionObject fromXml(Element node) throws SolutionException {
		super.fromXml(node);
		// An absent loggerName attribute replaces the empty default with null.
		m_loggerName = node.getAttributeValue("loggerName");
		return this;
	}

	public Element toXml() throws SolutionException {
		Element node = super.toXml();
		Utilities.setAttribute(node, "loggerName",  m_loggerName);
		return node;
	}
	
	
}
