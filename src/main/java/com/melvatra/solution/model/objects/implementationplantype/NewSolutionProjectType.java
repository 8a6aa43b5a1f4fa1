/*
 * Carries a solution type, option, project name and description, and maps each to an XML attribute
 * of the same name. toXml uses the element name implementationPlanType, which
 * ImplementationPlanType also uses, and neither fromXml checks the element name. Either class can
 * therefore read the other's element: unknown attributes are ignored and missing ones read as
 * null.
 */
package com.melvatra.solution.model.objects.implementationplantype;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

public class NewSolutionProjectType implements ISolutionObject{

	private String solutionType;
	private String solutionOption;
	private String projectName;
	private String projectDescription;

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
	 * Each field is overwritten, so an attribute missing from the element clears any earlier value
	 * to null.
	 */
	public ISolutionObject fromXml(Element element) throws SolutionException {
		this.solutionType =  element.getAttributeValue("solutionType");
		this.solutionOption = element.getAttributeValue("solutionOption");
		this.projectName = element.getAttributeValue("projectName");
		this.projectDescription = element.getAttributeValue("projectDescription");
		
		return this;
	}
	public Element toXml() throws SolutionException {
			Element element = new Element("implementationPlanType");			
			Utilities.setAttribute(element,"projectName", projectName);
			Utilities.setAttribute(element,"solutionType", solutionType);
			Utilities.setAttribute(element,"solutionOption", solutionOption);
			Utilities.setAttribute(element,"projectDescription", projectDescription);
			
			return element;
	}
	
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getProjectDescription() {
		return projectDescription;
	}

	/**
	 * Sets the same field as setProjectDescription.
	 */
	public void projectDescription(String i_projectDescription) {
		this.projectDescription = i_projectDescription;
	}
	
	public void setProjectDescription(String projectDescription) {
		this.projectDescription = projectDescription;
	}
}
