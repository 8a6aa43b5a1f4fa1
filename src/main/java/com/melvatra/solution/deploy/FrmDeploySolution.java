/*
 * Checks that the deployment machines can be reached and shows a fixed description of the deploy
 * step. validate tests the server machine always, and the client and staging-area machines only
 * when their semaphores are set. It returns false at the first machine that fails. Any lookup or
 * connection error is shown through showError, while the page text stays the same. The model must
 * be set through setImplementationModel before validate is called.
 */
package com.melvatra.solution.deploy;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class FrmDeploySolution extends AbstractGuideComposite
{
	private Object workingObject;
	private StyledTextEx m_txtDescription;
	private StyledTextEx m_txtSummary;
	
	private IImplementationModel model;

	public FrmDeploySolution (Composite parent)
    {
        super(parent);
        buildPage();
        // Must follow buildPage, because it writes into the text control that buildPage creates.
        loadDeployDescription();
    }

    public void setObject(Object obj)
	{
		// Clears any earlier message and marks the page valid before storing the object.
		fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true); //$NON-NLS-1$
		workingObject = obj;
	}
	
	public void setImplementationModel(IImplementationModel m)
	{
		this.model = m;
	}

 	/**
 	 * Stops at the first unreachable machine. The result is only returned; no text or validation
 	 * event is produced.
 	 */
 	public boolean validate()
 	{
		if (!validateMachine("/Solution/Machines/Machine@name='ServerMachine'")) return false; //$NON-NLS-1$
		
		// The optional machines are tested only when their semaphore value is "true" in any case;
		// a missing semaphore skips the test.
		if (getSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasClientMachine'")) //$NON-NLS-1$
			if (!validateMachine("/Solution/Machines/Machine@name='ClientMachine'")) return false; //$NON-NLS-1$
		
		if (getSemaphoreValue("/Solution/Semaphores/Semaphore@name='HasStagingAreaMachine'")) //$NON-NLS-1$
			if (!validateMachine("/Solution/Machines/Machine@name='StagingAreaMachine'")) return false; //$NON-NLS-1$
		
		return true;
	}
	
	/**
	 * @param key
	 * @return boolean
	 */
	private boolean getSemaphoreValue(String key)
	{
		// A null semaphore gives false. A lookup exception is shown and also gives false, which
		// skips that machine's test.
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
		// Unlike the validator page, a failed lookup and a failed borrow are both shown to the
		// user before returning false.
		Machine machine;
		
		try
		{
			machine = (Machine) model.getObject(key);
		}
		catch (ImplementationModelException e1)
		{
            showError(e1.getMessage(), e1);
			return false;
		}
		MachineConnection machineConnection = new MachineConnection(machine);
		machineConnection.setAdapter("acadmin"); //$NON-NLS-1$
		machineConnection.setWorkspace("acadmin"); //$NON-NLS-1$

		try
		{
			// The borrowed connection replaces the local reference, so the finally block returns
			// what was actually borrowed.
			machineConnection = ConnectionManager.getInstance().borrowConnection(machineConnection);
		}
		catch (ConnectionException e)
		{
            showError(e.getMessage(), e);
			return false;
		}
		finally
		{
			// Returns the connection at once, because it is needed only to prove the machine can
			// be reached. Errors on return are ignored.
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
		// Reading the working object also fires a valid event.
		fireValidationEvent(this, "", ErrorTypes.INFO_MESSAGE_NO_ICON, true); //$NON-NLS-1$

		return workingObject;
	}

	public Object[] getControlArguments()
	{
		return null;
	}

	
    private void buildPage()
    {
		SolutionPlugin.getDefault().initSolutionWizardResources();

		GridLayout layout = new GridLayout(1, true);
		layout.verticalSpacing = 0;
		setLayout(layout); 

		setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		// The section title here is a literal, not a message key.
		Composite com1 = UIUtil.createSection(this, 
				"Deploy",  
				null,
				new GridData(GridData.FILL_BOTH),
				new GridLayout(1, false),
				false,
				null);
		
		m_txtDescription = new StyledTextEx(com1, SWT.READ_ONLY, false);
		m_txtDescription.setWordWrap(true);
		m_txtDescription.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

    
    private void loadDeployDescription()
    {
		m_txtDescription.setText(Messages.getString("FrmDeploySolution.description")); //$NON-NLS-1$
    }
}
