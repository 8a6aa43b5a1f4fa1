/*
 * Checks the metadata-origin semaphore in the "Plan" context, reporting an outcome typed
 * EmptyOrigin when no origin is selected or InvalidOrigin when the value is not one of the three
 * known origins. Other contexts add no outcome.
 */
package com.melvatra.solution.model.objects.semaphore.metadataorigin;

import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.guide.objects.ValidationRule;
import com.melvatra.guide.objects.ValidationRuleException;
import com.melvatra.solution.model.objects.semaphore.Semaphore;

import java.util.Vector;

public class MetadataOriginValidator extends ValidationRule {

	public MetadataOriginValidator() {
	}

	public ValidationOutcome[] validate(String context, Object object) throws ValidationRuleException {
		ValidationOutcome[] outcomeArr = null;
		ValidationOutcome out = null;
		// A null object or context returns null rather than an array.
		if (object==null || context==null) return outcomeArr;
	    Semaphore semaphore = (Semaphore)object;	
	    Vector outs = new Vector();
	    
	    if (context.equalsIgnoreCase("Plan")) {
	    	// the origin must be set to one of the known values
	    	if (semaphore.getSelectedValue()==null) {
	    		out = new ValidationOutcome();		
	    		out = new ValidationOutcome();
	    		out.setType("EmptyOrigin");
	    		outs.add(out);    			
	    	}
	    	else {
	    		String values="newMetadata;importFromServerMetadata;importFromExternalDefinition;";
	    		// Membership is tested by searching the semicolon-terminated list for the value
	    		// plus ";", so "newMetadata" is found while "NewMetadata" is not.
	    		if (values.indexOf(semaphore.getSelectedValue()+";")<0){
			    	out = new ValidationOutcome();		
		    		out = new ValidationOutcome();
		    		out.setType("InvalidOrigin");
		    		outs.add(out);    		
	    		}
	    	}
	    }
	    outcomeArr = convertToArray(outs);
	    return outcomeArr;
	}

	public void init(Object context) {
		return;
	}
	
}
