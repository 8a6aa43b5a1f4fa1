/*
 * Walks the model object tree depth first, runs each object's validation rules against the object
 * the engine model holds at its key, and gathers the outcomes into one array. Rules are built from
 * the plugin's validators the first time a model object type is seen and kept in a map by type
 * name. Each outcome is stamped with its rule id, may raise the object's status, and is rewritten
 * by a matching exception handler before it is stored.
 */
package com.melvatra.solution.guide.engine;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ModelObject;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.OnException;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ObjectStatus;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.guide.objects.ValidationRule;
import com.melvatra.guide.objects.ValidationRuleException;
import com.melvatra.solution.plugin.ModelObjectType;
import com.melvatra.solution.plugin.SolutionPlugin;
import com.melvatra.solution.plugin.Validator;

import java.util.HashMap;
import java.util.Stack;
import java.util.Vector;

/**
 * Runs the validation rules of the model objects and collects their outcomes
 */
public class ValidationManager {

	private IImplementationModel implementationModel;
	private SolutionGetters solutionGetters;
	private EngineModel model;
	
	/**
	 * Caches the initialised ValidationRule array per model object type name, so validators are
	 * instantiated and initialised once per type for this manager.
	 */
	private HashMap validationRules = new HashMap();
	

	public ValidationManager(IImplementationModel implementationModel, SolutionGetters solutionGetters, EngineModel model) {
		this.implementationModel = implementationModel;
		this.solutionGetters = solutionGetters;
		this.model = model;
	}
	
	
	public ValidationOutcome[] validate(String validationLevel) throws SolutionEngineException {
		// A null level validates nothing and returns null; a run with no outcomes also returns
		// null, so callers see null rather than an empty array.
		if (validationLevel == null)
			return null;
		
		Vector valOuts = new Vector();
		
		ModelObject[] modelObjects = model.getModel().getModelObject();
		// This separator string is the owner key of the top-level objects; child keys are built
		// from their parent's key by EngineModel.buildObjectKey.
		String key = Messages.getString("ValidationManager.PathSeparator"); 

		for (int i=0 ; i<modelObjects.length ; i++)
			validate(valOuts, validationLevel, key, modelObjects[i]);
		
		if (valOuts.size() == 0)
			return null;

		ValidationOutcome[] valOutsArray = new ValidationOutcome[valOuts.size()];
		for(int i=0 ; i<valOutsArray.length; i++)
			valOutsArray[i] = (ValidationOutcome) valOuts.get(i);
		
		return valOutsArray;
	}
	
	
	private void validate(Vector valOuts, String level, String ownerKey, ModelObject modelObject) throws SolutionEngineException {
		// Status is reset to OK before the rules run, so only outcomes from this pass decide it
		// through setObjectStatus.
		modelObject.setStatus(ObjectStatus.OK);
		String key = EngineModel.buildObjectKey(ownerKey, modelObject); 
		Object object = model.getObject(key);
		// Type names not yet cached are resolved through the plugin; an unregistered type stops
		// the whole run with an exception.
		ValidationRule[] objValRules = (ValidationRule[]) validationRules.get(modelObject.getType());
		if (objValRules == null) {
			ModelObjectType modelObjectType = SolutionPlugin.getDefault().getModelObjectType(modelObject.getType());
			if (modelObjectType == null) {
				throw new SolutionEngineException(Messages.getString("ValidationManager.UnknownModelObject") + modelObject.getType());
			} else {
				Validator[] validators = modelObjectType.getValidators();
				// With no validators the method returns here: nothing is cached and the children
				// of this object are not visited.
				if (validators == null) 
					return;
				objValRules = new ValidationRule[validators.length];
				for (int i=0 ; i <validators.length ; i++) {
					// Each rule is initialised and tagged with its validator's id and quick fix
					// class, which addValidationOutcome later copies onto the outcomes.
					try {
						ValidationRule valRule = validators[i].getValidator();
						valRule.init(implementationModel);
						valRule.setId(validators[i].getId());
						valRule.setQuickFixClass(validators[i].getQuickFixClass());
						objValRules[i] = valRule;  
					} catch (ClassNotFoundException e) {
						throw new SolutionEngineException(e);
					}
				}
				validationRules.put(modelObject.getType(), objValRules);
			}
		}
		for (int i=0 ; i<objValRules.length ; i++) {
			ValidationOutcome outs[];
			try {
				// A rule failure aborts the whole validation, and the outcomes collected so far
				// are not returned.
				outs = objValRules[i].validate(level, object);
			} catch (ValidationRuleException e) {
				throw new SolutionEngineException(e);
			}
			if (outs != null) {
				for(int v=0 ; v<outs.length; v++) {
					addValidationOutcome(modelObject, objValRules[i].getId(), objValRules[i].getQuickFixClass(), valOuts, outs[v]);
				}
			}
		}	
		ModelObject[] children = modelObject.getModelObject();
		// Children use this object's key as their owner key, so keys nest along the tree path.
		for (int i=0 ; i<children.length ; i++)
			validate(valOuts, level, key, children[i]);
	}

	
	/**
	 * Adds a single validation outcome to the collected outcomes, applying the
	 * model object's matching exception handler if there is one
	 * @param modelObject - the model object in context
	 * @param ruleId - the id of the validation rule that produced the outcome
	 * @param quickFixClass - the quick fix class of the validation rule
	 * @param valOuts - the collected outcomes
	 * @param outcome - the validation outcome that will be added
	 */
	public void addValidationOutcome(ModelObject modelObject, String ruleId, Class quickFixClass, Vector valOuts, ValidationOutcome outcome) {
		outcome.setValidationRule(ruleId);
		// Status takes the rule's own severity, read before a handler can overwrite it below.
		setObjectStatus(modelObject, outcome.getSeverity());		
		OnException onException = solutionGetters.getOnException(modelObject, outcome.getType());
		if (onException != null) {
				outcome.setSeverity(onException.getSeverity());
				outcome.setText(onException.getText());
				if (outcome.getText() == null)
					outcome.setText(outcome.getType());
				
				if (onException.getGuide() != null) {
					// When the handler's guide task is not active the outcome is dropped and never
					// added to the list.
					if (onException.getGuide() != null && !implementationModel.isTaskActive(onException.getGuide(), onException.getTask()))
						return;
					outcome.setGuide(onException.getGuide());
					outcome.setTask(onException.getTask());
					outcome.setStep(onException.getStep());
					// Outcomes routed to a guide task are marked as not handled by quick fix;
					// handled outcomes without a guide are marked as handled by it.
					outcome.setHandledByQuickFix(false);
				} else
					outcome.setHandledByQuickFix(true);
		}
		else
			System.out.println(Messages.getString("ValidationManager.NO_EXCEPTION_HANDLER") + modelObject.getKey());
		
		outcome.setQuickFixClass(quickFixClass);
		valOuts.add(outcome);
	}
	
	private void setObjectStatus(ModelObject modelObject, ObjectStatus severity) {
		// Status only escalates: null, NEW or OK take any severity, WARNING moves only to ERROR,
		// and ERROR stays. For example outcomes of WARNING, then ERROR, then WARNING leave ERROR.
		if (modelObject.getStatus() == null || modelObject.getStatus() == ObjectStatus.NEW || modelObject.getStatus() == ObjectStatus.OK) {
			modelObject.setStatus(severity);
		} else {
			if (modelObject.getStatus() == ObjectStatus.WARNING && severity == ObjectStatus.ERROR) {
				modelObject.setStatus(severity);
			}
		}
	}
	
	private String callPathToString(Stack callPath) {
		String path = "";
		for (int i=callPath.size()-1 ; i>=0 ; i--) {
			GuidesStackNode node = (GuidesStackNode) callPath.elementAt(i);
			if (path != "")
				path += "/";
			if (node.getTask() != null)
				path += node.getTask().getUid();
			path += "@"+node.getGuide().getUid();
		}
		return path;
	}
}
