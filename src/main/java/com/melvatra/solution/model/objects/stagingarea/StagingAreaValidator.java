/*
 * Checks a StagingArea against the implementation model stored by init, which must run before
 * validate. For level "Plan" (in any case), validate adds plan outcomes through validatePlan. At
 * every level it then looks up the MetadataModified semaphore and adds an outcome when that
 * semaphore's selected value is "false". All outcomes gather in one Vector, which convertToArray
 * turns into the returned array.
 */
package com.melvatra.solution.model.objects.stagingarea;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.Table;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.guide.objects.ValidationRule;
import com.melvatra.guide.objects.ValidationRuleException;
import com.melvatra.solution.model.objects.metadata.Metadata;
import com.melvatra.solution.model.objects.semaphore.Semaphore;

import java.util.Iterator;
import java.util.Vector;

public class StagingAreaValidator extends ValidationRule {

	private IImplementationModel m_model = null;
	
	public void init(Object context) {
		m_model = (IImplementationModel)context;
	}

	public ValidationOutcome[] validate(String level, Object object) throws ValidationRuleException {
		Vector outs = new Vector();
		
		if (level.equalsIgnoreCase("Plan")){
			
			// object is cast only here, so other levels accept any object.
			validatePlan(outs, (StagingArea)object);
		}
		//	not sure it is the write place to put it, but lets start with this now
		Semaphore semaphore = null;
		try {
			semaphore = (Semaphore)m_model.getObject("/Solution/Semaphores/Semaphore@name='MetadataModified'");
		} catch (ImplementationModelException e) {
			// A failed lookup is treated like a missing semaphore and adds nothing.
			semaphore = null;
		}
		
		if (semaphore != null){
			if (semaphore.getSelectedValue().equalsIgnoreCase("false")){
				ValidationOutcome out = new ValidationOutcome();
				out = new ValidationOutcome();
				out.setType("MetadataModified");
				outs.add(out);
			}
		}
		
		return convertToArray(outs);
	}

	private void validatePlan(Vector outs, StagingArea stagingArea){
		// Adds EmptyCapTables when there are no capture tables. Otherwise it compares capture
		// table names, ignoring case, with the server metadata tables and adds InvalidCapTables
		// when the metadata is missing or empty or a name has no match.
		if (stagingArea == null || stagingArea.getConnectCaptureTable() == null || stagingArea.getConnectCaptureTable().size() == 0){
			ValidationOutcome out = new ValidationOutcome();
			out = new ValidationOutcome();
			out.setType("EmptyCapTables");
			outs.add(out);
		} else {
			// for each table in staging area check if metadata contains it
			Metadata metadata = null;
			try {
				metadata = (Metadata)m_model.getObject("/Solution/Machines/Machine@name='ServerMachine'/DataElement@name='DataElement'/Metadata@name='Metadata'");
			} catch (ImplementationModelException e) {
				// The exception is only printed; metadata stays null, and the branch below reports
				// InvalidCapTables.
				e.printStackTrace();
			}
			if (metadata == null || metadata.getConnectTableList() == null || metadata.getConnectTableList().size() == 0){
				ValidationOutcome out = new ValidationOutcome();
				out = new ValidationOutcome();
				out.setType("InvalidCapTables");
				outs.add(out);
			} else {
				Iterator iter = stagingArea.getConnectCaptureTable().iterator();
				while (iter.hasNext()){
					Table capTable = (Table) iter.next();
					boolean exists = false;
					Iterator iterator = metadata.getConnectTableList().iterator();
					while (iterator.hasNext()){
						Table metTable = (Table)iterator.next();
						if (capTable.getName().equalsIgnoreCase(metTable.getName())){
							exists = true;
							break;
						}
					}
					if (!exists){
						ValidationOutcome out = new ValidationOutcome();
						out = new ValidationOutcome();
						out.setType("InvalidCapTables");
						outs.add(out);
						// Stops at the first unmatched table, so at most one InvalidCapTables
						// outcome is added.
						break;
					}
				}
			}
		}
	}
}
