/*
 * Checks, when the page is activated, that the deployment machines can be reached, and shows the
 * result on the page. onActivate calls checkMachineConnection, which always tests the server
 * machine and tests the client and staging-area machines only when their semaphores are set. Each
 * test borrows a pooled connection and returns it at once. A failure stops the run, writes the
 * message in red and fires an invalid event. Full success writes the verified text in the normal
 * colour and fires a valid event. setImplementationModel must be called before activation, because
 * both lookups dereference the model field.
 */
package com.melvatra.solution.deploy;

import com.melvatra.connect.common.ui.UIConst;
import com.melvatra.connect.common.ui.UIUtil;
import com.melvatra.connect.common.ui.components.StyledTextEx;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.solution.connection.ConnectionException;
import com.melvatra.solution.connection.ConnectionManager;
import com.melvatra.solution.connection.MachineConnection;
import com.melvatra.solution.dialogs.ErrorTypes;
import com.melvatra.solution.guide.ui.AbstractGuideComposite;
import com.melvatra.solution.model.objects.machine.Machine;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.plugin.SolutionPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class FrmDeployConnectionValidator extends AbstractGuideComposite
{
	/**
	 * Static, so one colour object is shared by every instance of the page.
	 */
	private static final Color RED = new Color(Display.getCurrent(), UIConst.COLOR_RED);

	private Object workingObject;
	private StyledTextEx m_txtDescription;

	private IImplementationModel model;

	public FrmDeployConnectionValidator (Composite parent)
    {
        super(parent);
        buildPage();
    }

    public void setObject(Object obj)
	{
		// Clears any earlier message and reports the page as valid before storing the object.
		fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true); //$NON-NLS-1$
		workingObject = obj;
	}
	
	public void setImplementationModel(IImplementationModel m)
	{
		this.model = m;
	}

	public boolean checkMachineConnection()
	{
		// Sets red first so any failure text below shows in red; only the all-pass path resets the
		// colour.
		m_txtDescription.setForeground(RED);
		
		// The checks run in a fixed order, server then client then staging area, and stop at the
		// first failure. For example, with HasClientMachine set to "TRUE" and the client
		// unreachable, the client message is shown and the staging area is never tried.
		if (!validateMachine("/Solution/Machines/Machine@name='ServerMachine'")) 
		{
			fireValidationEvent(this, Messages.getString(
					"FrmDeployConnectionValidator.CANNOT_CONNECT_TO_SERVER"), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON, false);
			m_txtDescription.setText(Messages.getString(
					"FrmDeployConnectionValidator.CANNOT_CONNECT_TO_SERVER"));
			return false;
		}

		// An absent semaphore, a failed lookup or any value other than "true" in any case counts
		// as false, so that machine is skipped rather than failed.
		if (getSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasClientMachine'"))
			if (!validateMachine("/Solution/Machines/Machine@name='ClientMachine'")) 
			{
				fireValidationEvent(this, Messages.getString(
						"FrmDeployConnectionValidator.CANNOT_CONNECT_TO_CLIENT"), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON, false);
				m_txtDescription.setText(Messages.getString(
						"FrmDeployConnectionValidator.CANNOT_CONNECT_TO_CLIENT"));
				return false;
			}

		
		if (getSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'"))
			if (!validateMachine("/Solution/Machines/Machine@name='StagingAreaMachine'")) 
			{
				fireValidationEvent(this, Messages.getString(
						"FrmDeployConnectionValidator.CANNOT_CONNECT_TO_STAGING_AREA"), ErrorTypes.ERROR_MESSAGE_RED_CIRCLE_ICON, false);
				m_txtDescription.setText(Messages.getString(
						"FrmDeployConnectionValidator.CANNOT_CONNECT_TO_STAGING_AREA"));
				return false;
			}

		
		m_txtDescription.setForeground(getForeground());
		// The verified message and the finish prompt are joined with no separator, so any spacing
		// must come from the message texts.
		m_txtDescription.setText(
				new StringBuffer (Messages.getString("FrmDeployConnectionValidator.CONNECT_VERIFIED")).
				append(Messages.getString("FrmDeployConnectionValidator.PRESS_FINISH_TO_DEPLOY")).toString());

		fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true); //$NON-NLS-1$
		
		return true;
	}
	
	/**
	 * @param key
	 * @return boolean
	 */
	private boolean getSemaphoreValue(String key)
	{
		// Returns true only when the semaphore exists and its selected value equals "true"
		// ignoring case, such as "True". A lookup exception is shown to the user and treated as
		// false.
		Semaphore semaphore;
		try
		{
			semaphore =  (Semaphore) model.getObject(key); 
		}
		catch (ImplementationModelException e1)
		{
            showError(e1.getMessage(), e1);
			return false;
		}	
		return semaphore != null ? 
				semaphore.getSelectedValue().equalsIgnoreCase("true") : false;	//$NON-NLS-1$
	}

	private boolean validateMachine(String key)
	{
		// A failed model lookup returns false without showing anything. Success means only that a
		// connection could be borrowed; the connection is never used.
		Machine machine;
		
		try
		{
			machine = (Machine) model.getObject(key);
		}
		catch (ImplementationModelException e)
		{
			return false;
		}
		MachineConnection machineConnection = new MachineConnection(machine);
		// The adapter and workspace names are fixed strings, the same for every machine checked.
		machineConnection.setAdapter("acadmin"); //$NON-NLS-1$
		machineConnection.setWorkspace("acadmin"); //$NON-NLS-1$

		try
		{
			// The manager's result replaces the local reference, so the finally block below
			// returns the borrowed connection object.
			machineConnection = ConnectionManager.getInstance().borrowConnection(machineConnection);
		}
		catch (ConnectionException e)
		{
			return false;
		}
		finally
		{
			// Gives the connection back only when one is held. Errors while returning it are
			// swallowed, so the result depends only on whether the borrow succeeded.
			if (machineConnection.getConnection() != null) 
				try
				{
					ConnectionManager.getInstance().returnConnection(machineConnection, 
							machineConnection.getConnection());
				}
				catch (ConnectionException e)
				{
				}
		}
		
		return true;
	}


	public Object getWorkingObject()
	{
		// Has the side effect of firing a valid event each time it is read.
		fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true); //$NON-NLS-1$

		return workingObject;
	}

	public Object[] getControlArguments()
	{
		return null;
	}

	
    private void buildPage()
    {
		// Wizard resources are initialised before any control is created.
		SolutionPlugin.getDefault().initSolutionWizardResources();

		GridLayout layout = new GridLayout(1, true);
		layout.verticalSpacing = 0;
		setLayout(layout); 
		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Composite com1 = UIUtil.createSection(this, 
				Messages.getString("FrmDeployConnectionValidator.DEPLOY"),  //$NON-NLS-1$
				null,
				new GridData(GridData.FILL_BOTH),
				new GridLayout(1, false),
				false,
				null);
		
		// The description text is created here and filled only by checkMachineConnection.
		m_txtDescription = new StyledTextEx(com1, SWT.READ_ONLY, false);
		m_txtDescription.setWordWrap(true);
		m_txtDescription.setLayoutData(new GridData(GridData.FILL_BOTH));
		m_txtDescription.setForeground(RED);

	}
    
    /**
     * The check runs again on every activation, so the text always shows the latest result.
     */
    public void onActivate()
    {
    	super.onActivate();
    	checkMachineConnection(); 
    }	
}
