/*
 * CDC agent that adds a start point, preset to firstAccess and kept as the startPoint attribute
 * next to the common CDC attributes.
 */
package com.melvatra.solution.model.objects.agent.cdc;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class TMFCDCAgent extends CDCAgent {
	/**
	 * Start point for reading the NonStop recovery files
	 */
	private String startPoint = "firstAccess";
	
	public ISolutionObject fromXml(Element node) throws SolutionException {
		super.fromXml(node);
		// Replaces the firstAccess default, with null if the node has no startPoint attribute.
		startPoint = node.getAttributeValue("startPoint");
		return this;
	}

	public Element toXml() throws SolutionException {
		Element node = super.toXml();
		Utilities.setAttribute(node, "startPoint", startPoint);
		return node;
	}

	public String getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(String startPoint) {
		this.startPoint = startPoint;
	}

}
