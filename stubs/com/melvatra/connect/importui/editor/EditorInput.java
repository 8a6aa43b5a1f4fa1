package com.melvatra.connect.importui.editor;

import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Stand-in for the import plug-in's editor input: the import file; whether the editor serves a
 * solution guide (it then offers Done) and may edit the table list; and the table list it edits in
 * place (when null it shows the import's <code>output/metadata.xml</code>).
 */
public class EditorInput extends PlatformObject implements IEditorInput
{
	private IFile file;
	private boolean solutionImport = false;
	private boolean editManipulator = false;
	private List tablesList = null;

	/**
	 * @param model not used by this stand-in (callers pass null)
	 * @param manager not used by this stand-in (callers pass null)
	 */
	public EditorInput(IFile file, Object model, Object manager)
	{
		this.file = file;
	}

	/**
	 * @param model not used by this stand-in (callers pass null)
	 */
	public EditorInput(IFile file, Object model)
	{
		this(file, model, null);
	}

	public IFile getFile()
	{
		return file;
	}

	public boolean isSolutionImport()
	{
		return solutionImport;
	}

	public void setSolutionImport(boolean solutionImport)
	{
		this.solutionImport = solutionImport;
	}

	public boolean isEditManipulator()
	{
		return editManipulator;
	}

	public void setEditManipulator(boolean editManipulator)
	{
		this.editManipulator = editManipulator;
	}

	public List getTablesList()
	{
		return tablesList;
	}

	/**
	 * @param tablesList the <code>Table</code>s the editor shows and edits in place
	 */
	public void setTablesList(List tablesList)
	{
		this.tablesList = tablesList;
	}

	/**
	 * @return false: the input cannot be reopened from the recent files list
	 */
	public boolean exists()
	{
		return false;
	}

	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	public String getName()
	{
		return file.getName();
	}

	public IPersistableElement getPersistable()
	{
		return null;
	}

	public String getToolTipText()
	{
		return file.getFullPath().toString();
	}
}
