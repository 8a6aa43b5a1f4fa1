/*
 * CDC agent that adds a journal name and a library file name to the common CDC attributes.
 */
package com.melvatra.solution.model.objects.agent.cdc;

import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import org.jdom.Element;

/**
 * getJournalName and setJournalName read and write the field stored as the jurnalFileName attribute.
 */
public class DB400CDCAgent extends CDCAgent{
	
	private String 	m_journalFileName="";
	private String 	m_libraryFileName="";
	
	public String getJournalName(){
		return m_journalFileName;	
	}
	
	public void setJournalName(String journalName){
		m_journalFileName  = journalName;	
	}
	
	public ISolutionObject fromXml(Element node) throws SolutionException {
		super.fromXml(node);
		// Both directions use the attribute name exactly as spelled here, so a node written by
		// toXml reads back; a missing attribute yields null.
		m_journalFileName = node.getAttributeValue("jurnalFileName");
		// libraryFileName works the same way, and the empty defaults last only until fromXml runs.
		m_libraryFileName = node.getAttributeValue("libraryFileName");
		return this;
	}

	public Element toXml() throws SolutionException {
		Element node = super.toXml();
		Utilities.setAttribute(node, "jurnalFileName",  m_journalFileName);
		Utilities.setAttribute(node, "libraryFileName",  m_libraryFileName);
		return node;
	}

	/**
	 * @return the m_libraryFileName
	 */
	public String getLibraryFileName() {
		return m_libraryFileName;
	}

	/**
	 * @param fileName the m_libraryFileName to set
	 */
	public void setLibraryFileName(String fileName) {
		m_libraryFileName = fileName;
	}
	
	
}
