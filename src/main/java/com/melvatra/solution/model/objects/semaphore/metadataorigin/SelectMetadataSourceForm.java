/*
 * Shows three radio buttons that let the user pick where solution metadata comes from, and writes
 * the pick into a shared semaphore. Each pick also marks one task of the "DefineMetadata" step
 * mandatory in the implementation model and the other two optional. setImplementationModel must be
 * called before setObject, because setObject restores the saved pick and reads the model;
 * setObject in turn must precede any click, as the listeners write to the semaphore it supplies.
 * getWorkingObject empties collections held by objects under "/Solution/Machines" before handing
 * the semaphore back.
 */
package com.melvatra.solution.model.objects.semaphore.metadataorigin;

import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.dialogs.ErrorTypes;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.model.objects.metadata.Metadata;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.stagingarea.StagingArea;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class SelectMetadataSourceForm extends AbstractGuideComposite 
{
	/**
	 * Radio buttons for the three origins; their selection mirrors the semaphore's value.
	 */
	private Button newMetadata = null;
	private Button existing = null;
	private Button importMetadata = null;
	private Semaphore semaphore;
	private Color parentColor;	
	private IImplementationModel model; 
	
	public SelectMetadataSourceForm(Composite parent)
	{
		super(parent);
		// The parent's background is captured before buildPage so the form and its buttons blend
		// with it.
		parentColor = parent.getBackground();
		buildPage();
	}
	
	private void buildPage()
	{
		// All three buttons are SWT.RADIO children of this composite, so selecting one deselects
		// the others.
		FormToolkit toolkit = UIUtil.getToolkit();
		TableWrapLayout layout = new TableWrapLayout();
		layout.topMargin = 5;
		layout.leftMargin = 5;
		layout.rightMargin = 0;
		layout.bottomMargin = 0;
		setLayout(layout);
		this.setBackground(this.parentColor);
		newMetadata = toolkit.createButton(this, Messages.getString("SelectMetadataSourceForm.CREATE_NEW_METADATA"),SWT.RADIO);
		newMetadata.setBackground(parentColor);
		newMetadata.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{
						// Choosing new metadata makes CustomizeImportTask the only mandatory task
						// of the three.
						semaphore.setSelectedValue("newMetadata");
						setCustomizeMandatory(true);
						setServerMetadataMandatory(false);
						setImportMandatory(false);
						
					}
				});
		existing = toolkit.createButton(this, Messages.getString("SelectMetadataSourceForm.COPY_METADATA"),SWT.RADIO);
		existing.setBackground(parentColor);
		existing.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{
						semaphore.setSelectedValue("importFromServerMetadata");
						setCustomizeMandatory(false);
						setServerMetadataMandatory(true);
						setImportMandatory(false);
					}
				});
		importMetadata = toolkit.createButton(this, Messages.getString("SelectMetadataSourceForm.IMPORT_METADATA"),SWT.RADIO);
		importMetadata.setBackground(parentColor);
		importMetadata.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e)
					{
						semaphore.setSelectedValue("importFromExternalDefinition");
						setCustomizeMandatory(false);
						setServerMetadataMandatory(false);
						setImportMandatory(true);
					}
				});
	}

	/**
	 * Model failures are shown through showError rather than thrown, so the semaphore value still
	 * changes even if the task flag could not be set.
	 */
	protected void setImportMandatory(boolean b) {
		try {
			model.setTaskMandatory("DefineMetadata","ImportTask",b);
		} catch (ImplementationModelException e) {
			showError(e.getMessage(), e);
		}
	}

	protected void setServerMetadataMandatory(boolean b) {
		try {
			model.setTaskMandatory("DefineMetadata","BuildMetadataTask",b);
		} catch (ImplementationModelException e) {
			showError(e.getMessage(), e);
		}		
	}

	protected void setCustomizeMandatory(boolean b) {
		try {
			model.setTaskMandatory("DefineMetadata","CustomizeImportTask",b);
		} catch (ImplementationModelException e) {
			showError(e.getMessage(), e);
		}
	}

	
	public void setObject(Object workingObject) 
	{
		semaphore = (Semaphore)workingObject;
		// A semaphore with no value defaults to newMetadata, so the first button starts selected.
		if (semaphore.getSelectedValue() == null)
			semaphore.setSelectedValue("newMetadata");
		loadSavedInformation();
		this.fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true);

	}

	public void loadSavedInformation()
	{		
		// Restoring only touches CustomizeImportTask, mandatory for newMetadata and optional
		// otherwise; the other two task flags keep whatever the model already holds.
		super.onActivate();
		if (semaphore != null && semaphore.getSelectedValue() != null) 
		{
			// Here values are matched case-sensitively, so a value differing only in case selects
			// no button.
			if (semaphore.getSelectedValue().equals("newMetadata")) 
			{
				newMetadata.setSelection(true);
				try {
					model.setTaskMandatory("DefineMetadata","CustomizeImportTask",true);
				} catch (ImplementationModelException e) {
					showError(e.getMessage(), e);
				}
			} 
			else if (semaphore.getSelectedValue().equals("importFromServerMetadata")) 
			{
				existing.setSelection(true);
				try {
					model.setTaskMandatory("DefineMetadata","CustomizeImportTask",false);
				} catch (ImplementationModelException e) {
					showError(e.getMessage(), e);
				}
			} 
			else if (semaphore.getSelectedValue().equals("importFromExternalDefinition")) 
			{
				importMetadata.setSelection(true);
				try {
					model.setTaskMandatory("DefineMetadata","CustomizeImportTask",false);
				} catch (ImplementationModelException e) {
					showError(e.getMessage(), e);
				}
			}
		}
		try {
			// The import button is enabled only when the HasImport semaphore holds "true" in any
			// letter case; a model failure is shown and leaves the button as it was.
			Semaphore hasImport = (Semaphore)model.getObject("/Solution/Semaphores/Semaphore@name='HasImport'"); 
			importMetadata.setEnabled(hasImport.getSelectedValue().equalsIgnoreCase("true"));
		} catch (ImplementationModelException e) {
			showError(e.getMessage(),e);
		}
	}

	public boolean validate()
	{
		return true;
	}
	
	public Object getWorkingObject() {
		// Every call empties those collections again before returning the semaphore.
		cleanObjects("/Solution/Machines");
		return semaphore;
	}
	
	public Object[] getControlArguments() {
		return null;
	}

	public void setImplementationModel(IImplementationModel model) {
		this.model  = model;
	}
	
	/**
	 * Walks the model depth-first from parentKey, emptying the non-null collection fields of each
	 * Metadata and StagingArea it loads while leaving the objects themselves in place.
	 */
	private void cleanObjects(String parentKey) {
		String[] childrenKeys;
		try {
			childrenKeys = model.getChildrenKeys(parentKey);
		} catch (ImplementationModelException e) {
			e.printStackTrace();
			return;
		}
		if (childrenKeys==null) return; // if there are no children
		for(int i=0; i<childrenKeys.length;i++){
			Object object = null;
			try {
				object = model.getObject(childrenKeys[i]);
				if (object instanceof Metadata) {
					Metadata metadata = (Metadata) object;
					if (metadata.getConnectProceduresList()!=null) metadata.getConnectProceduresList().clear(); 
					if (metadata.getConnectTableList()!=null) metadata.getConnectTableList().clear(); 
				}
				else if (object instanceof StagingArea) {
					StagingArea stagingArea = (StagingArea) object;
					if (stagingArea.getChangedColumn()!=null) stagingArea.getChangedColumn().clear();
					if (stagingArea.getColumnFilter()!=null) stagingArea.getColumnFilter().clear();
					if (stagingArea.getConnectCaptureTable()!=null) stagingArea.getConnectCaptureTable().clear();
					if (stagingArea.getContentFilter()!=null) stagingArea.getContentFilter().clear();
					if (stagingArea.getFilterTableList()!=null) stagingArea.getFilterTableList().clear();
					if (stagingArea.getHeaderColumnFilter()!=null) stagingArea.getHeaderColumnFilter().clear();
					if (stagingArea.getInsertOperation()!=null) stagingArea.getInsertOperation().clear();
					if (stagingArea.getOperation()!=null) stagingArea.getOperation().clear();
					if (stagingArea.getUpdateOperation()!=null) stagingArea.getUpdateOperation().clear();						
				}
			} catch (ImplementationModelException e) {
				// A failure loading one child is printed and the walk still descends into that
				// child's own children.
				e.printStackTrace();
			}
			cleanObjects(childrenKeys[i]);
		}
	}

	
	
}
