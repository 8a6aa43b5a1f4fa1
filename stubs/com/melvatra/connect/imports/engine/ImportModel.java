package com.melvatra.connect.imports.engine;

import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.exolab.castor.types.AnyNode;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Stand-in for the import engine's model of an import from a definition file (format: see
 * <code>importui.wizards.NewImportWizard</code>): the import file, the datasource type, the
 * definition file and the tables read from it.
 */
public class ImportModel implements IImportModel
{
	private String importPath;
	private String datasourceType;
	private String definition = null;
	private List tables = new ArrayList();

	/**
	 * @param importPath workspace path of the import file
	 */
	public ImportModel(String importPath, String datasourceType)
	{
		this.importPath = importPath;
		this.datasourceType = datasourceType;
	}

	/**
	 * Adds the tables of the definition file, a file on disk.
	 */
	public void readDefinition(String path) throws WorkspaceException
	{
		try (InputStream in = new FileInputStream(path))
		{
			tables.addAll(readTables(in));
			definition = path;
		}
		catch (IOException e)
		{
			throw new WorkspaceException(e);
		}
		catch (XMLParsingException e)
		{
			throw new WorkspaceException(e);
		}
	}

	public void save() throws WorkspaceException
	{
		Element element = new Element("tables"); //$NON-NLS-1$
		try
		{
			for (int i = 0; i < tables.size(); i++)
				element.addContent(XMLUtil.convertCastorToJDom(tables.get(i)).detachRootElement());
		}
		catch (XMLParsingException e)
		{
			throw new WorkspaceException(e);
		}
		WorkspaceManager.createContent(getOutputPath(importPath), 24, new Document(new Element("metadata").addContent(element))); //$NON-NLS-1$
	}

	/**
	 * @return <code>&lt;import datasourceType=".." definition=".."/&gt;</code>
	 */
	public Object getImportState()
	{
		AnyNode node = new AnyNode(AnyNode.ELEMENT, "import", null, null, null); //$NON-NLS-1$
		if (datasourceType != null)
			node.addAttribute(new AnyNode(AnyNode.ATTRIBUTE, "datasourceType", null, null, datasourceType)); //$NON-NLS-1$
		if (definition != null)
			node.addAttribute(new AnyNode(AnyNode.ATTRIBUTE, "definition", null, null, definition)); //$NON-NLS-1$
		return node;
	}

	/**
	 * @param importPath path of an import file, in the workspace or on disk
	 * @return the path of <code>output/metadata.xml</code> in the folder of the import file
	 */
	public static String getOutputPath(String importPath)
	{
		return importPath.substring(0, importPath.lastIndexOf(File.separator)) + File.separator + "output" + File.separator + "metadata.xml"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Reads the <code>table</code> elements of the <code>tables</code> element under the root
	 * (a definition file or an import's output) as castor <code>Table</code>s, in document order.
	 */
	public static List readTables(InputStream in) throws XMLParsingException
	{
		Element element = XMLUtil.convertInputStreamToJDom(in).getRootElement().getChild("tables"); //$NON-NLS-1$
		if (element == null)
			throw new XMLParsingException(new IllegalArgumentException("No <tables> element under the root")); //$NON-NLS-1$
		List tables = new ArrayList();
		List children = element.getChildren("table"); //$NON-NLS-1$
		for (int i = 0; i < children.size(); i++)
			tables.add(XMLUtil.convertJDomToCastor((Element) children.get(i), "com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table")); //$NON-NLS-1$
		return tables;
	}
}
