/*
 * Builds the panel that edits one Machine: an address field with a Browse button, a port field and
 * an authentication composite. Every edit runs updateControls, which validates the address and
 * port, copies valid values into the machine and fires one event with the combined validity.
 * setObject hands in the machine and loads its saved values into the controls. getWorkingObject
 * writes NAT and credentials back, resets the model's machine semaphores and returns the same
 * machine. setImplementationModel must come before getWorkingObject, because the semaphore updates
 * look objects up in that model.
 */
package com.melvatra.solution.model.objects.machine;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Authenticator;
import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.connect.common.ui.NameValidator;
import com.melvatra.connect.common.ui.UIException;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.components.AuthenticatorComposite;
import com.melvatra.connect.common.ui.dialogs.SimpleSelectionDialog;
import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.connection.ConnectionException;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.model.objects.semaphore.Semaphore;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
*
* The class DefineMachineForm-- controller for the DefineMachine dialog.
*
*/

public class DefineMachineForm extends AbstractGuideComposite
{
	/**
	 * Set by setImplementationModel; setSemaphoreValue reads semaphores from it.
	 */
	private IImplementationModel model;
	private ImplementationProject project;

	/**
	 * The machine being edited; set by setObject, then changed in place by the listeners and by
	 * getWorkingObject.
	 */
	private Machine machine = null;
	private Text address = null;
	private Button find = null;
	private Text port = null;
	/**
	 * Port listener that marks the port as user-entered; code that sets the port text itself
	 * detaches it first, so a programmatic change does not clear isDefaultPort.
	 */
	private ModifyListener modifyListener = null;

	private NameValidator addressValidator = null;
	private NameValidator portValidator = null;

	private Vector listeners = new Vector();
	/**
	 * Machine names from UIUtil, or null when loading them failed; setMachineList can replace it.
	 */
	private List machines = null;
	/**
	 * True while the port shows the default value rather than user input; a default port skips
	 * port validation and makes onBrowse search with -1.
	 */
	private boolean isDefaultPort = true;

	private Color parentColor;
	/**
	 * Combined result of the last updateControls: address, port and authentication all valid.
	 */
	private boolean valid = false;

	private AuthenticatorComposite authComposite;

	// ******************************************************************
	public DefineMachineForm ( Composite parent ) {
		super(parent);
		// Captured before any child is built, so the composites and labels below can share the
		// parent's background.
		parentColor = parent.getBackground();
		// set this panel layout .
		setLayout(new GridLayout());
		setLayoutData(new GridData(GridData.FILL_BOTH));
		machines = null;
		try {
			// A failure is only logged, leaving the list null; the form is still built.
			machines = UIUtil.getMachineNames();
		} catch (UIException e) {
			CommonPlugin.log(IStatus.ERROR, e.getMessage(), e);
		}

		initLiveMachine(this);
	}


//*************************************************************************************************************************
	private void initLiveMachine(Composite parent){
		// Allows letters, digits, underscore, dot and hyphen in any count, so the pattern itself
		// also accepts an empty address.
		addressValidator = new NameValidator("[\\w\\.-]*", null, Messages.getString("DefineMachineForm.MACHINE_ADDRESS")); //$NON-NLS-1$ //$NON-NLS-2$
		// Needs a first digit from 1 to 9, so "0" and "080" fail here; the upper bound is checked
		// later in updateControls.
		portValidator = new NameValidator("[1-9]\\d*", null, "Port"); //$NON-NLS-1$ //$NON-NLS-2$

		// The controls must exist before the block below and updateControls touch the port and
		// address fields.
		createMachineGroup(parent);

		// Fills the fields only when a machine is already set; otherwise the port keeps the text
		// chosen in createMachineGroup.
		if (this.machine != null) {
			// load the port
			this.port.setText(Integer.toString(this.machine.getPort()));

			// load the address
			if (this.machine.getIpAddress() != null) {
				this.address.setText(this.machine.getIpAddress());
			}

			// enable the 'find' button
			this.isDefaultPort = true;

			if ( this.modifyListener != null ) {
				this.port.addModifyListener(this.modifyListener);
			}
		}
		// Validates once, so the Browse button state and the first validation event match the
		// initial values.
		updateControls();
	}
 //*************************************************************************************************************************
	public void handleSpecifiedPort ( final com.melvatra.solution.model.objects.machine.Machine machine) {
		try {
			String portStr = this.port.getText().trim();
			// Text that is not a whole number, such as "12a", is ignored and the machine keeps its
			// previous port.
			machine.setPort ( Integer.parseInt(portStr) );
		}
		catch (NumberFormatException nfe) {
		}
	}
//******************************************************************************
	public void loadSavedInformation () {
		// Without a machine nothing is loaded, but the controls are still validated below.
		if (this.machine != null) {
			// load the port
			this.port.setText(Integer.toString(this.machine.getPort()));

			// load the address
			if (this.machine.getIpAddress() != null) {
				this.address.setText(this.machine.getIpAddress());
			}
			authComposite.setNATValue( this.machine.isUseNat());
			// enable the 'find' button
			this.isDefaultPort = true;

			if ( this.modifyListener != null ) {
				// already attached when the controls were built: attached once, not twice
				this.port.removeModifyListener( this.modifyListener );
				this.port.addModifyListener( this.modifyListener );
			}
			if (this.machine.isSecured()) {
				// Credentials are looked up by the machine's "address:port" string and its name;
				// only a non-null user name or password overwrites the composite's field.
				Authenticator au = getMachineAuthentication(machine.getAuthenticatorStr(), machine.getName());
				if (au != null) {
					if (au.getUsername() != null) {
						authComposite.setUserName(au.getUsername());
					}
					if (au.getPassword() != null) {
						authComposite.setPassword(au.getPassword());
					}
				}
			}
		}
		updateControls();
	}
 //*************************************************************************************************************************
	public boolean setFocus () {
		return this.address.setFocus();
	}
 //*************************************************************************************************************************
	private void createMachineGroup ( Composite parent ) {
		FormToolkit toolkit = UIUtil.getToolkit();
		// Everything is stacked in this one-column client: the address row, the port row and the
		// authentication composite.
		Composite client = toolkit.createComposite(this, SWT.WRAP);

		setBackground ( parentColor );
		client.setBackground ( parentColor );
 		GridData grid = new GridData(GridData.FILL_HORIZONTAL);
		client.setLayoutData(grid);
		GridLayout clientLayout = new GridLayout(1, false);
		client.setLayout(clientLayout);

		Composite machineCom = new Composite(client,SWT.NONE);
		GridData machineGrid = new GridData(GridData.FILL_HORIZONTAL);
		machineCom.setBackground( parentColor);
		machineCom.setLayoutData(machineGrid);
		// Three columns: label, address text, Browse button.
		GridLayout layout = new GridLayout(3, false);
		machineCom.setLayout(layout);

		Label l = toolkit.createLabel (machineCom, "IP ad&dress {Host name}:", SWT.LEFT); //$NON-NLS-1$
		l.setBackground ( parentColor );
		l.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING));
		this.address = toolkit.createText (machineCom, "", SWT.BORDER); //$NON-NLS-1$
		if (this.machine != null) {
			this.address.setText(this.machine.getIpAddress());
		}

		// Each keystroke copies the text into the machine's name and revalidates; updateControls
		// also stores a valid address as the IP address.
		this.address.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
			    machine.setName(address.getText());
				updateControls();
			}
		});

		this.address.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		this.registerInfopops( this.address, "address" ); //$NON-NLS-1$

		this.find = toolkit.createButton(machineCom, Messages.getString("DefineMachineForm.BROWSE"), SWT.PUSH); //$NON-NLS-1$
		// Browse lists the machines found on the current port.
		this.find.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				onBrowse();
			}
		});
		this.find.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));

		//port part
		Composite portCom = toolkit.createComposite(client, SWT.WRAP);
 		GridData portGrid = new GridData(GridData.FILL_HORIZONTAL);
		portCom.setLayoutData(portGrid);
		// Two columns: port label and port text.
		GridLayout portlayout = new GridLayout(2, false);
		portCom.setLayout(portlayout);

		Label lblPort = toolkit.createLabel (portCom, Messages.getString("DefineMachineForm.AMP_PORT")); //$NON-NLS-1$
		lblPort.setBackground ( parentColor );
		if (this.machine != null) {
			// Starts from the machine's saved port, or from the workspace default when no machine
			// is set yet.
			this.port = toolkit.createText(portCom, this.machine.getPort()+"", SWT.BORDER); //$NON-NLS-1$
		} else {
			this.port = toolkit.createText(portCom, WorkspaceManager.DEFAULT_MACHINE_PORT+"", SWT.BORDER); //$NON-NLS-1$
		}

		GridData data = new GridData();
		// Fixed width hint of 30 pixels instead of filling the row.
		data.widthHint = 30;
		this.port.setLayoutData(data);
		// Gives the port field the accessible name "Port" for screen readers.
		this.port.getAccessible().addAccessibleListener( new AccessibleAdapter() {
			public void getName(AccessibleEvent e) { e.result = "Port"; } //$NON-NLS-1$
		});

		this.modifyListener = new ModifyListener()	{
			public void modifyText(ModifyEvent e) {
				// Any change, typed or pasted, counts as user input and turns on full port
				// validation.
				isDefaultPort = false;
				updateControls();
			}
		};
		this.port.addModifyListener(this.modifyListener);
		this.port.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
			}

			public void focusLost(FocusEvent e) {
				// an empty port falls back to the default port
				if (port.getText().equals("")) { //$NON-NLS-1$
					// Detached so that writing the default text below does not mark the port as
					// user-entered; it is reattached after revalidation.
					port.removeModifyListener(modifyListener);
					isDefaultPort = true;
					port.setText(WorkspaceManager.DEFAULT_MACHINE_PORT+""); //$NON-NLS-1$
					updateControls();
					port.addModifyListener(modifyListener);
				}
			}
		});
		// authentication composite
		authComposite = new AuthenticatorComposite(client, SWT.NONE, 29, true);
		authComposite.addValidationListener(new ValidationListener() {
			public void statusChanged(ValidationEvent e) {
				// An authentication error is forwarded as this form's validation event; valid
				// authentication leaves the form's validity to updateControls, which also
				// checks the address and the port.
				if (e.isValid)
					updateControls();
				else
					fireValidationEvent(DefineMachineForm.this, e.message, e.msgType, false);
			}
		});
	}

	/**
	 * Stores the composite's credentials in the workspace. An empty user name removes any stored
	 * authenticator for the machine and clears its secured flag. Otherwise a new authenticator is
	 * added when none with a user name exists yet, or the stored one is updated, and the machine
	 * is marked secured with that user profile. Errors are shown to the user, not thrown.
	 */
	private void handleAuthentication() {

		if (authComposite.getUserName().equalsIgnoreCase("")) { //$NON-NLS-1$
			Authenticator au = getMachineAuthentication( machine.getAuthenticatorStr(), machine.getName());
			// remove the machine authentication if exists
			if ( au != null && au.getUsername() != null) {
				this.machine.setSecured(false);
				WorkspaceManager.removeAuthenticator(machine.getAuthenticatorStr());
			}
		}
		else {
			// Looked up by "address:port" only, for example "host1:2551", the same key used when
			// adding or updating below.
			Authenticator au = getMachineAuthentication( machine.getAuthenticatorStr() );

			if (au.getUsername() == null) {
				try {
					// Key built from the current address and port, matching the format of
					// getAuthenticatorStr.
					setMachineAuthentication(machine.getIpAddress() + ":" + machine.getPort(), //$NON-NLS-1$
											authComposite.getUserName(),
											authComposite.getPassword());
					this.machine.setSecured(true);
					this.machine.setUserProfile(authComposite.getUserName());
				} catch (Exception e) {
					showError(e.getMessage(), e);
					// On failure the machine stays unchanged: neither secured nor given a profile.
					return;
				}
			} else {
				// Existing entry: its fields are overwritten locally and then saved through the
				// workspace.
				au.setUsername(authComposite.getUserName());
				au.setPassword(authComposite.getPassword());
				this.machine.setSecured(true);
				this.machine.setUserProfile(authComposite.getUserName());

				try {
					WorkspaceManager.updateAuthenticator( this.machine.getIpAddress() + ":" + machine.getPort(), //$NON-NLS-1$
							au.getUsername(),
							au.getPassword().toCharArray() );
				} catch (WorkspaceException e) {
					showError(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Adds an authenticator for host when none with a user name exists, otherwise updates it;
	 * workspace errors are rethrown wrapped in a ConnectionException, which handleAuthentication
	 * shows to the user.
	 */
	private void setMachineAuthentication ( String host ,
									String username, String password ) throws Exception
	{
		Authenticator authenticator = getMachineAuthentication(host);
		// If not exist, add new
		if (authenticator.getUsername() == null) {
			try {
				WorkspaceManager.addAuthenticator(host, username, password.toCharArray() );
			} catch (WorkspaceException e) {
				throw new ConnectionException(e);
			}
		} else {
			try {
				WorkspaceManager.updateAuthenticator(host, username, password.toCharArray());
			} catch (WorkspaceException e) {
				throw new ConnectionException(e);
			}
		}
	}


	private Authenticator getMachineAuthentication ( String host ) {
		return WorkspaceManager.getAuthenticator( host );
	}

	/**
	 * Passes both the "address:port" string and the machine name to the workspace lookup.
	 */
	private Authenticator getMachineAuthentication ( String addressPath, String aliasPath) {
		return WorkspaceManager.getAuthenticator( addressPath, aliasPath );
	}


	//*************************************************************************************************************************
	private void onBrowse()
	{

		// Get the port.
		int p = -1;

		// With the default port, or with text that is not a number, p stays -1 when passed to
		// findMachines.
		if (!this.isDefaultPort) {
			try { p = Integer.parseInt(this.port.getText().trim()); }
			catch (NumberFormatException nfe) {}
		}

		List machineNames = null;

		try {
			machineNames = WorkspaceManager.findMachines(p);	// Get the machines from the server
		}
		catch (WorkspaceException we) {
			// error type 5 is not reported
			if (we.getCauseErrorType() == 5) {
				// Errors of this type end the search silently; any other is logged and shown in a
				// dialog titled with the Browse button text.
				return;
			}

			CommonPlugin.log(IStatus.ERROR, we.getMessage(), we);
			MessageDialog.openError(getShell(), this.find.getText(), we.getMessage());
			return;
		}

		// A null result ends the search with no message, while an empty list warns that no machine
		// was found on the port.
		if (machineNames == null) {
			return;
		}

		if (machineNames.isEmpty()) {
			MessageDialog.openWarning(getShell(), this.find.getText(), Messages.getString("DefineMachineForm.NO_MACHINE_IN_PORT")); //$NON-NLS-1$
			return;
		}

		// Copied into an array because the selection dialog takes String[]; each element is cast
		// to String.
		String names[] = new String[machineNames.size()];

		for (int i = 0; i < machineNames.size(); i++) {
			names[i] = (String) machineNames.get(i);
		}

		SimpleSelectionDialog dialog = new SimpleSelectionDialog(getShell(), Messages.getString("DefineMachineForm.SELECT_MACHINE"), Messages.getString("DefineMachineForm.ACTIVE_MACHINES") + " " + this.port.getText(), "icons.objects.machine16", names); //$NON-NLS-1$ //$NON-NLS-2$

		// Setting the address fires its modify listener, which renames the machine and
		// revalidates.
		if (dialog.open() == Window.OK) {
			this.address.setText(dialog.getSelectedItem());
		}
	}
	//*************************************************************************************************************************

	private void updateControls () {
		// On show window, accept the default port
		if (!this.port.getEditable() && !this.port.getText().equals(WorkspaceManager.DEFAULT_MACHINE_PORT+"")) { //$NON-NLS-1$
			// A read-only port field must hold the default port; the listener is detached so the
			// reset keeps isDefaultPort true.
			this.port.removeModifyListener(this.modifyListener);
			this.port.setText(WorkspaceManager.DEFAULT_MACHINE_PORT+""); //$NON-NLS-1$
			this.isDefaultPort = true;
			this.port.addModifyListener(this.modifyListener);
		}
		
		// Collects the message and type of the last failing check.
		ValidationEvent e = new ValidationEvent(this);
		
		// Validate the address and the port
		IStatus st = null;
		String adrs = this.address.getText();

		// An invalid address does not stop the port check; if both fail, the port message set
		// later is the one reported.
		st = this.addressValidator.validate(adrs);
		boolean addressValid = NameValidator.isStatusValid(st);

		if (!addressValid) {
			e.msgType = NameValidator.toMessageType(st);
			e.message = st.getMessage();
		} else {
			// Only a valid address is copied into the machine.
			this.machine.setIpAddress(this.address.getText());
		}
		boolean portValid;
		
		// A default port is accepted without checks and is not written to the machine here.
		if (this.isDefaultPort) {
			portValid = true;
		} else {
			st = this.portValidator.validate(this.port.getText());
			portValid = NameValidator.isStatusValid(st);
			
			if (!portValid) {
				e.msgType = NameValidator.toMessageType(st);
				e.message = st.getMessage();				
			} else  {
				try {
					int i = Integer.parseInt(this.port.getText());
					// Range check after the pattern: "70000" passes the pattern but fails here,
					// and a value too large for int, such as "99999999999", fails in parseInt;
					// both give the INVALID_PORT message.
					if (i < 0 || i > 65535) {
						throw new NumberFormatException();
					}
					portValid = true;
				}
				catch (NumberFormatException nfe) {
					portValid = false;
					e.message = Messages.getString("DefineMachineForm.INVALID_PORT"); //$NON-NLS-1$
					e.msgType = IMessageProvider.ERROR;
				}
				if (portValid) {
					// Only a port that passed both checks is written to the machine.
					handleSpecifiedPort(this.machine);
				}
			}
		}		
		// Browse stays enabled only while the port is valid, since onBrowse searches on that port.
		this.find.setEnabled(portValid);
		// The authentication composite's state joins the form's validity, though its messages are
		// fired by its own listener.
		this.valid = addressValid && portValid && authComposite.isValid();
		e.isValid = this.valid;
		// One event per call, valid or not, so listeners always see the latest state.
		fireValidationEvent ( this, e.message, e.msgType, e.isValid );
	}

//	******************************************************************************
	public void setMachineList ( List machineNamesList ) {
		// Replaces the list loaded in the constructor.
		this.machines = machineNamesList;
	}
//	******************************************************************************
	public void setObject ( Object workingObject ) {
		// The cast fails for anything other than a Machine; loading needs the controls, which the
		// constructor has built.
		this.machine = (com.melvatra.solution.model.objects.machine.Machine) workingObject;
		loadSavedInformation();
	}

	public Object getWorkingObject () {
		// Order matters: NAT and credentials are stored on the machine first, since
		// handleAuthentication can change the secured flag read at the end.
		this.machine.setUseNat(this.authComposite.getNAT());
		handleAuthentication();

		// modify semaphores
		setSemaphoreValue ( "/Solution/Semaphores/Semaphore@name='ServerMachineModified'" ,false ); //$NON-NLS-1$
		setSemaphoreValue ( "/Solution/Semaphores/Semaphore@name='StagingAreaMachineModified'" ,false ); //$NON-NLS-1$
		setSemaphoreValue ( "/Solution/Semaphores/Semaphore@name='ClientMachineModified'" ,false ); //$NON-NLS-1$
		
		setSemaphoreValue ( "/Solution/Semaphores/Semaphore@name='ServerMachineInvalidSecurity'" ,false ); //$NON-NLS-1$
		setSemaphoreValue ( "/Solution/Semaphores/Semaphore@name='StagingAreaMachineInvalidSecurity'" ,false ); //$NON-NLS-1$
		setSemaphoreValue ( "/Solution/Semaphores/Semaphore@name='ClientMachineInvalidSecurity'" ,false ); //$NON-NLS-1$

		// Only a server machine also sets ServerMachineRedefined to true; client and staging-area
		// machines leave it as it is.
		if (this.machine.getType() == MachineType.SERVER) {
			setSemaphoreValue ( "/Solution/Semaphores/Semaphore@name='ServerMachineRedefined'" ,true ); //$NON-NLS-1$
		}

		// Reads the secured flag after handleAuthentication, which may have cleared it.
		if (this.machine.isSecured()) {
			this.machine.setUserProfile(this.authComposite.getUserName());
		}
		return this.machine;
	}


	public Object[] getControlArguments () {
		return null;
	}

	public void setImplementationModel(IImplementationModel model) {
		this.model = model;
		try {
			// The project is looked up by this key in the new model; a failure is shown to the
			// user and leaves the previous project in place.
			project = (ImplementationProject) model.getObject("ImplementationProject@name='#id#'"); //$NON-NLS-1$
		} catch (ImplementationModelException e) {
			showError(e.getMessage(), e);
		}
	}

	/**
	 * Writes b as the semaphore's selected value, "true" or "false". A key that is not found or
	 * fails to resolve is ignored, so a missing semaphore does not stop getWorkingObject.
	 */
	private void setSemaphoreValue(String key, boolean b) {
		Semaphore semaphore = null;
		try {
			semaphore = (Semaphore)model.getObject(key);
		} catch (ImplementationModelException e) {
			semaphore = null;
		}
		if (semaphore != null) {
			semaphore.setSelectedValue(Boolean.toString(b).toLowerCase());
		}
	}
}
