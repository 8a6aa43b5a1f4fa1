/*
 * Resolves guides, tasks, steps and buttons of the implementation plan to their plugin type
 * descriptors, and hands out the controls those types supply. Task types are reached through the
 * model object a task targets, step types through their task's type, and button types through
 * their guide's type, so each lookup walks that chain and throws SolutionEngineException where a
 * link is missing. Controls are created on first request, initialised with the implementation
 * model, and kept in the shared controls map for the life of this instance. It also finds
 * exception handlers and buttons by case-insensitive match and works out which guide buttons are
 * visible.
 */
package com.melvatra.solution.guide.engine;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Button;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Condition;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Guide;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ModelObject;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.OnException;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Step;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Task;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.model.objects.solution.Solution;
import com.melvatra.solution.plugin.ButtonType;
import com.melvatra.solution.plugin.GuideType;
import com.melvatra.solution.plugin.ModelObjectType;
import com.melvatra.solution.plugin.SolutionPlugin;
import com.melvatra.solution.plugin.StepType;
import com.melvatra.solution.plugin.TaskType;
import com.melvatra.solution.tasks.common.control.IControl;

import java.util.HashMap;

public class SolutionGetters {

	private IImplementationModel implementationModel;
	/**
	 * Used only for guide type lookup; model object types are looked up on
	 * SolutionPlugin.getDefault() instead.
	 */
	private SolutionPlugin solutionPlugin = null;
	/**
	 * Keyed by the guide, task, step or button type that gives the control, so types with equal
	 * names in different places each get their own control instance.
	 */
	private HashMap controls = new HashMap();
	private HashMap taskInfo = new HashMap();
	private EngineModel model;
	
	public SolutionGetters(IImplementationModel implementationModel, SolutionPlugin solutionPlugin, EngineModel model) {
		this.implementationModel = implementationModel;
		this.solutionPlugin = solutionPlugin;
		this.model = model;
	}	

	public String getSolutionName() throws SolutionEngineException {
		Solution solution;
		try {
			// Reads the root solution object from the engine model; a failed lookup is rethrown
			// with a localized message.
			solution = (Solution) model.getObject("/Solution");
		} catch (SolutionEngineException e) {
			throw new SolutionEngineException(Messages.getString("SolutionGetters.CANNOT_GET_SOLUTION"));
		}
		
		// An absent solution yields a null name rather than an error.
		if (solution == null)
			return null;
		
		return solution.getName();
	}
	
	public GuideType getGuideType(Guide guide) throws SolutionEngineException {
		if (guide == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.NULL_GUIDE"));
		// Returns null when the plugin knows no guide type of that name; the callers here turn
		// that into an UNKNOWN_GUIDE_TYPE exception.
		return solutionPlugin.getGuideType(guide.getType());
	}
	
	public boolean hasControl(Task task) throws SolutionEngineException {
		TaskType taskType = getTaskType(task);
		if (taskType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.TaskTypeNotFound")+task.getType());
		return taskType.hasControl();
	}
	
	public boolean hasView(Task task) throws SolutionEngineException {
		TaskType taskType = getTaskType(task);
		if (taskType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.TaskTypeNotFound")+task.getType());
		return taskType.hasView();
	}
	
	public boolean hasControl(Guide guide) throws SolutionEngineException {
		GuideType guideType = getGuideType(guide);
		if (guideType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.UNKNOWN_GUIDE_TYPE") + guide.getType());	
		return guideType.hasControl();
	}
	
	public IControl getControl(Guide guide) throws SolutionEngineException, ClassNotFoundException  {
		// A cache hit returns at once; on a miss the type is resolved again so an unknown type is
		// reported. A type whose getControl gives null is not cached, so the lookup repeats on
		// each call and null is returned.
		IControl control = (IControl) controls.get(getGuideType(guide));
		if (control == null) {
			GuideType guideType = getGuideType(guide);
			if (guideType == null)
				throw new SolutionEngineException(Messages.getString("SolutionGetters.UNKNOWN_GUIDE_TYPE") + guide.getType());	
			control = guideType.getControl();
			if (control != null) {
				// Init runs once per control, before it is cached, so every later caller gets the
				// same already initialised instance.
				control.init(implementationModel);
				controls.put(guideType, control);
			}
		}
		return control;
	}
	
	public IControl getControl(Task task) throws SolutionEngineException, ClassNotFoundException  {
		// Same lazy caching as the guide overload, keyed by the task type found through the task's
		// target model object.
		IControl control = (IControl) controls.get(getTaskType(task));
		if (control == null) {
			TaskType taskType = getTaskType(task);
			if (taskType == null)
				throw new SolutionEngineException(Messages.getString("SolutionGetters.TaskTypeNotFound") + task.getType());	
			control = taskType.getControl();
			if (control != null) {
				control.init(implementationModel);
				controls.put(taskType, control);
			}
		}
		return control;
	}
	
	public TaskType getTaskType(Task task) throws SolutionEngineException {
		// Chain: task target path, then model object in the engine model, then its type name, then
		// plugin ModelObjectType, then the task type named by task.getType(). For example a task
		// targeting an object of type X with task type Y yields X's task type Y, or null if X
		// declares no Y.
		ModelObjectType modelObjectType = getModelObjectType(task.getTarget());
		if (modelObjectType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.ModelObjectTypeNotFound") + task.getTarget());
		return modelObjectType.getTaskType(task.getType());
	}
	
	public ModelObjectType getModelObjectType(String target) throws SolutionEngineException {
		ModelObject modelObject = model.getModelObject(target);
		if (modelObject == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.MOdelObjectNotFound") + target);
		// Null here means the object's type is not registered with the plugin, which getTaskType
		// reports as ModelObjectTypeNotFound.
		return SolutionPlugin.getDefault().getModelObjectType(modelObject.getType());
	}
	
	public boolean hasControl(Task task, Step step) throws SolutionEngineException {
		StepType stepType = getStepType(task, step);
		if (stepType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.StepTypeNotFound") + step.getType());
		return stepType.hasControl();
	}
	
	public boolean hasView(Task task, Step step) throws SolutionEngineException {
		StepType stepType = getStepType(task, step);
		if (stepType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.StepTypeNotFound") + step.getType());
		return stepType.hasView();
	}
	
	public IControl getControl(Task task, Step step) throws SolutionEngineException, ClassNotFoundException  {
		// Same lazy pattern; getStepType resolves the task type first, so an unknown task type
		// fails before the step is considered.
		IControl control = (IControl) controls.get(getStepType(task, step));
		if (control == null) {
			StepType stepType = getStepType(task, step);
			if (stepType == null)
				throw new SolutionEngineException(Messages.getString("SolutionGetters.StepTypeNotFound") + step.getType());	
			control = stepType.getControl();
			if (control != null) {
				control.init(implementationModel);				
				controls.put(stepType, control);
			}
		}
		return control;
	}
	
	public StepType getStepType(Task task, Step step) throws SolutionEngineException {

		TaskType taskType = getTaskType(task);
		if (taskType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.TaskTypeNotFound") + task.getType());
		
		// Null when the task type declares no step of this type; the callers raise
		// StepTypeNotFound.
		return taskType.getStepType(step.getType());
	}

	public OnException getOnException(ModelObject modelObject, String type) {	
		OnException[] onExceptions = modelObject.getOnException();		
		// The first handler whose type matches ignoring case wins, null when none match; handlers
		// typed "Error" and "error" both match "ERROR" and the earlier one is returned.
		for (int i=0 ; i<onExceptions.length ; i++) {
			if (onExceptions[i].getType().equalsIgnoreCase(type))
				return onExceptions[i];
		}
		return null;
	}
	
	public Button[] getButtons(Guide guide, boolean showAll, SolutionEngine solutionEngine) throws SolutionEngineException {
		Button[] guideButtons = guide.getButton();
		if (guideButtons == null)
			return null;
		// Visibility is written onto the guide's own Button objects and that same array is
		// returned, so each call recomputes and overwrites the flags.
		for (int i = 0; i < guideButtons.length; i++) {
			Condition condition = guideButtons[i].getCondition();
			// Buttons without a condition are shown; others are shown when their condition holds
			// for the guide's current status.
			if (condition == null)
				guideButtons[i].setIsVisible(true);
			else
				guideButtons[i].setIsVisible(ConditionEvaluator.getInstance().evaluate(condition, guide.getStatus(), solutionEngine));
		}
		return guideButtons;
	}
	
	public Button getButton(Guide guide, String value) throws SolutionEngineException {
		Button[] guideButtons = guide.getButton();
		for (int i = 0; i < guideButtons.length; i++) {
			// Matches the button value ignoring case; first match wins, null when none.
			if (guideButtons[i].getValue().equalsIgnoreCase(value))
				return guideButtons[i];
		}
		return null;
	}
	
	public boolean hasControl(Guide guide, String buttonValue) throws SolutionEngineException {
		GuideType guideType = getGuideType(guide);
		if (guideType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.UNKNOWN_GUIDE_TYPE") + guide.getType());	
		// Button types are declared on the guide type and looked up there by value.
		ButtonType buttonType = guideType.getButton(buttonValue);
		if (buttonType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.UNKNOWN_BUTTON_VALUE") + buttonValue);
		return buttonType.hasControl();
	}
	
	public IControl getControl(Guide guide, String buttonValue) throws SolutionEngineException, ClassNotFoundException  {
		// The cache key is the ButtonType; on a miss the guide type and button type are each
		// checked so either unknown one gets its own message.
		IControl control = (IControl) controls.get(getButtonType(guide, buttonValue));
		if (control == null) {
			GuideType guideType = getGuideType(guide);
			if (guideType == null)
				throw new SolutionEngineException(Messages.getString("SolutionGetters.UNKNOWN_GUIDE_TYPE") + guide.getType());	
			ButtonType buttonType = guideType.getButton(buttonValue);
			if (buttonType == null)
				throw new SolutionEngineException(Messages.getString("SolutionGetters.UNKNOWN_BUTTON_VALUE") + buttonValue);
			control = buttonType.getControl();
			if (control != null) {
				control.init(implementationModel);
				controls.put(buttonType, control);
			}
		}
		return control;
	}

	public boolean hasView(Guide guide, String buttonValue) throws SolutionEngineException {
		GuideType guideType = getGuideType(guide);
		if (guideType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.UNKNOWN_GUIDE_TYPE") + guide.getType());	
		ButtonType buttonType = guideType.getButton(buttonValue);
		if (buttonType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.UNKNOWN_BUTTON_VALUE") + buttonValue);
		return buttonType.hasView();
	}

	public ButtonType getButtonType(Guide guide, String value) throws SolutionEngineException {
		GuideType guideType = getGuideType(guide);
		if (guideType == null)
			throw new SolutionEngineException(Messages.getString("SolutionGetters.UNKNOWN_GUIDE_TYPE") + guide.getType());	
		// Unlike hasControl and getControl, an unknown button value yields null here instead of an
		// exception.
		return guideType.getButton(value);
	}
}
