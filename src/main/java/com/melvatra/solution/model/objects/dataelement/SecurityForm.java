/*
 * Builds a guide page with an owner text row and a credentials block, and keeps a DataElement in
 * step with them. setImplementationModel must run before setObject, because setObject queries the
 * stored model for machines. setObject reads the element's data source info to decide whether the
 * owner row shows, then loadSavedInformation copies the saved user name, password and owner into
 * the widgets. Owner edits go into the element as they are typed, while user name and password
 * reach it only through getWorkingObject.
 */
package com.melvatra.solution.model.objects.dataelement;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Authenticator;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.project.Xfolder;
import com.melvatra.connect.common.infrastructure.plugin.DataSourceInfo;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.components.AuthenticatorComposite;
import com.melvatra.connect.common.ui.events.ModificationEvent;
import com.melvatra.connect.common.ui.events.ModificationListener;
import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.dialogs.ErrorTypes;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.machine.MachineType;
import com.melvatra.solution.plugin.SolutionPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class SecurityForm extends AbstractGuideComposite {

	private IImplementationModel model = null;
	@SuppressWarnings("unused")
	private ImplementationProject project;
	private Authenticator authenticator = new Authenticator();
	@SuppressWarnings("unused")
	private Machine machine = null;
	private DataElement data = null;

	/**
	 * Model path whose Machine children setObject scans.
	 */
	public final String SERVER_MACHINE_STRING_KEY = "/Solution/Machines/";
	/**
	 * Read once when the class loads, from a fixed workspace descriptor; if that descriptor is not
	 * an Xfolder, the cast fails and class initialization fails with it.
	 */
	public static final String USERS = ((Xfolder) WorkspaceManager.getDescriptor(14)).getName();

	private Text owner = null;

	private AuthenticatorComposite authenticatorComposite = null;
	@SuppressWarnings("unused")
	private Color parentColor;
	private boolean valid = false;
	@SuppressWarnings("unused")
	private String userPath;
	/**
	 * Display name of a fixed DataElement path, filled by setImplementationModel; stays null if
	 * that lookup fails.
	 */
	String dsName;
	/**
	 * Set by setObject from the data source info, and read by loadSavedInformation to show or
	 * collapse the owner row.
	 */
	boolean hasOwner = false;
	private Composite ownerComposite = null;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            parent composite
	 */
	public SecurityForm(final Composite parent) {
		super(parent);
		parentColor = parent.getBackground();
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));

		buildPage(parent);

		updateControl();
	}

	@SuppressWarnings("unused")
	private void buildPage(Composite parent) {
		FormToolkit toolkit = UIUtil.getToolkit();
		
		Composite client = toolkit.createComposite(this, SWT.WRAP);
		client.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		client.setLayout(new GridLayout(1, false));
	
		// Kept in a field so that loadSavedInformation can resize and hide the whole owner row
		// later.
		ownerComposite = toolkit.createComposite(client);
		ownerComposite.setLayoutData(new GridData(
				GridData.FILL_HORIZONTAL));
		ownerComposite.setLayout(new GridLayout(2, false));

		toolkit.createLabel(ownerComposite, Messages
				.getString("SecurityForm.DEFAULT_OWNER"), //$NON-NLS-1$
				SWT.LEFT);
		owner = toolkit.createText(ownerComposite, "", SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData();
		gd.horizontalIndent = 10;
		gd.widthHint = 200;
		owner.setLayoutData(gd);
		// Every change writes the text into the DataElement, so setObject must have set data
		// first; owner.setText in loadSavedInformation fires this too and writes the same value
		// back.
		owner.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				data.setOwnerName(owner.getText());
				updateControl();
			}
		});

		authenticatorComposite = new AuthenticatorComposite(client, SWT.NONE,
				16, true) ;
		authenticatorComposite.addModificationListener(new ModificationListener() {

			public void dataModified(ModificationEvent e) {
				updateControl();

			}

		});
		// Maps the composite's status to this page's event: a valid status, or an invalid one with
		// both fields empty, becomes a blank info message marked valid; any other invalid status
		// is passed on with its own message and type.
		authenticatorComposite.addValidationListener(new ValidationListener() {

			public void statusChanged(ValidationEvent e) {
				if (e.isValid)
					fireValidationEvent(this,"", ErrorTypes.INFO_MESSAGE_NO_ICON, true) ;
				
				// empty credentials are accepted
				else if (authenticatorComposite.getUserName().equals("") && authenticatorComposite.getPassword().equals("")) //$NON-NLS-1$ //$NON-NLS-2$
					fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true) ; //$NON-NLS-1$
				else
					fireValidationEvent(this, e.message, e.msgType, e.isValid) ;
			}

		}) ;

		if (hasOwner){
			owner.setFocus();
		}
		
	}

	private void updateControl() {
	}

	/**
	 * An empty user name is stored as null, and a null or empty password as the empty string.
	 * loadSavedInformation therefore restores credentials only when a non-empty user name was
	 * saved.
	 */
	@SuppressWarnings("unused")
	private void handleAuthentication() {
		if (authenticatorComposite.getUserName().equals("")) {
			data.setUsername(null);
		} else {
			data.setUsername(authenticatorComposite.getUserName());
		}
		if (authenticatorComposite.getPassword() == null
				|| authenticatorComposite.getPassword().equals("")) {
			data.setPassword("");
		} else {
			data.setPassword(authenticatorComposite.getPassword());
		}
	}

	/**
	 * The password is restored only together with a non-null user name, and a null owner name
	 * leaves the field's current text.
	 */
	public void loadSavedInformation() {

		if (data != null) {

			if (data.getUsername() != null) {
				authenticatorComposite.setUserName(data.getUsername());
				authenticatorComposite.setPassword(data.getPassword());
			}

			if (data.getOwnerName() != null)
				owner.setText(data.getOwnerName());

		}

		// collapse the owner row when the data source needs no owner
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalIndent = 0;
		gd.widthHint = 200;
		// Hiding the row alone would keep its space in the grid; the zero height hint removes it.
		if (!hasOwner)
			gd.heightHint = 0;
		ownerComposite.setLayoutData(gd);
		ownerComposite.setVisible(hasOwner);
	}

	/**
	 * Any object that is not a DataElement throws ClassCastException here. With no element type,
	 * hasOwner keeps its earlier value. A model error is shown and the method returns before
	 * loadSavedInformation, so the widgets keep what they showed.
	 */
	public void setObject(Object workingObject) {
		data = (DataElement) workingObject;
		if (data.getDataElementType() != null) {
			DataSourceInfo datasourceInfo = SolutionPlugin.getDefault().getDataSourceInfoByType(data.getDataElementType());
			hasOwner = datasourceInfo.isOwnerNeeded();
		}
		Object[] objectArray;
		try {
			objectArray = model.getChildren(SERVER_MACHINE_STRING_KEY, "Machine");
			// pick the first server machine
			for (int i = 0; i < objectArray.length; i++) {
				Machine m = (Machine) objectArray[i];
				if (m.getType() == MachineType.SERVER) {
					machine = (Machine) objectArray[i];
					break;
				}
			}
		} catch (ImplementationModelException e) {
			this.showError(e.getMessage(), e);
			return;
		}
		loadSavedInformation();

	}

	public boolean validate() {
		return valid;
	}

	/**
	 * Credentials are copied into the element only here, so callers get the typed user name and
	 * password only by reading the element through this method.
	 */
	public Object getWorkingObject() {
		if (authenticatorComposite.getUserName() != null)
			handleAuthentication();
		return data;
	}

	public Object[] getControlArguments() {
		return null;
	}

	/**
	 * The model is stored first, so setObject can use it even if both lookups fail; each failure
	 * is shown and the next lookup still runs.
	 */
	public void setImplementationModel(IImplementationModel model) {
		this.model = model;
		String projectKey = "ImplementationProject@name='#id#'";
		try {
			project = (ImplementationProject) model.getObject(projectKey);
		} catch (ImplementationModelException e) {
			this.showError(e.getMessage(), e);
		}

		String dataElementDS = "/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'";
		try {
			dsName = model.getObjectDisplayName(dataElementDS);
		} catch (ImplementationModelException e) {
			this.showError(e.getMessage(), e);
		}

	}

}
