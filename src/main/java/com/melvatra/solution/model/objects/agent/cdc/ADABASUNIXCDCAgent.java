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
	private String  session_number = "";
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
		// The field session_number maps to the XML attribute sessionNumber. Both directions must
		// keep that attribute name.
		session_number = node.getAttributeValue("sessionNumber");
		version = node.getAttributeValue("version");
		return this;
	}

	/**
	 * Writes the same three attributes that fromXml reads, under the same names.
	 */
	public Element toXml() throws SolutionException {
		Element node = super.toXml();
		Utilities.setAttribute(node, "loggerName",  m_loggerName);
		Utilities.setAttribute(node, "sessionNumber",  session_number);
		Utilities.setAttribute(node, "version",  version);
		return node;
	}

	/**
	 * @return the session_number
	 */
	public String getSession_number() {
		return session_number;
	}
	
	

	/**
	 * @param sessionNumber the session_number to set
	 */
	public void setSession_number(String sessionNumber) {
		session_number = sessionNumber;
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
