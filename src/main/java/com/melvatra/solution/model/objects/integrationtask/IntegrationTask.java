/*
 * Holds a solution type and its options as two strings, and converts them to and from an
 * "integrationTask" XML element whose attributes share those names.
 */
package com.melvatra.solution.model.objects.integrationtask;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class IntegrationTask implements ISolutionObject {

	private String solutionType;

	private String solutionTypeOptions;

	public IntegrationTask() {
	}

	
	public String getSolutionType() {
		return solutionType;
	}

	
	public void setSolutionType(String solutionType) {
		this.solutionType = solutionType;
	}

	
	public String getSolutionTypeOptions() {
		return solutionTypeOptions;
	}

	
	public void setSolutionTypeOptions(String solutionTypeOptions) {
		this.solutionTypeOptions = solutionTypeOptions;
	}

	
	/**
	 * Builds a new element on each call and writes both fields through Utilities.setAttribute.
	 */
	public Element toXml() throws SolutionException {
		Element element = new Element("integrationTask");
		Utilities.setAttribute(element, "solutionType", solutionType);
		Utilities.setAttribute(element, "solutionTypeOptions", solutionTypeOptions);
		return element;
	}

	/**
	 * JDOM returns null for an absent attribute, so a missing one sets its field to null; this
	 * same instance is returned, now loaded.
	 */
	public ISolutionObject fromXml(Element element) throws SolutionException {
		this.solutionType = element.getAttributeValue("solutionType");
		this.solutionTypeOptions = element.getAttributeValue("solutionTypeOptions");
		
		return this;
	}
}
