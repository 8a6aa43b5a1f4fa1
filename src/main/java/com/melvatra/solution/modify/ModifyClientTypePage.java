/*
 * A guide page for editing a project's client type, data source name and staging-area flag. The
 * calls must come in this order: setImplementationModel stores the model and solution, then
 * setObject finds the project in that model, makes SolutionManager and the project agree on the
 * client type, and fills the controls. onActivate reloads the list and controls each time the page
 * is shown. Picking a client type switches the project between two deployment modes and locks the
 * staging checkbox for SQL clients. getWorkingObject writes the controls back into the project,
 * into the solution's design names, into a semaphore, and into the model's display name for the
 * data element.
 */
package com.melvatra.solution.modify;

import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.guide.objects.IDeploymentModes;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.dialogs.ErrorTypes;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.model.objects.solution.Solution;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ModifyClientTypePage extends AbstractGuideComposite {
	
	
	/**
	 * Set by setObject from the model. It stays null until then, or if the lookup fails, which
	 * onActivate checks for.
	 */
	private ImplementationProject m_project = null;

	private IImplementationModel m_model = null;

	
	
	private Solution m_solution = null;
	
	/**
	 * Whatever object was passed to setObject. getWorkingObject returns it unchanged.
	 */
	private Object workingObject = null;
	private Combo m_cmbClientType = null;
	private Button m_btnStagingArea = null;
	private SolutionInfoPanel m_infoPanel = null;
	
	/**
	 * Taken from SolutionManager, or from the project when SolutionManager has none. validate
	 * checks only that this is not null.
	 */
	private String m_clientType;
	
	private Text m_dsNameTxt = null;
	
	private Text m_solutionDescTxt = null;
	private Label m_dsTypeLbl = null;
	
	public ModifyClientTypePage(Composite parent) {
		super(parent);
		
		/*Initialize the Composite*/
		
		setLayoutData(new GridData(GridData.FILL_BOTH));
		setLayout(new GridLayout(1, false));
		FormToolkit toolkit = UIUtil.getToolkit();
		
		/*Initialize the Solution Info Panel*/
		
		m_infoPanel = new SolutionInfoPanel(this);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		m_infoPanel.setLayoutData(data);
		
		Composite com1 = toolkit.createComposite(this);
		com1.setLayout(new GridLayout(1, true));
		data = new GridData(GridData.FILL_HORIZONTAL );
		com1.setLayoutData(data);
		
		
		/*Solution Description Group*/
		Composite group = UIUtil.createSection(com1, Messages.getString("ModifyClientTypePage.SOLUTION_DESC"), null, 
				new GridData(GridData.FILL_HORIZONTAL), new GridLayout(4, false), true, null);
		// The placeholder text stays if the project has a null or empty description.
		m_solutionDescTxt = toolkit.createText(group, Messages.getString("ModifyClientTypePage.NOT_AVAIL"), SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
		data = new GridData(GridData.FILL_BOTH | GridData.VERTICAL_ALIGN_BEGINNING);
		data.horizontalSpan = 3;
		data.heightHint = 40;
		data.widthHint = 500;
		m_solutionDescTxt.setLayoutData(data);
		UIUtil.adaptComposite(group);
		
		
		com1 = toolkit.createComposite(this);
		com1.setLayout(new GridLayout(1, false));
		data = new GridData(GridData.FILL_HORIZONTAL );
		com1.setLayoutData(data);
		
		/*Data Source Section*/
		group = UIUtil.createSection(com1, Messages.getString("ModifyClientTypePage.DATASOURCE"), null, 
				new GridData(GridData.FILL_HORIZONTAL ), new GridLayout(4, false), true, null);
		toolkit.createLabel(group, Messages.getString("ModifyClientTypePage.DATASOURCE_NAME"));
		m_dsNameTxt = toolkit.createText(group, Messages.getString("ModifyClientTypePage.NOT_AVAIL"), SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		m_dsNameTxt.setLayoutData(data);
		m_dsNameTxt.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						// A non-empty name fires an event with an empty message and true. An empty
						// name fires the UNIQUE_NAME message with false.
						if(!m_dsNameTxt.getText().equals("")) {
							fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true);
						}
						else {
							fireValidationEvent(this,Messages.getString("ModifyClientTypePage.UNIQUE_NAME"), ErrorTypes.INFO_MESSAGE_NO_ICON, false);
						}
							
					}
				});
		
		toolkit.createLabel(group, Messages.getString("ModifyClientTypePage.DATASOURCE_TYPE"));
		m_dsTypeLbl = toolkit.createLabel(group, Messages.getString("ModifyClientTypePage.NOT_AVAIL"));
		data = new GridData(GridData.FILL_HORIZONTAL);
		m_dsTypeLbl.setLayoutData(data);
		UIUtil.adaptComposite(group);
		
		
		com1 = toolkit.createComposite(this);
		com1.setLayout(new GridLayout(1, false));
		data = new GridData(GridData.FILL_HORIZONTAL );
		com1.setLayoutData(data);
		
		/*Client Type Section*/
		Composite grpClient = UIUtil.createSection(com1, Messages.getString("ModifyClientTypePage.CLIENT_TYPE"), null, 
				null, null, true, null);
		toolkit.createLabel(grpClient, Messages.getString("ModifyClientTypePage.CLIENT_TYPE_SEMICOLON"));
		// READ_ONLY means only the types added by loadClientsTypes can be chosen.
		m_cmbClientType = new Combo(grpClient, SWT.READ_ONLY);
		m_cmbClientType.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// A SQL client type puts the project in SQL_MODE_TWO_MACHINES, and every
						// other type puts it in THREE_MACHINES_STAGING_AREA. updateControls then
						// refreshes the checkbox and the info panel for the new mode.
						if (ModifyMachinesPage.isSqlClient(m_cmbClientType.getText())) {
							m_project.setProjectMode(IDeploymentModes.SQL_MODE_TWO_MACHINES);
						} else {
							m_project.setProjectMode(IDeploymentModes.THREE_MACHINES_STAGING_AREA);							
						}
						
						updateControls();
					}
				});
		
		toolkit.adapt(m_cmbClientType, true, true);
		
		
		/*Staging Area Section*/
		Composite grpStream = UIUtil.createSection(com1, Messages.getString("ModifyClientTypePage.SATIGING_AREA"), null, 
				null, new GridLayout(1, false), true, null);
		m_btnStagingArea = toolkit.createButton(grpStream, Messages.getString("ModifyClientTypePage.USE_STREAM_S"), SWT.CHECK);
		m_btnStagingArea.addSelectionListener(selectionAdapter);
		
	}

	/**
	 * Kept in a field so that updateControls can detach and reattach this same listener instance.
	 */
	private SelectionAdapter selectionAdapter = new SelectionAdapter()
	{
		public void widgetSelected(SelectionEvent e)
		{				
			// Each user toggle goes straight into the project's staging-area flag.
			m_project.setStagingArea(m_btnStagingArea.getSelection());
		}
	};
	
	private void loadClientsTypes(Combo i_cmbClientType) {
		// The list is cleared first so that repeated calls from onActivate do not add duplicate
		// entries.
		i_cmbClientType.removeAll();
				
	    i_cmbClientType.add("Generic SQL");
	    i_cmbClientType.add("Generic XML");
	    i_cmbClientType.add("ETL");
	    i_cmbClientType.add("WebLogic");
	    i_cmbClientType.add("BizTalk");
	    i_cmbClientType.add("SQL Over Change Queue");
	    
	    // Sorting happens before selection, so the index used below refers to the sorted order.
	    // select(0) therefore picks the first item after sorting.
	    UIUtil.sort(i_cmbClientType, true);
	    
	    if (m_project.getClientType() != null )
	    {
	        // If the stored type is not one of the six entries, indexOf returns -1. SWT ignores an
	        // out-of-range select, so the previous selection is kept, and after removeAll there is
	        // none.
	        i_cmbClientType.select(i_cmbClientType.indexOf(m_project.getClientType()));
	    }
	    else
	    {
	        i_cmbClientType.select(0);
	    }
	}
	
	private void updateControls()
	{
		// The listener is detached while the checkbox is set from code and reattached at the end,
		// so these settings never pass through selectionAdapter into the project.
		m_btnStagingArea.removeSelectionListener(selectionAdapter);
		m_btnStagingArea.setSelection(m_project.isStagingArea());
		if(ModifyMachinesPage.isSqlClient(m_cmbClientType.getText()))
		{
			// A SQL client forces the checkbox on and disables it. The project's flag is not
			// changed here; getWorkingObject later writes the checkbox state into it.
			m_btnStagingArea.setSelection(true);
			m_btnStagingArea.setEnabled(false);
		}
		else
		{
			m_btnStagingArea.setEnabled(true);
		}
		
		String temp = m_project.getDatasourceType();
		// A null or empty data source type leaves the label's current text, which starts as the
		// placeholder.
		if(temp != null && !temp.equals("")) {
			m_dsTypeLbl.setText(temp);
		}
		
		
		m_infoPanel.updateControl(m_model, m_project);
		
		m_btnStagingArea.addSelectionListener(selectionAdapter);
	}
	
	public void setObject(Object workingObject) {
		this.workingObject = workingObject;
		
		// SolutionManager's current client type takes precedence over the one stored on the
		// project.
		m_clientType = SolutionManager.getInstance().getCurrentProjectClientType();
		
		try {
			m_project = (ImplementationProject) this.m_model.getObject("ImplementationProject@name='#id#'");
		} catch (ImplementationModelException e) {
			// On failure the error is shown and the method returns before any control is filled,
			// leaving m_project as it was, which is null on the first call.
			showError(e.getMessage(),e);
			return;
		}
		
		
		if(m_clientType == null){
			m_clientType = m_project.getClientType();
		}
		
		/* Store the previous client type chosen */
		if (m_clientType != null)
		{
			// Storing the type in both places makes SolutionManager and the project agree before
			// the combo selects it.
			SolutionManager.getInstance().setCurrentProjectClientType(m_clientType);
			m_project.setClientType(m_clientType);
		}
		
		String temp = m_project.getDescription();
		if(temp != null && !temp.equals("")){
			this.m_solutionDescTxt.setText(temp);
		}
		
		// The list must be loaded before updateControls, which checks the combo's selected text to
		// decide whether the client is SQL.
		loadClientsTypes(m_cmbClientType);
		
		updateControls();
		
		try {
			String dataSourceName = m_model.getObjectDisplayName("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'");
			m_dsNameTxt.setText(dataSourceName);
		} catch (ImplementationModelException e1) {
			// A failed lookup is only printed, so the name field keeps its placeholder or its
			// earlier text.
			e1.printStackTrace();
		}
	}
	
	public void setImplementationModel(IImplementationModel model) {
		
		// This must be called before setObject, which reads m_model. If the solution lookup fails,
		// m_solution stays as it was.
		this.m_model = model;
		try {
			m_solution = (Solution)model.getObject("/Solution");
		} catch (ImplementationModelException e) {
			showError(e.getMessage(),e);
		}
	
	}
	
	public boolean validate() {
		// This becomes true once setObject has found a client type. The combo's current selection
		// is not checked.
		if(m_clientType != null) {
			return true;
		}
		return false;
	}
	
	public Object getWorkingObject() {
		// Every design name comes from the data source name plus a fixed suffix. For example,
		// "Orders" gives "Orders_ag", "Orders_q", "Orders_router" and "Orders_sa", and the source
		// data source is plain "Orders". An empty name gives "_ag", "_q" and so on.
		m_project.setDatasourceName(m_dsNameTxt.getText());
		m_solution.getDesignNames().setAgentAdapter(m_dsNameTxt.getText()+"_ag");
		m_solution.getDesignNames().setAgentBinding(m_dsNameTxt.getText()
				+ "_ag");
		m_solution.getDesignNames().setQueueBinding(m_dsNameTxt.getText()
				+ "_q");
		m_solution.getDesignNames().setQueueDatasource(m_dsNameTxt.getText()
				+ "_q");
		m_solution.getDesignNames().setRouterAdapter(m_dsNameTxt.getText()
				+ "_router");
		m_solution.getDesignNames().setRouterBinding(m_dsNameTxt.getText()
				+ "_router");
		m_solution.getDesignNames().setSAAdapter(m_dsNameTxt.getText()
				+ "_sa");
		m_solution.getDesignNames().setSABinding(m_dsNameTxt.getText()
				+ "_sa");
		m_solution.getDesignNames().setSADatasource(m_dsNameTxt.getText()
				+ "_sa");
		m_solution.getDesignNames().setSourceDatasource(m_dsNameTxt.getText());
		m_solution.getDesignNames().setSADatasource(m_dsNameTxt.getText()+"_sa");
		
		// The combo's text replaces whatever client type setObject stored on the project.
		m_project.setClientType(m_cmbClientType.getText());
		SolutionManager.getInstance().setCurrentProjectClientType(m_cmbClientType.getText());
		
		m_project.setStagingArea(m_btnStagingArea.getSelection());
		// The semaphore receives "true" or "false", matching the checkbox, including a checkbox
		// forced on for SQL clients.
		setSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingArea'", m_btnStagingArea.getSelection());

		
		try {
			m_model.setObjectDisplayName("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'", m_dsNameTxt.getText());
		} catch (ImplementationModelException e) {
			// A failure to store the display name is shown, but the client type is still recorded
			// and the working object is still returned.
			showError(e.getMessage(),e);
		}
		
		SolutionManager.getInstance().setCurrentProjectClientType(m_cmbClientType.getText());
		
		return workingObject;
	}
	
	public Object[] getControlArguments() {
		return null;
	}
	
	/**
	 * Looks up the semaphore at the model path given by key. If the lookup fails or finds nothing,
	 * the method does nothing.
	 */
	private void setSemaphoreValue(String key, boolean selected) {
		Semaphore semaphore;
		try {
			semaphore = (Semaphore) m_model.getObject(key);
		} catch (ImplementationModelException e) {
			semaphore = null;
		}
		if (semaphore != null) {
			semaphore.setSelectedValue(Boolean.toString(selected)
					.toLowerCase());
		}
	}
	
	/**
	 * Reloads the list and controls each time the page is shown, so changes made to the project
	 * elsewhere are picked up. Without a project (its lookup failed) nothing is shown.
	 */
	public void onActivate()
	{
		if (m_project == null)
			return;
		loadClientsTypes(m_cmbClientType);
		updateControls();
		super.onActivate();
	}
	
	@Override
	public boolean setFocus() {
		// Focus goes to the data source name, the page's only editable text field.
		return m_dsNameTxt.setFocus();
	}

}
