/*
 * Plan-level validation rule for a Metadata object. It reports an outcome when no tables are
 * selected, and another when metadata comes from the server while the server machine is marked
 * redefined. Semaphores are read from the model given to init.
 */
package com.melvatra.solution.model.objects.metadata;

import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.guide.objects.ValidationRule;
import com.melvatra.guide.objects.ValidationRuleException;
import com.melvatra.solution.model.objects.semaphore.Semaphore;

import java.util.Vector;

public class MetadataTablesValidator extends ValidationRule {
	
	private IImplementationModel m_model;

	public void init(Object context)
	{
		m_model = (IImplementationModel) context;
	}

	public ValidationOutcome[] validate(String level, Object object) throws ValidationRuleException {
		
		Vector outs = new Vector();
		// Any other level, compared ignoring case, yields an empty outcome array; the object must
		// be a Metadata or null, or the cast fails.
		if (level.equalsIgnoreCase("Plan"))
		{
			validatePlan(outs, (Metadata) object);
		}
		
		return(convertToArray(outs));
	}
	
	private void validatePlan(Vector outs, Metadata metadata)
	{
		// Path: Origin - NoOriginTables
		if (metadata == null || metadata.getConnectTableList()==null || metadata.getConnectTableList().size() == 0)
		{
			ValidationOutcome out = new ValidationOutcome();
			// Error: No tables are selected
			out = new ValidationOutcome();
			out.setType("NoOriginTables");
			outs.add(out);
		}
		
		// Both outcomes can be reported together. The constant goes first so a null selected value
		// simply fails the match.
		if ("importFromServerMetadata".equals(getSemaphoreText("/Solution/Semaphores/MetadataOrigin@name='MetadataOrigin'"))
				&& getSemaphoreValue("/Solution/Semaphores/Semaphore@name='ServerMachineRedefined'"))
		{
			ValidationOutcome out = new ValidationOutcome();
			// Error: Server machine has been redefined
			out = new ValidationOutcome();
			out.setType("ServerMachineRedefined");
			outs.add(out);
		}

	}
	
	/**
	 * A missing semaphore or a model error gives "", which never matches an expected origin.
	 */
	private String getSemaphoreText(String key)
	{
		Semaphore semaphore;
		try
		{
			semaphore = (Semaphore) m_model.getObject(key);
		}
		catch (ImplementationModelException e)
		{
			semaphore = null;
		}
		if (semaphore == null)
		{
			return "";
		}
		return semaphore.getSelectedValue();
	}

	/**
	 * Counts as set only when the selected value is "true" in any case; a missing semaphore or a
	 * model error gives false.
	 */
	private boolean getSemaphoreValue(String key)
	{
		Semaphore semaphore;
		try
		{
			semaphore = (Semaphore) m_model.getObject(key);
		}
		catch (ImplementationModelException e)
		{
			semaphore = null;
		}
		if (semaphore == null)
		{
			return false;
		}
		return semaphore.getSelectedValue().equalsIgnoreCase("true");
	}

}
