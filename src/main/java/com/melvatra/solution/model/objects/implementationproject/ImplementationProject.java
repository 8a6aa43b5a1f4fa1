/*
 * Holds an implementation project's settings and maps them to and from an implementationProject
 * XML element, with one attribute per field. Most string fields are written with + "", so a null
 * field becomes the four-letter text null, and fromXml reads that text back as a string rather
 * than as null. getParentSolutionType and setParentSolutionType read and write the solutionType
 * field.
 */
package com.melvatra.solution.model.objects.implementationproject;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;

import org.jdom.Element;

//<implementationProject name="ProjectName" datasourceType="XXX" projectType="XXX" solutionType="XXXX" clientType="XXXXX">

public class ImplementationProject implements ISolutionObject{
	
	private String name  ;
	private String projectType;
	private String datasourceType;
	private String description ;
	private String solutionType;
	private String clientType ;
	private String implementationGuide ;
	/**
	 * Written as decimal text and parsed with Integer.valueOf; an attribute that is not a number
	 * makes fromXml throw NumberFormatException.
	 */
	private int    projectMode ;
	private String datasourceDisplayName  ;
	private String datasourceName;
	private String implementationType = null;
	/**
	 * Defaults to true, and keeps its value when fromXml finds no stagingArea attribute.
	 */
	private boolean stagingArea = true;

	public String getDatasourceName() {
		return datasourceName;
	}
	public void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	public String getDescription() {
		return description;
	}
	public String getParentSolutionType(){
		return solutionType;
	}
	public void setParentSolutionType(String i_solutionType){
		solutionType = i_solutionType;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProjectType() {
		return projectType;
	}
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}
	public String getDatasourceType() {
		return datasourceType;
	}
	public void setDatasourceType(String datasourceType) {
		this.datasourceType = datasourceType;
	}

	public Element toXml() throws SolutionException {
		Element xml = new Element("implementationProject");
		// name and implementationType are left out when never set, so fromXml reads them back as null.
		if (name != null)
			xml.setAttribute("name", name) ;
		xml.setAttribute("datasourceType", this.datasourceType + "") ;
		xml.setAttribute("projectType", this.projectType + "");
		xml.setAttribute("solutionType", this.solutionType + "");
		xml.setAttribute("clientType", this.clientType + "");
		xml.setAttribute("description", this.description + "");
		xml.setAttribute("implementationGuide", this.implementationGuide + "") ;
		xml.setAttribute("projectMode", String.valueOf(projectMode));
		xml.setAttribute("datasourceDisplayName", String.valueOf(datasourceDisplayName) + "");
		xml.setAttribute("datasourceName", String.valueOf(datasourceName) + "");
		if (implementationType != null)
			xml.setAttribute("implementationType", implementationType);
		xml.setAttribute("stagingArea", stagingArea + "");
		return xml;
	}
	
	/**
	 * Each string field is overwritten, so attributes missing from the element clear earlier
	 * values to null. projectMode and stagingArea instead keep their current values when their
	 * attribute is absent.
	 */
	public ISolutionObject fromXml(Element xml) throws SolutionException {
		name = xml.getAttributeValue("name") ;
		datasourceType = xml.getAttributeValue("datasourceType");
		projectType = xml.getAttributeValue("projectType");
		solutionType = xml.getAttributeValue("solutionType");
		clientType = xml.getAttributeValue("clientType");
		description = xml.getAttributeValue("description");
		implementationGuide = xml.getAttributeValue("implementationGuide") ;
		datasourceDisplayName = xml.getAttributeValue("datasourceDisplayName");
		datasourceName = xml.getAttributeValue("datasourceName");
		String projectModeText = xml.getAttributeValue("projectMode");
		if (projectModeText != null)
			projectMode = Integer.valueOf(projectModeText);
		implementationType = xml.getAttributeValue("implementationType");
		if (xml.getAttributeValue("stagingArea") != null){
			// Only the text true, in any letter case, gives true; any other text, such as yes,
			// gives false.
			Boolean stagingArea = new Boolean(xml.getAttributeValue("stagingArea"));
			this.stagingArea = stagingArea;
		}
		
		return this;
	}
	
	public String getClientType() {
		return clientType;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	public String getImplementationGuide() {
		return implementationGuide;
	}
	public void setImplementationGuide(String implementationGuide) {
		this.implementationGuide = implementationGuide;
	}
	public int getProjectMode() {
		return projectMode;
	}
	public void setProjectMode(int projectMode) {
		this.projectMode = projectMode;
	}
	public String getDatasourceDisplayName() {
		return datasourceDisplayName;
	}
	public void setDatasourceDisplayName(String datasourceDisplayName) {
		this.datasourceDisplayName = datasourceDisplayName;
	}
	public boolean isStagingArea() {
		return stagingArea;
	}
	public void setStagingArea(boolean stagingArea) {
		this.stagingArea = stagingArea;
	}
	public String getImplementationType() {
		return implementationType;
	}
	public void setImplementationType(String implementationType) {
		this.implementationType = implementationType;
	}
}
