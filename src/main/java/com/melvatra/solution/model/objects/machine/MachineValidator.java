/*
 * Checks a Machine and returns its problems as ValidationOutcome entries named by type strings.
 * validate always runs validateMain first, which flags an empty name and, for client, server and
 * staging-area machines, reads per-type semaphores from the model given to init. It then adds
 * checks for the level: "Plan" checks IP, port and a live connection, and "Deployment" runs an IP
 * check inside a progress operation that reaches the list and machine through the m_outs and
 * m_machine fields. init must run before validate whenever a semaphore is looked up.
 */
package com.melvatra.solution.model.objects.machine;

import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.guide.objects.ValidationRule;
import com.melvatra.guide.objects.ValidationRuleException;
import com.melvatra.solution.connection.ServerManager;
import com.melvatra.solution.model.objects.semaphore.Semaphore;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class MachineValidator extends ValidationRule
{
	/**
	 * Outcome list and machine for the Deployment progress operation; both are set just before it
	 * is built, so the operation appends to the same list that validate returns.
	 */
	private Vector m_outs;
	private Machine m_machine;

	/**
	 * Model read by getSemaphoreValue; null until init is called.
	 */
	private IImplementationModel m_model = null;

	public void init(Object context)
	{
		m_model = (IImplementationModel) context;
		
	}

	/**
	 * Outcomes appear in check order, name and semaphore results first and then the level results;
	 * the level is matched ignoring case, so "PLAN" also runs validatePlan.
	 */
	public ValidationOutcome[] validate(String level, Object object)
		throws ValidationRuleException {
		
		Machine machine = (Machine) object;

		Vector outs = new Vector();

		validateMain(outs, machine);

		if (level.equalsIgnoreCase("Plan"))
		{
			validatePlan(outs, machine);
		}
		else if (level.equalsIgnoreCase("Deployment"))
		{
			m_outs = outs;
			m_machine = machine;
			
			IRunnableWithProgress op = new IRunnableWithProgress(){
				public void run(IProgressMonitor monitor)throws InvocationTargetException {
				    try {
				    	monitor.beginTask(Messages.getString("MachineValidator.CHECKING_CONNECTION") + m_machine.getName(),120); //$NON-NLS-1$
				    	validateDeployment(m_outs, m_machine);
				    } catch (Exception e) {
				        // run may only throw InvocationTargetException or InterruptedException, so
				        // any failure is wrapped here.
				        throw new InvocationTargetException(e);
				    } finally {
				        monitor.done();
	    			}
				}
			};
			
			try {
			     // A failure reported as WorkspaceException reaches the caller as
			     // ValidationRuleException.
			     WorkspaceManager.run(op, false);
			} catch(WorkspaceException e) {
			    throw new ValidationRuleException(e);
			}
			
		}
		
		// build outcome array
		return convertToArray(outs);

		
	}

	/**
	 * Adds at most one outcome: the else-if chain stops at the first failure, so an empty IP with
	 * port 0 yields only EmptyIP, and the connection test runs only once IP and port pass. A
	 * whitespace-only IP counts as empty.
	 */
	private void validatePlan(Vector outs, Machine machine)
	{
		if (machine.getIpAddress() == null || machine.getIpAddress().trim().length() == 0)
		{
			ValidationOutcome out = new ValidationOutcome();
			out = new ValidationOutcome();
			out.setType("EmptyIP");
			outs.add(out);
		}
		else if (machine.getPort() <= 0)
		{
			ValidationOutcome out = new ValidationOutcome();
			out = new ValidationOutcome();
			out.setType("InvalidPort");
			outs.add(out);
		}
		else if (!ServerManager.getInstance().isConnectionOk(machine))
		{
			ValidationOutcome out = new ValidationOutcome();
			out = new ValidationOutcome();
			out.setType("NoConnection");
			outs.add(out);
		}
	}

	private void validateMain(Vector outs, Machine machine)
	{
		ValidationOutcome out = null;

		// The name check is independent of the type switch, so one machine can report EmptyName
		// together with PlatformChanged and SecurityInvalid.
		if (machine.getName() == null || machine.getName().trim().length() == 0)
		{
			out = new ValidationOutcome();
			out.setType("EmptyName");
			outs.add(out);
		}
		
		// 0 = client, 1 = server, 2 = staging area
		switch (machine.getType())
		{
			case MachineType.CLIENT:
				if (getSemaphoreValue("/Solution/Semaphores/Semaphore@name='ClientMachineModified'"))
				{
					out = new ValidationOutcome();
					out.setType("PlatformChanged");
					outs.add(out);
				}
				// The short-circuit means an unsecured machine never reads the security semaphore.
				if (machine.isSecured() && getSemaphoreValue("/Solution/Semaphores/Semaphore@name='ClientMachineInvalidSecurity'"))
				{
					out = new ValidationOutcome();
					out.setType("SecurityInvalid");
					outs.add(out);
				}
				break;
			case MachineType.SERVER:
				if (getSemaphoreValue("/Solution/Semaphores/Semaphore@name='ServerMachineModified'"))
				{
					out = new ValidationOutcome();
					out.setType("PlatformChanged");
					outs.add(out);
				}
				if (machine.isSecured() && getSemaphoreValue("/Solution/Semaphores/Semaphore@name='ServerMachineInvalidSecurity'"))
				{
					out = new ValidationOutcome();
					out.setType("SecurityInvalid");
					outs.add(out);
				}
				break;
			case MachineType.STAGING_AREA:
				if (getSemaphoreValue("/Solution/Semaphores/Semaphore@name='StagingAreaMachineModified'"))
				{
					out = new ValidationOutcome();
					out.setType("PlatformChanged");
					outs.add(out);
				}
				if (machine.isSecured() && getSemaphoreValue("/Solution/Semaphores/Semaphore@name='StagingAreaInvalidSecurity'"))
				{
					out = new ValidationOutcome();
					out.setType("SecurityInvalid");
					outs.add(out);
				}
				break;
			// Any other type value gets only the name check.
			default:
				break;
		}
		
		
	}

	/**
	 * Runs inside the progress operation and checks only that an IP address is present.
	 */
	private void validateDeployment(Vector outs, Machine machine)
	{
		if (machine.getIpAddress() == null || machine.getIpAddress().trim().length() == 0)
		{
			ValidationOutcome out = new ValidationOutcome();
			out = new ValidationOutcome();
			out.setType("EmptyIP");
			outs.add(out);
		}
		
	}

	/**
	 * True only when the semaphore exists and its selected value equals "true" ignoring case:
	 * "TRUE" gives true, "yes" gives false, and a failed or empty lookup gives false.
	 */
	private boolean getSemaphoreValue(String key)
	{
		Semaphore semaphore = null;
		try {
			semaphore = (Semaphore) m_model.getObject(key);
		} catch (ImplementationModelException e1) {
			semaphore = null;
		}

		// semaphore has been never set
		if (semaphore == null) return false;
		
		return (semaphore.getSelectedValue().equalsIgnoreCase("true")); //$NON-NLS-1$
	}
}
