package com.melvatra.connect.importui;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.ui.events.InternalEvent;
import com.melvatra.connect.common.ui.events.InternalEventsListener;
import com.melvatra.connect.importui.editor.EditorInput;
import com.melvatra.connect.imports.engine.ImportModel;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Stand-in for the import plug-in's import editor (id
 * <code>com.melvatra.connect.importui.ImportEditor</code>), opened on an {@link EditorInput}. It
 * lists the import's tables: the input's table list, edited in place, or else the tables of
 * <code>output/metadata.xml</code> in the folder of the import file. When the input allows editing,
 * Add... appends the tables of a definition file (format: see <code>wizards.NewImportWizard</code>)
 * and Remove drops the selected ones. For a solution import, Done sends
 * <code>InternalEvent.DONE_EVENT</code> to the listeners and closes the editor.
 */
public class ImportEditor extends EditorPart
{
	private List tables;
	private List listeners = new Vector();
	private org.eclipse.swt.widgets.Table tableList;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		setSite(site);
		setInput(input);
		setPartName(input.getName());
		tables = ((EditorInput) input).getTablesList();
		if (tables != null)
			return;
		tables = new ArrayList();
		String output = ImportModel.getOutputPath(((EditorInput) input).getFile().getLocation().toOSString());
		try (InputStream in = new FileInputStream(output))
		{
			tables.addAll(ImportModel.readTables(in));
		}
		catch (Exception e)
		{
			CommonPlugin.log(IStatus.ERROR, "Cannot read " + output, e); //$NON-NLS-1$
		}
	}

	public void createPartControl(Composite parent)
	{
		parent.setLayout(new GridLayout(2, false));
		tableList = new org.eclipse.swt.widgets.Table(parent, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		tableList.setHeaderVisible(true);
		tableList.setLayoutData(new GridData(GridData.FILL_BOTH));
		String[] titles = {"Table", "Owner", "Fields"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int i = 0; i < titles.length; i++)
		{
			TableColumn column = new TableColumn(tableList, SWT.LEFT);
			column.setText(titles[i]);
			column.setWidth(160);
		}
		Composite buttons = new Composite(parent, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		EditorInput input = (EditorInput) getEditorInput();
		if (input.isEditManipulator())
		{
			createButton(buttons, "Add...").addSelectionListener(new SelectionAdapter() //$NON-NLS-1$
			{
				public void widgetSelected(SelectionEvent e)
				{
					addDefinition();
				}
			});
			createButton(buttons, "Remove").addSelectionListener(new SelectionAdapter() //$NON-NLS-1$
			{
				public void widgetSelected(SelectionEvent e)
				{
					int[] selection = tableList.getSelectionIndices();
					Arrays.sort(selection);
					for (int i = selection.length - 1; i >= 0; i--)
						tables.remove(selection[i]);
					refresh();
				}
			});
		}
		if (input.isSolutionImport())
		{
			createButton(buttons, "Done").addSelectionListener(new SelectionAdapter() //$NON-NLS-1$
			{
				public void widgetSelected(SelectionEvent e)
				{
					done();
				}
			});
		}
		refresh();
	}

	private Button createButton(Composite parent, String text)
	{
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return button;
	}

	/**
	 * Appends the tables of a definition file the user picks.
	 */
	private void addDefinition()
	{
		FileDialog dialog = new FileDialog(getSite().getShell(), SWT.OPEN);
		dialog.setFilterExtensions(new String[] {"*.xml", "*.*"}); //$NON-NLS-1$ //$NON-NLS-2$
		String path = dialog.open();
		if (path == null)
			return;
		try (InputStream in = new FileInputStream(path))
		{
			tables.addAll(ImportModel.readTables(in));
		}
		catch (Exception e)
		{
			MessageDialog.openError(getSite().getShell(), getPartName(), "Cannot read " + path + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		refresh();
	}

	private void refresh()
	{
		tableList.removeAll();
		for (int i = 0; i < tables.size(); i++)
		{
			Table table = (Table) tables.get(i);
			int fields = table.getFields() == null ? 0 : table.getFields().getFieldsItemCount();
			new TableItem(tableList, SWT.NONE).setText(new String[] {text(table.getName()), text(table.getOwner()), String.valueOf(fields)});
		}
	}

	private static String text(String value)
	{
		return value == null ? "" : value; //$NON-NLS-1$
	}

	/**
	 * Tells the listeners the import is done, then closes the editor.
	 */
	private void done()
	{
		InternalEvent event = new InternalEvent(this, InternalEvent.DONE_EVENT);
		Object[] current = listeners.toArray();
		for (int i = 0; i < current.length; i++)
			((InternalEventsListener) current[i]).eventOccured(event);
		getSite().getPage().closeEditor(this, false);
	}

	/**
	 * @param listener told of the editor's events (<code>InternalEvent.DONE_EVENT</code> on Done)
	 */
	public void addEditorListener(InternalEventsListener listener)
	{
		listeners.add(listener);
	}

	public void doSave(IProgressMonitor monitor)
	{
	}

	public void doSaveAs()
	{
	}

	public boolean isDirty()
	{
		return false;
	}

	public boolean isSaveAsAllowed()
	{
		return false;
	}

	public void setFocus()
	{
		tableList.setFocus();
	}
}
