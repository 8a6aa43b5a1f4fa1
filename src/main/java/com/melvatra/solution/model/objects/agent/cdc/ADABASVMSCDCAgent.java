package com.melvatra.solution.model.objects.agent.cdc;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

/**
 * The defaults "V441" and block length "512" apply only until fromXml. fromXml replaces each with
 * the node's attribute, or null when absent.
 */
public class ADABASVMSCDCAgent extends CDCAgent {
	
	private String 	m_loggerName="";
	private String  sessionNumber = "";
	private String version = "V441";
	private String virtualBlockLen = "512";
	
	
	public String getLoggerName(){
		return m_loggerName;	
	}
	
	public void setLoggerName(String loggerName){
		m_loggerName  = loggerName;	
	}
	
	public ISolutionObject fromXml(Element node) throws SolutionException {
		super.fromXml(node);
		m_loggerName = node.getAttributeValue("loggerName");
		// The field sessionNumber is stored under the attribute name sessionNumber, in both
		// fromXml and toXml.
		sessionNumber = node.getAttributeValue("sessionNumber");
		version = node.getAttributeValue("version");
		// The block length stays a string; nothing here checks that it is numeric.
		virtualBlockLen = node.getAttributeValue("virtualBlockLen");
		return this;
	}

	/**
	 * Writes the same four attributes that fromXml reads, so a round trip preserves them.
	 */
	public Element toXml() throws SolutionException {
		Element node = super.toXml();
		Utilities.setAttribute(node, "loggerName",  m_loggerName);
		Utilities.setAttribute(node, "sessionNumber",  sessionNumber);
		Utilities.setAttribute(node, "version",  version);
		Utilities.setAttribute(node, "virtualBlockLen",  virtualBlockLen);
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

	/**
	 * @return the virtualBlockLen
	 */
	public String getVirtualBlockLen() {
		return virtualBlockLen;
	}

	/**
	 * @param virtualBlockLen the virtualBlockLen to set
	 */
	public void setVirtualBlockLen(String virtualBlockLen) {
		this.virtualBlockLen = virtualBlockLen;
	}
	
	
	
	
}
