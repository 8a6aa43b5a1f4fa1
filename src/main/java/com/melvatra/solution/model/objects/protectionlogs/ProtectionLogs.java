/*
 * Holds an ordered list of dataset names and converts it to and from an XML element, with one
 * child per name, keeping the order both ways.
 */
package com.melvatra.solution.model.objects.protectionlogs;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * The protection logs of an Adabas solution: the ordered list of their dataset names.
 */
public class ProtectionLogs implements ISolutionObject
{
	private List names = new Vector(); //Dataset names, in the order the logs are read

	/**
	 * Returns the stored list itself, so callers that change it change this object.
	 */
	public List getNames() {
		return names;
	}

	/**
	 * Writes one "protectionLog" element per name, in order, under a "protectionLogs" element.
	 */
	public Element toXml() throws SolutionException {
		Element logsE = new Element("protectionLogs");
		for (Iterator i = names.iterator(); i.hasNext();) {
			Element logE = new Element("protectionLog");
			// Each entry is cast to String, so a non-String added through getNames fails here with
			// ClassCastException.
			Utilities.setAttribute(logE, "name", (String) i.next());
			logsE.addContent(logE);
		}
		return logsE;
	}

	/**
	 * Reads the names of the "protectionLog" elements back in their order.
	 */
	public ISolutionObject fromXml(Element element) throws SolutionException {
		// A fresh list replaces the old one, so a list obtained earlier from getNames no longer
		// belongs to this object.
		names = new Vector();
		for (Iterator i = element.getChildren("protectionLog").iterator(); i.hasNext();) {
			// A child without a name attribute adds null to the list.
			names.add(((Element) i.next()).getAttributeValue("name"));
		}
		return this;
	}
}
