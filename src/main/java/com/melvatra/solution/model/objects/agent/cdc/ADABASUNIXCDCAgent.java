package com.melvatra.solution.model.objects.agent.cdc;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

/**
 * The "V331" version default holds only for agents built in code. fromXml overwrites it with the
 * node's value, or null if absent.
 */
public class ADABASUNIXCDCAgent extends CDCAgent {
	
	private String 	m_loggerName="";
	private String  sessionNumber = "";
	private String version = "V331";
	
	public String getLoggerName(){
		return m_loggerName;	
	}
	
	public void setLoggerName(String loggerName){
		m_loggerName  = loggerName;	
	}
	
	public ISolutionObject fromXml(Element node) throws SolutionException {
		super.fromXml(node);
		m_loggerName = node.getAttributeValue("loggerName");
		// The field sessionNumber maps to the XML attribute sessionNumber. Both directions must
		// keep that attribute name.
		sessionNumber = node.getAttributeValue("sessionNumber");
		version = node.getAttributeValue("version");
		return this;
	}

	/**
	 * Writes the same three attributes that fromXml reads, under the same names.
	 */
	public Element toXml() throws SolutionException {
		Element node = super.toXml();
		Utilities.setAttribute(node, "loggerName",  m_loggerName);
		Utilities.setAttribute(node, "sessionNumber",  sessionNumber);
		Utilities.setAttribute(node, "version",  version);
		return node;
	}

	/**
	 * @return the sessionNumber
	 */
	public String getSessionNumber() {
		return sessionNumber;
	}
	
	

	/**
	 * @param sessionNumber the sessionNumber to set
	 */
	public void setSessionNumber(String sessionNumber) {
		this.sessionNumber = sessionNumber;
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
