/*
 * CDC agent that adds a transient storage directory, stored as the transientStorageDirectory
 * attribute, and starts with its start time set to the text "current time".
 */
package com.melvatra.solution.model.objects.agent.cdc;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class MSSQLODBCCDCAgent extends CDCAgent {
	
	private String transientStorageDirectory = "";
	
	public MSSQLODBCCDCAgent(){
		super();
		// This text does not match the CDCAgent timestamp pattern, so getStartTimePattern returns
		// it unchanged; fromXml replaces it with the startTimestamp attribute.
		this.setStartTime("current time");
	}
	
	public ISolutionObject fromXml(Element node) throws SolutionException {
		super.fromXml(node);
		// Null when the node has no such attribute.
		transientStorageDirectory = node.getAttributeValue("transientStorageDirectory");
		return this;
	}

	public Element toXml() throws SolutionException {
		Element node = super.toXml();
		Utilities.setAttribute(node, "transientStorageDirectory", transientStorageDirectory);
		return node;
	}

	/**
	 * @return the transientStorageDirectory
	 */
	public String getTransientStorageDirectory() {
		return transientStorageDirectory;
	}

	/**
	 * @param transientStorageDirectory the transientStorageDirectory to set
	 */
	public void setTransientStorageDirectory(String transientStorageDirectory) {
		this.transientStorageDirectory = transientStorageDirectory;
	}

}
