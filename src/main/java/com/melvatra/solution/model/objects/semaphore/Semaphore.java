package com.melvatra.solution.model.objects.semaphore;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

/**
 * Named solution object holding a selected value, such as the chosen metadata origin.
 */
public class Semaphore implements ISolutionObject
{
	private String  name; //Unique name of this semaphore
	private String  selectedValue; //Selected value (e.g. newMetadata, importFromServerMetadata or importFromExternalDefinition)
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSelectedValue() {
		return selectedValue;
	}
	public void setSelectedValue(String selectedValue) {
		this.selectedValue = selectedValue;
	}
	/**
	 * Writes name and selectedValue as attributes of a "semaphore" element; fromXml reads the same
	 * two attribute names back.
	 */
	public Element toXml() throws SolutionException{
	    Element semaphoreE = new Element("semaphore"); 
	    Utilities.setAttribute(semaphoreE, "name", name); 
	    Utilities.setAttribute(semaphoreE, "selectedValue", selectedValue); 
	    return semaphoreE;
	}
	
	/**
	 * An attribute missing from the element leaves its field null; the form later treats a null
	 * value as unset.
	 */
	public ISolutionObject fromXml(Element element) throws SolutionException {
		name = element.getAttributeValue("name");
		selectedValue = element.getAttributeValue("selectedValue");
	    return this;
	}		
}
