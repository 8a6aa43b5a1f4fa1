package com.melvatra.connect.importui.wizards;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Datasource;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.forms.wizards.FormWizard;
import com.melvatra.connect.common.ui.forms.wizards.FormWizardPage;
import com.melvatra.connect.common.ui.view.objects.DataSourceNode;
import com.melvatra.connect.common.ui.view.objects.ImportNode;
import com.melvatra.connect.common.utilities.IImportManagerInfo;
import com.melvatra.connect.importui.ImportUtil;
import com.melvatra.connect.imports.engine.ImportModel;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Stand-in for the import plug-in's new-import wizard: imports the tables of a definition file into
 * a datasource of a binding. The user names the import and picks the file; on Finish the import
 * file <code>ImportNode.getObjectPath(dsPath, name)</code> is written (descriptor 24) and the tables
 * are written as <code>output/metadata.xml</code> (root <code>metadata</code>) in its folder.
 * <p>
 * A definition file is XML: under the root element (any name) a <code>tables</code> element holds
 * one <code>table</code> element per table, in the castor form of the common <code>Table</code>
 * bean (attributes <code>name</code>, <code>owner</code>, <code>datasource</code>; the items of
 * <code>fields</code> are <code>field</code> (<code>name</code>, <code>hidden</code>),
 * <code>variant</code> or <code>group</code> elements):
 * <pre>
 * &lt;definition&gt;
 *   &lt;tables&gt;
 *     &lt;table name="CUSTOMER" owner="SALES"&gt;
 *       &lt;fields&gt;
 *         &lt;field name="ID"/&gt;
 *         &lt;field name="NAME"/&gt;
 *       &lt;/fields&gt;
 *     &lt;/table&gt;
 *   &lt;/tables&gt;
 * &lt;/definition&gt;
 * </pre>
 */
public class NewImportWizard extends FormWizard
{
	private Datasource datasource;
	private String bindingPath;
	private IFile importFile = null;
	private DefinitionPage page;

	/**
	 * @param solutionImport not used by this stand-in: the caller opens the editor on the import
	 */
	public NewImportWizard(Datasource datasource, String bindingPath, boolean solutionImport)
	{
		this.datasource = datasource;
		this.bindingPath = bindingPath;
		setWindowTitle("New Import"); //$NON-NLS-1$
	}

	public void addPages()
	{
		page = new DefinitionPage();
		addPage(page);
	}

	public boolean performFinish()
	{
		IImportManagerInfo[] managers = ImportUtil.getImportManagers(datasource);
		if (managers.length == 0)
		{
			page.setErrorMessage("Datasource " + datasource.getName() + " of type " + datasource.getType() + " takes no imports"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return false;
		}
		String dsPath = DataSourceNode.getFolderPath(bindingPath, datasource);
		String name = page.name.getText().trim();
		ImportModel model = (ImportModel) ImportUtil.getImportModel(managers[0], dsPath, name);
		try
		{
			model.readDefinition(page.definition.getText().trim());
			model.save();
			importFile = WorkspaceManager.createObject(ImportNode.getObjectPath(dsPath, name), 24, model.getImportState());
		}
		catch (WorkspaceException e)
		{
			page.setErrorMessage(e.getMessage());
			return false;
		}
		if (importFile == null)
			page.setErrorMessage("Cannot create the import file"); //$NON-NLS-1$
		return importFile != null;
	}

	/**
	 * @return the import file written on Finish, else null
	 */
	public IFile getImportFile()
	{
		return importFile;
	}

	/**
	 * The page for the import name and the definition file.
	 */
	private class DefinitionPage extends FormWizardPage
	{
		private Text name;
		private Text definition;

		DefinitionPage()
		{
			super("definition", UIUtil.getToolkit()); //$NON-NLS-1$
			setTitle("Import Definition"); //$NON-NLS-1$
			setDescription("Import the tables of a definition file into datasource " + datasource.getName()); //$NON-NLS-1$
			setPageComplete(false);
		}

		protected void createFormContents(Composite form)
		{
			FormToolkit toolkit = UIUtil.getToolkit();
			form.setLayout(new GridLayout(3, false));
			toolkit.createLabel(form, "Import name:"); //$NON-NLS-1$
			name = toolkit.createText(form, ""); //$NON-NLS-1$
			name.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			toolkit.createLabel(form, ""); //$NON-NLS-1$
			toolkit.createLabel(form, "Definition file:"); //$NON-NLS-1$
			definition = toolkit.createText(form, ""); //$NON-NLS-1$
			definition.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			toolkit.createButton(form, "Browse...", SWT.PUSH).addSelectionListener(new SelectionAdapter() //$NON-NLS-1$
			{
				public void widgetSelected(SelectionEvent e)
				{
					FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
					dialog.setFilterExtensions(new String[] {"*.xml", "*.*"}); //$NON-NLS-1$ //$NON-NLS-2$
					String path = dialog.open();
					if (path != null)
						definition.setText(path);
				}
			});
			ModifyListener listener = new ModifyListener()
			{
				public void modifyText(ModifyEvent e)
				{
					validatePage();
				}
			};
			name.addModifyListener(listener);
			definition.addModifyListener(listener);
		}

		/**
		 * The page is complete with a name of letters, digits, '_', '.' or '-' and an existing file.
		 */
		private void validatePage()
		{
			String message = null;
			if (!name.getText().trim().matches("[\\w.-]+")) //$NON-NLS-1$
				message = "Enter an import name of letters, digits, '_', '.' or '-'"; //$NON-NLS-1$
			else if (!new File(definition.getText().trim()).isFile())
				message = "Choose an existing definition file"; //$NON-NLS-1$
			setErrorMessage(message);
			setPageComplete(message == null);
		}
	}
}
