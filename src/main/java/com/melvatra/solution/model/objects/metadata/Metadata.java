/*
 * Holds a named selection of connect tables and procedures plus an import file path, and converts
 * it to and from a JDOM "metadata" element. Entries with full detail (tables with fields,
 * procedures with an id) are written as Castor-converted children of "tables" or "procedures". The
 * rest are written only by name into a semicolon-joined "tableNames" or "procedureNames" text.
 * fromXml reverses this on the same instance: it builds name-only Table and Procedure objects from
 * the name lists, then appends the fully converted children, replacing both lists.
 */
package com.melvatra.solution.model.objects.metadata;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Procedure;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.guide.objects.ISolutionObject;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.Utilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Element;

public class Metadata implements ISolutionObject
{

    /**
     * Read from and written to the importFilePath attribute; fromXml sets it to null when that
     * attribute is absent.
     */
    private String			m_importFilePath	= null;

	private String	m_name	= "MetaData";
	
    /**
     * Holds Table objects in practice, because toXml casts each entry to Table; anything else
     * added through addConnectTable makes toXml fail with a ClassCastException.
     */
    private List m_connectTableList	= new ArrayList();

	/**
	 * Same rule as the table list, with each entry cast to Procedure in toXml.
	 */
	private List			m_connectProceduresList			= new ArrayList();

    /**
     * Set name
     * @param i_name
     */
    public void setName(String i_name)
    {
    	m_name = i_name;
    }
    
    /**
     * Add connect table
     * @param i_connectTable
     */
    public void addConnectTable(Object i_connectTable)
    {
    	m_connectTableList.add(i_connectTable);
    }

	/**
	 * Add a Connect Procedure
	 * @param i_connectProcedures
	 */
	public void addConnectProcedure(Object i_connectProcedures){
		m_connectProceduresList.add(i_connectProcedures);
	}
    
    /**
     * Returns the name
     */
    public String getName()
    {
    	return(m_name);
    }

 
	/**
	 * Returns the live list, not a copy, so callers such as MetadataVerifier read this object's
	 * tables directly; fromXml swaps in a new list, so a reference taken earlier goes stale.
	 */
	public List getConnectTableList()
	{
    	return(m_connectTableList);
    }

	public List getConnectProceduresList()
	{
    	return m_connectProceduresList;
	}

    /**
     * Builds an object from an XML document.
     * @param element
     */
    public ISolutionObject fromXml(Element element) throws SolutionException
    {

		this.m_importFilePath = element.getAttributeValue("importFilePath");

		// getAttributeValue yields null for a missing attribute, so loading XML without a name
		// replaces the default "MetaData" with null.
		m_name = element.getAttributeValue("name");
		
		// Both sources below rebuild the list from scratch; if the XML has neither "tableNames"
		// nor "tables", the list is empty.
		m_connectTableList = new Vector();
		Element tableNamesElement = element.getChild("tableNames");
		if (tableNamesElement != null)
		{
			// StringTokenizer drops empty tokens, so "A;;B" yields tables A and B and blank text
			// yields none; each Table built here carries only its name.
			StringTokenizer tableNamesTok = new StringTokenizer(tableNamesElement.getTextTrim(),";");
			if (tableNamesTok.countTokens() > 0)
			{
				m_connectTableList = new Vector(); 
				while (tableNamesTok.hasMoreTokens()) 
				{
					String tableName = tableNamesTok.nextToken();
					Table table = new Table();
					table.setName(tableName);
					m_connectTableList.add(table);
				}
			}
		}

		// Fully described tables are appended after the name-only ones, so a saved list [A with
		// fields, B, C] reloads as [B, C, A].
		Element tablesElement = element.getChild("tables");

		if (tablesElement != null)
		{
			List tablesList = tablesElement.getChildren("table");
			if (tablesList != null)
			{
				if (m_connectTableList == null)
				{
					m_connectTableList = new Vector(); 
				}
				Iterator i = tablesList.iterator();
				while (i.hasNext())
				{
					Element tableElement = (Element) i.next();
					Table table;
					try
					{
						// A conversion failure aborts the load wrapped in SolutionException,
						// leaving the name, path and tables already read in place.
						table = (Table) XMLUtil.convertJDomToCastor(tableElement, "com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table");
					} catch (XMLParsingException e)
					{
						throw new SolutionException(e);
					}
					m_connectTableList.add(table);
				}
			}
		}

		// Procedures follow the same two-source order as tables: names first, then converted
		// "procedure" children.
		m_connectProceduresList = new Vector();
		Element procedureNamesElement = element.getChild("procedureNames");
		if (procedureNamesElement != null)
		{
			StringTokenizer procedureNamesTok = new StringTokenizer(procedureNamesElement.getTextTrim(),";");
			if (procedureNamesTok.countTokens() > 0)
			{
				m_connectProceduresList = new Vector(); 
				while (procedureNamesTok.hasMoreTokens()) 
				{
					String procedureName = procedureNamesTok.nextToken();
					Procedure procedure = new Procedure();
					procedure.setName(procedureName);
					m_connectProceduresList.add(procedure);
				}
			}
		}

		Element proceduresElement = element.getChild("procedures");

		if (proceduresElement != null)
		{
			List proceduresList = proceduresElement.getChildren("procedure");
			if (proceduresList != null)
			{
				if (m_connectProceduresList == null)
				{
					m_connectProceduresList = new Vector(); 
				}
				Iterator i = proceduresList.iterator();
				while (i.hasNext())
				{
					Element procedureElement = (Element) i.next();
					Procedure procedure;
					try
					{
						procedure = (Procedure) XMLUtil.convertJDomToCastor(procedureElement, "com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Procedure");
					} catch (XMLParsingException e)
					{
						throw new SolutionException(e);
					}
					m_connectProceduresList.add(procedure);
				}
			}
		}

        // Returns this same instance, now updated, rather than a new object.
        return(this);
    }

    /**
     * Builds an XML document from the object.
     */
    public Element toXml() throws SolutionException
    {

        Element element = new Element("metadata");
        Utilities.setAttribute(element,"name",m_name);
        Utilities.setAttribute(element,"importFilePath",this.m_importFilePath);
        
        if (m_connectTableList != null)
        {
            Element tablesElement = new Element("tables");
            StringBuffer tableNamesBuffer = new StringBuffer();
            
            Iterator i = m_connectTableList.iterator();
            while (i.hasNext())
            {
                Table table = (Table) i.next();
                // A non-null field list decides full serialization; other tables are reduced to
                // their name, e.g. [A with fields, B, C] gives one "table" child A and tableNames
                // "B;C".
                if (table.getFields() != null)
                {
                	try
                	{
						tablesElement.addContent(XMLUtil.convertCastorToJDom(table).detachRootElement());
                	} catch (XMLParsingException e)
                	{
						throw new SolutionException(e);
                	}
                }
                else
                {
                    // The separator goes only between names, so the text never starts or ends with
                    // a semicolon.
                    if (tableNamesBuffer.length() == 0)
                    {
                    	tableNamesBuffer.append(table.getName());
                    }
                    else
                    {
                    	tableNamesBuffer.append(";" + table.getName());
                    }
                }
            }
            
            // Both elements are added even when empty, so an empty list still produces an empty
            // "tables" and an empty "tableNames".
            element.addContent(tablesElement);
            
            Element tableNamesElement = new Element("tableNames");
            tableNamesElement.setText(tableNamesBuffer.toString());
            element.addContent(tableNamesElement);
        }

		if (m_connectProceduresList != null)
		{
			Element proceduresElement = new Element("procedures");
			StringBuffer procedureNamesBuffer = new StringBuffer();

			Iterator i = m_connectProceduresList.iterator();
			while (i.hasNext())
			{
				Procedure procedure = (Procedure) i.next();
				// Here the procedure id, not a field list, decides whether a procedure is written
				// in full or only by name.
				if (procedure.getProcedureId() != null)
				{
					try
					{
						proceduresElement.addContent(XMLUtil.convertCastorToJDom(procedure).detachRootElement());
					} catch (XMLParsingException e)
					{
						throw new SolutionException(e);
					}
				}
				else
				{
					if (procedureNamesBuffer.length() == 0)
					{
						procedureNamesBuffer.append(procedure.getName());
					} else
					{
						procedureNamesBuffer.append(";" + procedure.getName());
					}
				}
			}

			element.addContent(proceduresElement);

			Element procedureNamesElement = new Element("procedureNames");
			procedureNamesElement.setText(procedureNamesBuffer.toString());
			element.addContent(procedureNamesElement);
		}

        return(element);
    }

	/**
	 * @return the m_importFilePath
	 */
	public String getImportFilePath()
	{
		return m_importFilePath;
	}

	/**
	 * @param filePath
	 */
	public void setImportFilePath(String filePath)
	{
		m_importFilePath = filePath;
	}

}
