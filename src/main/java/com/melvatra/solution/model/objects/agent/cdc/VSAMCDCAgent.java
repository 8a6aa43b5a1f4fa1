/*
 * CDC agent with a logger name, kept as the loggerName attribute after the common CDC attributes.
 */
package com.melvatra.solution.model.objects.agent.cdc;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class VSAMCDCAgent extends CDCAgent{
	/**
	 * The preset default is used only until fromXml runs, which sets null if the attribute is
	 * missing.
	 */
	private String m_loggerName="MELVATRA.CDC.VSAMBTCH";
	
	
	public String getLoggerName(){
		return m_loggerName;	
	}
	
	public void setLoggerName(String loggerName){
		m_loggerName  = loggerName;	
	}
	
	public ISolutionObject fromXml(Element node) throws SolutionException {
		super.fromXml(node);
		m_loggerName = node.getAttributeValue("loggerName");
		return this;
	}

	public Element toXml() throws SolutionException {
		Element node = super.toXml();
		Utilities.setAttribute(node, "loggerName",  m_loggerName);
		return node;
	}
}
