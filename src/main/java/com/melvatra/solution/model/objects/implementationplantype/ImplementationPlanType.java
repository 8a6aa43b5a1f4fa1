/*
 * Carries a solution type and option, and maps them to and from the attributes of an
 * implementationPlanType XML element.
 */
package com.melvatra.solution.model.objects.implementationplantype;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class ImplementationPlanType implements ISolutionObject{

	private String solutionType;
	private String solutionOption;

	public String getSolutionOption() {
		return solutionOption;
	}
	public void setSolutionOption(String solutionOption) {
		this.solutionOption = solutionOption;
	}
	public String getSolutionType() {
		return solutionType;
	}
	public void setSolutionType(String solutionType) {
		this.solutionType = solutionType;
	}
	
	/**
	 * An attribute missing from the element makes its field null, because getAttributeValue
	 * returns null for it.
	 */
	public ISolutionObject fromXml(Element element) throws SolutionException {
		this.solutionType =  element.getAttributeValue("solutionType");
		this.solutionOption = element.getAttributeValue("solutionOption");
		return this;
	}
	/**
	 * Builds a new element on each call, using the same two attribute names that fromXml reads.
	 */
	public Element toXml() throws SolutionException {
			Element element = new Element("implementationPlanType");			
			Utilities.setAttribute(element,"solutionType", solutionType);
			Utilities.setAttribute(element,"solutionOption", solutionOption);						
			return element;
	}

}
