package com.melvatra.solution.guide.engine;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Button;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Condition;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Guide;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.GuideElement;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ImplementationPlan;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Label;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.MenuOption;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ModelObject;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.OnException;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Step;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Task;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.TaskGuide;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.CompletionStatus;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.MenuAction;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ObjectStatus;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.TaskMode;
import com.melvatra.connect.common.utilities.ClassLoaderUtil;
import com.melvatra.connect.common.utilities.XMLParsingException;
import com.melvatra.connect.common.utilities.XMLUtil;
import com.melvatra.guide.objects.EngineButton;
import com.melvatra.guide.objects.EngineGuide;
import com.melvatra.guide.objects.EngineGuideElement;
import com.melvatra.guide.objects.EngineLabel;
import com.melvatra.guide.objects.EngineMenu;
import com.melvatra.guide.objects.EngineMenuOption;
import com.melvatra.guide.objects.EngineQuickFix;
import com.melvatra.guide.objects.EngineRefresh;
import com.melvatra.guide.objects.EngineStep;
import com.melvatra.guide.objects.EngineTask;
import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.guide.objects.ImplementationModelException;
import com.melvatra.guide.objects.SolutionException;
import com.melvatra.guide.objects.ValidationOutcome;
import com.melvatra.solution.events.IConfigurationEvent;
import com.melvatra.solution.events.IConfigurationListener;
import com.melvatra.solution.events.IEngineEvent;
import com.melvatra.solution.events.IEngineListener;
import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.events.IGuideListener;
import com.melvatra.solution.events.IProblemEvent;
import com.melvatra.solution.events.IProblemListener;
import com.melvatra.solution.events.ISolutionEvent;
import com.melvatra.solution.events.ISolutionListener;
import com.melvatra.solution.events.NotificationManager;
import com.melvatra.solution.events.NotificationManagerHandler;
import com.melvatra.solution.guide.ui.IProblemViewEvent;
import com.melvatra.solution.guide.ui.IProblemViewListener;
import com.melvatra.solution.model.objects.implementationproject.ImplementationProject;
import com.melvatra.solution.plugin.GuideType;
import com.melvatra.solution.plugin.MenuOptionType;
import com.melvatra.solution.plugin.ModelObjectType;
import com.melvatra.solution.plugin.SolutionPlugin;
import com.melvatra.solution.plugin.SolutionType;
import com.melvatra.solution.plugin.StepType;
import com.melvatra.solution.plugin.TaskType;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * This class handles all internal logic for activating solution guides
 * including state monitoring and event generation.
 *
 */
public class SolutionEngine implements IGuideListener,  IProblemViewListener, IConfigurationListener, IImplementationModel {
///////////////////////////////////////////////////////////////////////////////
// Data members
///////////////////////////////////////////////////////////////////////////////
  private ImplementationPlan implementationPlan = null;
  private SolutionPlugin solutionPlugin = null;
  private SolutionGetters solutionGetters = null;
  private ValidationManager validationManager = null;
  private ConditionEvaluator conditionEvaluator = ConditionEvaluator.getInstance();
  private EngineModel model = null;
  /**
   * Maps a guide UID to a HashMap of that guide's last reported outcomes, keyed by outcome text.
   * Two outcomes with the same text share one entry.
   */
  private HashMap prevValOuts = new HashMap();
  /**
   * Plans added through init and addPlan. The top plan supplies menu options and the name cancel
   * reloads, and savePlans writes the live model into every plan in the stack. clearLists empties
   * it, which is why readers fall back to implementationPlan.
   */
  private Stack plans = new Stack();

  
  /**
   * Used by the engine to send events to the different UI and notify them about intructions. 
   */
  private NotificationManager instructionsNotificationManager = new NotificationManager() {
      // Delivers an event only when the listener implements IEngineListener and the event is an
      // IEngineEvent. Any other pairing is skipped without notice.
      protected void fireEvent(ISolutionListener listener, ISolutionEvent event) {
          if ((listener instanceof IEngineListener) && (event instanceof IEngineEvent)) {
              ((IEngineListener) listener).engineInstruction((IEngineEvent) event);
          }
      }
  };
  
  /**
   * Used by the engine to send events to the different UI and notify them about problems (validation outcomes). 
   */
  private NotificationManager problemsNotificationManager = new NotificationManager() {
      // Same filter as the instructions manager, but for problem listeners and problem events.
      protected void fireEvent(ISolutionListener listener, ISolutionEvent event) {
          if ((listener instanceof IProblemListener) && (event instanceof IProblemEvent)) {
              ((IProblemListener) listener).problemOccurred((IProblemEvent) event);
          }
      }
  };
  
  /**
   * Used by the engine to send events to the different UI and notify them about configuration changes. 
   */
  private NotificationManager configurationNotificationManager = new NotificationManager() {
      // Same filter again, for configuration listeners and configuration events.
      protected void fireEvent(ISolutionListener listener, ISolutionEvent event) {
          if ((listener instanceof IConfigurationListener) && (event instanceof IConfigurationEvent)) {
              ((IConfigurationListener) listener).configurationChange((IConfigurationEvent) event);
          }
      }
  };
  
  /**
   * Holds GuidesStackNode entries, each pairing a guide with the task that called it. The bottom
   * node is the root guide and its task is null, so a size of 1 means no subguide is open.
   */
  private Stack guidesStack = new Stack();
  /**
   * Maps a guide UID to the HashSet of enabled, non-internal task UIDs last compared. Refresh
   * detection depends on it.
   */
  private HashMap enabledTasksByGuide = new HashMap();
  /**
   * Maps a guide UID to the HashSet of completed task UIDs last compared. createEngineRefresh also
   * removes erroneous tasks from this set.
   */
  private HashMap completedTasksByGuide = new HashMap();
  /**
   * Overwritten by every getTasks(Guide) call with that guide's currently visible tasks.
   */
  private HashMap tasksByGuide = new HashMap();
  /**
   * Maps a task UID to validation text. gotoTask fills it before showing a guide, and the next
   * createEngineRefresh merges it and then empties it.
   */
  private HashMap erroneousTasks = new HashMap();

  /**
   * Solution type used by control menu options when the model holds no ImplementationProject
   * object.
   */
  private static final String WELCOME_GUIDE_TYPE  = "Welcome Type";
  /**
   * A plan with this name is never reloaded by cancel.
   */
  private static final String DEFAULT_PROJECT_NAME = "WelcomeGuide";
  
  private Task monitorTask = null;
  private IControl monitorControl;
  
///////////////////////////////////////////////////////////////////////////////
// Public methods
///////////////////////////////////////////////////////////////////////////////
  /**
   * Creates the engine and registers its notification managers.
   */
  public SolutionEngine() {
    // The notification managers are registered under fixed names. These three names must stay in
    // step with finish().
    solutionPlugin = SolutionPlugin.getDefault();
    NotificationManagerHandler nmh = NotificationManagerHandler.getInstance();
    nmh.addNotificationManager("SOLUTION_ENGINE", instructionsNotificationManager);
    nmh.addNotificationManager("PROBLEMS", problemsNotificationManager);
    nmh.addNotificationManager("CONFIGURATION", configurationNotificationManager);
  }

  /**
   * The method reads the selected implementation plan into a internal
   * batch plan and initializes the generator for start generation.
   * @param implementationPlan A model that defines which guides are
   * part of the implementation plan.
   */
  public void init(ImplementationPlan implementationPlan) throws SolutionEngineException {
	  if ( implementationPlan == null ) {
        throw new SolutionEngineException(Messages.getString("SolutionEngine.NULL_PLAN")); //$NON-NLS-1$
	  }
	  clearLists();
	  plans.push(implementationPlan);
	  // Order matters here: SolutionGetters needs the new model, ValidationManager needs the
	  // getters, and validateImplementation below uses both.
	  this.implementationPlan = implementationPlan;
      model = new EngineModel(implementationPlan.getModel());
      solutionGetters = new SolutionGetters(this, solutionPlugin, model);
      validationManager = new ValidationManager(this, solutionGetters, model);
    // If validation fails, the new plan, model and helpers stay installed; only the exception
    // reports the failure.
    if (!validateImplementation(implementationPlan)) {
      // Prints the plan source to standard output so the rejected plan can be inspected.
      System.out.println(implementationPlan.getSource());
      throw new SolutionEngineException(Messages.getString("SolutionEngine.InvalidImplementationPlan")); //$NON-NLS-1$
    }
  }

  /**
   * This method fires start generation events for all the starting guides including events related to them.
   * @throws SolutionEngineException If it is unable to create the start generation events.
   */
  public void start() throws SolutionEngineException {
	Guide[] guides = implementationPlan.getGuide();    
	// Only a null array is rejected here. The first guide in the plan is always the entry point.
	if ( guides == null ) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.NO_GUIDES")); //$NON-NLS-1$
	}
    // The root node has no calling task, so a completed root guide never propagates its status to
    // a task.
    guidesStack.push(new GuidesStackNode(guides[0], null));
    // Internal tasks run and the guide event is sent before the menu is sent.
    enterGuide(guides[0]);
    fireShowMenuEvent(guides[0]);
  }
  
  /**
   * Called when the engine exists. It unregsiter the notification listeners from the different notification managers.
   * @throws SolutionEngineException If it cannot exit properly. 
   */
  public void finish() throws SolutionEngineException {
    // Clears the stacks and caches before the notification managers are removed.
    clearLists();
    NotificationManagerHandler nmh = NotificationManagerHandler.getInstance();
    nmh.removeNotificationManager("SOLUTION_ENGINE");
    nmh.removeNotificationManager("PROBLEMS");
    nmh.removeNotificationManager("CONFIGURATION");
  }

  /**
   * Returns the implementation model used by the engine, including all the variables, objects and their values.
   * @return The current implementation model.
   */
  public EngineModel getModel() {
	  return model;
  }

  /**
   * Obtains the current (deepest in stack) guide in the current solution plan.
   * @return The right guide.
   * @throws SolutionEngineException If it cannot find a guide.
   */
  public Guide getGuide() throws SolutionEngineException {
    // Throws even when the stack already holds a guide, as long as the plan has no guides.
    if (implementationPlan.getGuide() == null || implementationPlan.getGuide().length == 0) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.NoGuidesInSolution")); //$NON-NLS-1$
    }
    // Lazily seeds the stack with the plan's first guide and no calling task. Any call made before
    // start(), such as condition evaluation during validation, therefore sees the first guide.
    if (guidesStack.isEmpty()) {
      guidesStack.push(new GuidesStackNode(implementationPlan.getGuide(0), null));
    }
    return ((GuidesStackNode) guidesStack.peek()).getGuide();
  }

  /**
   * Returns the children objects of a specific object in the implementation model.
   * @param key The object key.
   * @param type A String representing the type of the returned objects.
   * @return An array with the children objects. If there are no children return null.
   * @throws ImplementationModelException If the parent object is not found or if a child object's type is unknown.
   */
  public Object[] getChildren(String key, String type) throws ImplementationModelException {
    ModelObject    modelObject  = model.getModelObject(key);
    ModelObject [] modelObjects = modelObject.getModelObject();
    Vector         childrenVector = new Vector();
    // Children keep their order in the model. Only those whose type equals the given type exactly
    // are kept.
    for (int i=0; i<modelObjects.length; i++) {
      if (modelObjects[i].getType().equals(type)) {
        String objectKey = EngineModel.buildObjectKey(key, modelObjects[i]);
        try {
          childrenVector.add(model.getObject(objectKey));
        } catch (SolutionEngineException e) {
          throw new ImplementationModelException(e);
        }
      }
    }
    // An empty result is returned as null, not as an empty array, so callers must check for null.
    if (childrenVector.size() == 0) {
      return null;
    }
    Object [] childrenArray = new Object[childrenVector.size()];
    for (int i=0; i<childrenArray.length; i++) {
      childrenArray[i] = childrenVector.get(i);
    }
    return childrenArray;
  }
  
  /**
   * Returns all the children objects of a specific object in the implementation model.
   * @param key The object key.
   * @return An array with the children objects. If there are no children return null.
   * @throws ImplementationModelException If the parent object is not found.
   */
  public Object[] getChildren(String key) throws ImplementationModelException {
    ModelObject    modelObject  = model.getModelObject(key);
    ModelObject [] modelObjects = modelObject.getModelObject();
    // A parent with no children returns null rather than an empty array.
    if (modelObjects.length == 0) {
      return null;
    }
    Object [] childrenArray = new Object[modelObjects.length];
    for (int i=0; i<modelObjects.length; i++) {
      // Each child key is built from this parent key, so the keys stay under the parent's path.
      String objectKey = EngineModel.buildObjectKey(key, modelObjects[i]);
      try {
        childrenArray[i] = model.getObject(objectKey);
      } catch (SolutionEngineException e) {
        throw new ImplementationModelException(e);
      }
    }
    return childrenArray;
  }
  
  /**
   * Returns the keys of the children objects of a specific object in the implementation model.
   * @param key The object key.
   * @param type A String representing the type of the return children's keys.
   * @return An array with the children's keys. If there are no children return null.
   * @throws ImplementationModelException If the parent object is not found or if a child object's type is unknown.
   */
  public String[] getChildrenKeys(String key, String type) throws ImplementationModelException {
    ModelObject modelObject = model.getModelObject(key);
    ModelObject[] modelObjects = modelObject.getModelObject();
    Vector childrenVector = new Vector();
    for (int i = 0; i < modelObjects.length; i++) {
      if (modelObjects[i].getType().equals(type)) {
        childrenVector.add(EngineModel.buildObjectKey(key, modelObjects[i]));
      }
    }
    if (childrenVector.size() == 0) {
      return null;
    }
    String[] childrenArray = new String[childrenVector.size()];
    for (int i = 0; i < childrenArray.length; i++) {
      childrenArray[i] = (String) childrenVector.get(i);
    }
    return childrenArray;
  }

  /**
   * Returns all the children keys of a specific object in the implementation model.
   * @param key The object key.
   * @return An array with the children's keys. If there are no children return null.
   * @throws ImplementationModelException If the parent object is not found.
   */
  public String[] getChildrenKeys(String key) throws ImplementationModelException {
    ModelObject modelObject = model.getModelObject(key);
    ModelObject[] modelObjects = modelObject.getModelObject();
    if (modelObjects.length == 0) {
      return null;
    }
    String[] childrenArray = new String[modelObjects.length];
    for (int i = 0; i < modelObjects.length; i++) {
      childrenArray[i] = EngineModel.buildObjectKey(key, modelObjects[i]);
    }
    return childrenArray;
  }

  /**
   * Returns the object corresponding to the key.
   * @param key The object key.
   * @return The object.
   * @throws ImplementationModelException If the key cannot be parsed or the object doesn't exist or contains errors.
   */
  public Object getObject(String key) throws ImplementationModelException {
    try {
      return model.getObject(key);
    } catch (SolutionEngineException e) {
      throw new ImplementationModelException(e);
    }
  }

  /**
   * Adds an object to the implementation model at the right place.
   * @param parentKey The key to the parent object of the new object in the model.
   * @param type The type of the new object.
   * @param name The name of the new object.
   * @param displayName The display name of the new object.
   * @param object The new object to be added to the model.
   * @param onExceptions The on-exceptions (rolling) definitions.
   * @return The new object's key (path) if succeeded.
   * @throws ImplementationModelException If the parent object or any of the complex type objects do not exist, if the name 
   * is not needed but it was supplied, or if the new object is not a descendent object type of
   * its parent's type, or if the name is needed and wasnot supplied, or if the the new object 
   * already exists.
   */
  public String addObject(String parentKey, String type, String name,
      String displayName, Object object, OnException [] onExceptions) throws ImplementationModelException {
    // The key is built as parent, path separator, then type. For parent P, type T and name N it
    // becomes P<separator>T<name prefix>N<name postfix>. The separator and affixes come from the
    // message bundle.
    String key = parentKey + Messages.getString("SolutionEngine.PathSeparator") + type; //$NON-NLS-1$
    // With a null name the key ends at the type.
    if (name != null) {
      key = key + Messages.getString("SolutionEngine.NamePrefix") + name + Messages.getString("SolutionEngine.NamePostfix"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    try {
      model.addObject(key, displayName, object, onExceptions);
    } catch (SolutionEngineException e) {
      throw new ImplementationModelException(e);
    }
    // The built key is returned even though the model may store the object under its own rules.
    // Callers use this string as the object's key.
    return key;
  }

  /**
   * Adds an object to the implemenation model at the right place.
   * @param parentKey The key to the parent object of the new object in the model.
   * @param type The type of the new object.
   * @param name The name of the new object.
   * @param object The new object to be added to the model.
   * @param onExceptions The on-exceptions (rolling) definitions.
   * @return The key for the new object if succeeded.
   * @throws ImplementationModelException If the parent object or any of the complex type objects 
   * do not exist, if the name is not needed but it was supplied, or if
   * the new object is not a descendent object type of its parent's type, or if the name is 
   * needed and wasnot supplied, or if the the new object already exists.
   */
  public String addObject(String parentKey, 
      String type, 
      String name, 
      Object object, 
      OnException [] onExceptions) throws ImplementationModelException {
    // The display name defaults to the name.
    return addObject(parentKey, type, name, name, object, onExceptions);
  }

  /**
   * Adds an object to the implemenation model at the right place.
   * @param parentKey The key to the parent object of the new object in the model.
   * @param type The type of the new object.
   * @param name The name of the new object.
   * @param displayName The display name of the new object.
   * @param object The new object to be added to the model.
   * @return The key for the new object if succeeded.
   * @throws ImplementationModelException If the parent object or any of the complex type objects 
   * do not exist, if the name is not needed but it was supplied, or if
   * the new object is not a descendent object type of its parent's type, or if the name is 
   * needed and wasnot supplied, or if the the new object already exists.
   */
  public String addObject(String parentKey, 
      String type, 
      String name, 
      String displayName, 
      Object object) throws ImplementationModelException {
    // No on-exception definitions are passed.
    return addObject(parentKey, type, name, displayName, object, null);
  }

  /**
   * Adds an object to the implemenation model at the right place.
   * @param parentKey The key to the parent object of the new object in the model.
   * @param type The type of the new object.
   * @param name The name of the new object.
   * @param object The new object to be added to the model.
   * @return The key for the new object if succeeded.
   * @throws ImplementationModelException If the parent object does not exist, if it is 
   * not a descendent object of its parent's type, if the name was not supplied but is needed
   * or if name was supplied but it is not needed or if an object with this name already exists.
   */
  public String addObject(String parentKey, String type, String name, Object object)
      throws ImplementationModelException {
      // The display name defaults to the name, and no on-exception definitions are passed.
      return addObject(parentKey, type, name, name, object, null);
  }

  /**
   * Updates the object for the given key in the implementation model.
   * @param key The key to update
   * @param object The new object which will replace the old one. 
   * @throws ImplementationModelException If it cannot find the object of if they new one is invalid.
   */
  public void updateObject(String key, Object object) throws ImplementationModelException {
    try {
      model.updateObject(key, object);
    } catch (SolutionEngineException e) {
      throw new ImplementationModelException(e);
    }
  }

  /**
   * Deletes the object corresponding to the key from the implementation model.
   * @param key The key to the object in the model.
   * @throws ImplementationModelException If the object isn't found in the model.
   */
  public void deleteObject(String key) throws ImplementationModelException {
    try {
      model.deleteObject(key);
    } catch (SolutionEngineException e) {
      throw new ImplementationModelException(e);
    }
  }

  /**
   * Gives the first object up the hierarchy of the model that is an object type according to the typeFilter parameter.
   * @param key The key to the object in the model.
   * @param typeFilter A type for filtering.
   * @return The first object up the hierarchy, according to the filter.
   * @throws ImplementationModelException If the object cannot be found in the model.
   */
  public Object getParent(String key, String typeFilter) throws ImplementationModelException {
    Object parent = null;
    String parentKey = EngineModel.getParentKey(key, typeFilter);
    if (parentKey != null) {
      try {
        parent = model.getObject(parentKey);
      } catch (SolutionEngineException e) {
        throw new ImplementationModelException(e);
      }
    }
    return parent;
  }

  /**
   * Gives the parent object of an object in the model.
   * @param key The key to the object in the model.
   * @return The parent object if there is one.
   * @throws ImplementationModelException If the object cannot be found in the model.
   */
  public Object getParent(String key) throws ImplementationModelException {
    Object parent = null;
    String parentKey = EngineModel.getParentKey(key);
    if (parentKey != null) {
      try {
        parent = model.getObject(parentKey);
      } catch (SolutionEngineException e) {
        throw new ImplementationModelException(e);
      }
    }
    return parent;
  }

  /**
   * Gets the key for the specified parent of an object.
   * @param key The key of the object
   * @param typeFilter The type of the needed parent object.  
   * @return The key of the required parent object.
   * @throws ImplementationModelException If no key was found.
   */
  public String getParentKey(String key, String typeFilter) throws ImplementationModelException {
    return EngineModel.getParentKey(key, typeFilter);
  }

  /**
   * Gets the key for the parent of an object.
   * @param key The key of the object
   * @return The key of the required parent object.
   * @throws ImplementationModelException If no key was found.
   */
  public String getParentKey(String key) throws ImplementationModelException {
    return EngineModel.getParentKey(key);
  }
  
  /**
  * Checks if task is completed.
  * @param uid UID of task.
  * @return True if task is completed.
  */
 public boolean isTaskCompleted(String uid) {
   try {
     Task task = getTask(getGuide(), uid);
     // An unknown UID, including one whose task is currently hidden, counts as not completed.
     if (task == null) {
       return false;
     }
     return (task.getStatus() == CompletionStatus.COMPLETED);
   } catch (SolutionEngineException e) {
     // On an engine error the task is reported as completed, which is the opposite of most of the
     // other isTask* queries.
     e.printStackTrace();
     return true;
   }
 }

 /**
  * Boolean method that indicates whether a task is enabled or not according to dependencies.
  * @param uid the uid of the task for which we want to know whether it is enabled of not
  * @return boolean the correct answer whether the task is enabled
  */
 public boolean isTaskEnabled(String uid) {
   try {
     Guide guide = getGuide();
     // An unknown or hidden UID gives a null task, which the private overload reports as disabled.
     return isTaskEnabled(guide, getTask(guide, uid));
   } catch (SolutionEngineException e) {
     e.printStackTrace();
     // On an engine error the task is reported as enabled.
     return true;
   }
 }

	/**
	 * Boolean method that indicates whether a task has no step with a view or it has no step at all. 
	 * 
	 * @param uid Task UID 
	 * @return True if the task has no steps with views. 
	 */
	public boolean isTaskDirect(String uid) {
		try {
			Task task = getTask(getGuide(), uid);

			// A view on the task itself makes it non-direct before any step is checked.
			if (solutionGetters.hasView(task)) {
				return false;
			}

			Step[] steps = task.getStep();

			// A task with a null or empty step array is direct.
			if ((steps == null) || (steps.length == 0)) {
				return true;
			}

			for (int i = 0; i < steps.length; ++i) {
				if (solutionGetters.hasView(task, steps[i])) {
					return false;
				}
			}

			return true;
		} catch (SolutionEngineException e) {
			// On an engine error the task is reported as non-direct.
			return false;
		}
	}  
  
  /**
   * Checks if the guide exists depending on its type.
   * @param uid UID of the expected guide.
   * @return If the guide exists.
   * @throws ImplementationModelException  If the guide doesn't exist
   */
  public boolean guideExists(String uid) throws ImplementationModelException {
    try {
      // Returns false, not an exception, for an unknown UID. Only engine errors are rethrown.
      return getGuide(uid) != null;
    } catch (SolutionEngineException e) {
      throw new ImplementationModelException(e);
    }
  }

  /**
   * Checks if the task is inline.
   * @param uid UID of the task to check.
   * @return True if the task is inline.
   */
  public boolean isTaskInline(String uid) {
    try {
      Task task = getTask(getGuide(), uid);
      // An unknown or hidden UID counts as not inline.
      if (task == null) {
        return false;
      }
      return solutionGetters.getTaskType(task).isInline();
    } catch (SolutionEngineException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Checks if a specified task is interactive, which means it is not an internal task.
   * @param uid UID of the task whose interactiveness is tested.
   * @return True if the task is not internal.
   */
  public boolean isTaskInteractive(String uid) {
    try {
      Task task = getTask(getGuide(), uid);
      // An unknown UID is printed and reported as non-interactive.
      if (task == null) {
        System.out.println(Messages.getString("SolutionEngine.UnknownTask") + uid); //$NON-NLS-1$
        return false;
      }
      return !solutionGetters.getTaskType(task).isInternal();
    } catch (SolutionEngineException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Checks if a specified task is internal, which means it is handled by an internal control.
   * @param uid UID of the task whose internalness is tested.
   * @return boolean True if the task is internal.
   */
  public boolean isTaskInternal(String uid) {
    try {
      // An unknown UID passes a null task on to the private overload.
      return isTaskInternal(getTask(getGuide(), uid));
    } catch (SolutionEngineException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Checks whether a specified task specifies a subguide to be called in the implementation plan.
   * @param uid UID of the task to be checked.
   * @return True if the task calls a subguide.
   */
  public boolean isTaskSubguide(String uid) {
    Task task;
    try {
      task = getTask(getGuide(), uid);
    } catch (SolutionEngineException e1) {
      e1.printStackTrace();
      return false;
    }
    if (task == null) {
      System.out.println(Messages.getString("SolutionEngine.TaskNotInGuide") + uid); //$NON-NLS-1$
      return false;
    }
    // The mode is read as stored, so a task whose mode is still UNDEFINED reports false.
    return task.getTaskMode() == TaskMode.SUBGUIDE;
  }

  /**
   * Boolean method that checks if current task is expandable.
   * @param uid the uid of current task
   * @return boolean - True if current task is expandable
   */
  public boolean isTaskExpandable(String uid) {
    try {
      Task task = getTask(getGuide(), uid);
      if (task == null) {
        System.out.println(Messages.getString("SolutionEngine.UnknownTask") + uid); //$NON-NLS-1$
        return false;
      }
      // Expandability comes from the plan data, not from the task type.
      return task.getIsExpandable();
    } catch (SolutionEngineException e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Boolean method that indicates whether a task is activated (it is running) at the time the method is called.
   * @param taskId UID (String) of the task to check.
   * @return True if task is activated.
   */
  public boolean isTaskActive(String taskId) {
    try {
    	// Searches the guide currently on top of the stack.
    	return isTaskActive(getGuide().getUid(), taskId);
    } catch (SolutionEngineException e) {
      return false;
    }
  }

  /**
   * Boolean method that indicates whether a task is activated (it is running) at the time the method is called.
   * @param guideId UID (String) of the guide containing the task.
   * @param taskId UID (String) of the task to check.
   * @return True if task is activated.
   */
  public boolean isTaskActive(String guideId, String taskId) {
    try {
    	// A task counts as active when it is among the guide's currently visible tasks. Elements
    	// hidden by their conditions are excluded by getTasks.
    	return (getTask(getGuide(guideId), taskId) != null);
    } catch (SolutionEngineException e) {
      return false;
    }
  }
  
  /**
   * Sets the new value of the guide description.
   * @param uid The UID of the guide
   * @param text The new value of the guide description
   * @throws ImplementationModelException
   */
   public void setGuideDescription(String uid, String text)
      throws ImplementationModelException {
    Guide guide;
    try {
      guide = getGuide(uid);
    } catch (SolutionEngineException e) {
      // Engine errors are wrapped, and an unknown UID is reported separately below.
      throw new ImplementationModelException(e);
    }
    if (guide == null) {
      throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_GUIDE") + uid); //$NON-NLS-1$
    }
    guide.setDescription(text);
  }

  /**
   * Sets the new value of the guide title.
   * @param uid The UID of the guide
   * @param text The new value of the guide title
   * @throws ImplementationModelException
   */
  public void setGuideTitle(String uid, String text)
      throws ImplementationModelException {
    Guide guide;
    try {
      guide = getGuide(uid);
    } catch (SolutionEngineException e) {
      throw new ImplementationModelException(e);
    }
     if (guide == null) {
       throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_GUIDE") + uid); //$NON-NLS-1$
     }
   guide.setTitle(text);
  }
  
  /**
   * Sets the new value of the step description.
   * @param guideUid The UID of the guide
   * @param taskUid The UID of the task
   * @param stepUid The UID of the step
   * @param text The new value of the step description
   * @throws ImplementationModelException
   */
  public void setStepDescription(String guideUid, String taskUid, String stepUid, String text)
      throws ImplementationModelException {
    Guide guide;
    Task  task;
    Step  step;
    try {
      // A null guide UID means the guide on top of the stack.
      if (guideUid == null) {
        guide = getGuide();
      } else {
        guide = getGuide(guideUid);
      }
      if (guide == null) {
        throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_GUIDE") + guideUid); //$NON-NLS-1$
      }
      task = getTask(guide, taskUid);
      if (task == null) {
        throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNWON_TASK") + taskUid); //$NON-NLS-1$
      }
      step = getStep(task, stepUid);
      if (step == null) {
        throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_STEP") + stepUid); //$NON-NLS-1$
      }
    } catch (SolutionEngineException e) {
      throw new ImplementationModelException(e);
    }
    step.setDescription(text);
  }
  
  /**
   * Sets the new value of the step title.
   * @param guideUid The UID of the guide
   * @param taskUid The UID of the task
   * @param stepUid The UID of the step
   * @param text The new value of the step title
   * @throws ImplementationModelException
   */
  public void setStepTitle(String guideUid, String taskUid, String stepUid, String text)
      throws ImplementationModelException {
    Guide guide;
    Task  task;
    Step  step;
    try {
      // A null guide UID means the guide on top of the stack.
      if (guideUid == null) {
        guide = getGuide();
      } else {
        guide = getGuide(guideUid);
      }
      if (guide == null) {
        throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_GUIDE") + guideUid); //$NON-NLS-1$
      }
      task = getTask(guide, taskUid);
      if (task == null) {
        throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNWON_TASK") + taskUid); //$NON-NLS-1$
      }
      step = getStep(task, stepUid);
      if (step == null) {
        throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_STEP") + stepUid); //$NON-NLS-1$
      }
    } catch (SolutionEngineException e) {
      throw new ImplementationModelException(e);
    }
    step.setTitle(text);
  }

  /**
   * Sets the new value of the task description.
   * @param guideUid The UID of the guide
   * @param taskUid The UID of the task
   * @param text The new value of the task description
   * @throws ImplementationModelException
   */
  public void setTaskDescription(String guideUid, String taskUid, String text)
      throws ImplementationModelException {
    Guide guide;
    Task  task;
    try {
      // A null guide UID means the guide on top of the stack.
      if (guideUid == null) {
        guide = getGuide();
      } else {
        guide = getGuide(guideUid);
      }
      if (guide == null) {
        throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_GUIDE") + guideUid); //$NON-NLS-1$
      }
      task = getTask(guide, taskUid);
      if (task == null) {
        throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNWON_TASK") + taskUid); //$NON-NLS-1$
      }
    } catch (SolutionEngineException e) {
      throw new ImplementationModelException(e);
    }
    task.setDescription(text);
  }

  /**
   * Sets the new value of the task title.
   * @param guideUid The UID of the guide
   * @param taskUid The UID of the task
   * @param text The new value of the task title
   * @throws ImplementationModelException
   */
   public void setTaskTitle(String guideUid, String taskUid, String text)
      throws ImplementationModelException {
    Guide guide;
    Task  task;
    try {
      // A null guide UID means the guide on top of the stack.
      if (guideUid == null) {
        guide = getGuide();
      } else {
        guide = getGuide(guideUid);
      }
      if (guide == null) {
        throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_GUIDE") + guideUid); //$NON-NLS-1$
      }
      task = getTask(guide, taskUid);
      if (task == null) {
        throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_STEP") + taskUid); //$NON-NLS-1$
      }
    } catch (SolutionEngineException e) {
      throw new ImplementationModelException(e);
    }
    task.setTitle(text);
  }

  /**
   * Returns the object display name corresponding to the key.
   * @param key The object key.
   * @return The object display name
   * @throws ImplementationModelException If the key cannot be parsed or the object doesn't exist or contains errors.
   */
  public String getObjectDisplayName(String key) throws ImplementationModelException {
    ModelObject modelObject = model.getModelObject(key);
    // An unknown key is reported as an exception rather than returning null.
    if (modelObject == null) {
      throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_OBJECT") + key); //$NON-NLS-1$
    }
    return modelObject.getDisplayName();
  }
   
  /**
   * Sets the new value of the object display name.
   * @param key The object key
   * @param displayName The new value of the object display name
   * @throws ImplementationModelException If the key cannot be parsed or the object doesn't exist or contains errors.
   */
   public void setObjectDisplayName(String key, String displayName) 
       throws ImplementationModelException {
     ModelObject modelObject = model.getModelObject(key);
     if (modelObject == null) {
       throw new ImplementationModelException(Messages.getString("SolutionEngine.UNKNOWN_OBJECT") + key); //$NON-NLS-1$
     }
     // Only the model entry changes. No event is sent here; setDisplayName fires the guide event
     // afterwards.
     modelObject.setDisplayName(displayName);
   }
   
   /**
    * Sets the given status to the task.
    * @param guideUid UID of the guide of the task to set. If not supplied the current guide is assumed.
    * @param taskUid UID of the task.
    * @param status of task to set.
    * @throws ImplementationModelException
    */
   public void setTaskStatus(String guideUid, String taskUid, CompletionStatus status) 
     throws ImplementationModelException {
     Guide guide;
     Task  task;
     // A null guide UID means the guide on top of the stack.
     if (guideUid != null) {
       try {
         guide = getGuide(guideUid);
       } catch (SolutionEngineException e) {
         throw new ImplementationModelException(e);
       } 
     } 
     else {
       try {
         guide = getGuide();
       } catch (SolutionEngineException e) {
         throw new ImplementationModelException(e);
       }
     }
     try {
       task = getTask(guide, taskUid);
     } catch (SolutionEngineException e) {
       throw new ImplementationModelException(e);
     }
     // The status is set directly, bypassing the transition rules of the private setTaskStatus.
     task.setStatus(status);
     try {
       // Recomputes the guide status without refresh events. The events follow only when this
       // guide is the one shown.
       updateGuideStatus(guide, false);   
       // An identity comparison, so the refresh and buttons are sent only when the changed guide
       // is on top of the stack. Refresh mode 3 sets both bits, 1 | 2.
       if (guide == getGuide()) {
         fireRefreshEvent(3, guide);
         showButtons(guide, false);
       }
     } catch (SolutionEngineException e) {
       throw new ImplementationModelException(e);
     }
   }
   
   /**
    * Sets the mandatory of the task.
    * @param guideUid UID of the guide of the task to set. If not supplied the current guide is assumed.
    * @param taskUid UID of the task.
    * @param isMandatory boolean if the task is mandatory or not.
    * @throws ImplementationModelException
    */
   public void setTaskMandatory(String guideUid, String taskUid, boolean isMandatory) 
     throws ImplementationModelException {
     Guide guide;
     Task  task;
     if (guideUid != null) {
       try {
         guide = getGuide(guideUid);
       } catch (SolutionEngineException e) {
         throw new ImplementationModelException(e);
       }
     } 
     else {
       try {
         guide = getGuide();
       } catch (SolutionEngineException e) {
         throw new ImplementationModelException(e);
       }
     }
     try {
       task = getTask(guide, taskUid);
     } catch (SolutionEngineException e) {
       throw new ImplementationModelException(e);
     }
     // The guide status is recomputed right away, because mandatory tasks and optional tasks count
     // differently toward completion.
     task.setIsMandatory(isMandatory);
     try {
       updateGuideStatus(guide, false);   
       if (guide == getGuide()) {
         fireRefreshEvent(3, guide);
         showButtons(guide, false);
       }
     } catch (SolutionEngineException e) {
       throw new ImplementationModelException(e);
     }
   }
   
   /**
    * Method that indicated whether given menu option is enabled. 
    * This method separates between menu options in the implementation plan (that might contain conditions) and menu options for running tasks. 
    * @param option MenuOption object. If it represents a link to task then the task must be enabled. 
    * @return boolean - true if menu link is enabled
    */
   public boolean isMenuOptionEnabled(MenuOption option) {
     // Options that link to a task ignore their own conditions and follow the task's enabled
     // state.
     if (option.getAction() == MenuAction.TASK) {
       return isTaskEnabled(option.getUid());
     }
     // Falls back to implementationPlan when the plans stack is empty, which is the state right
     // after init or resetEngine.
     ImplementationPlan plan = (plans.isEmpty()) ? implementationPlan : (ImplementationPlan)plans.peek();
     try {
       // The option is enabled if either the plan's list or the current guide's list holds a
       // matching entry whose condition holds. The guide's list is checked only when the plan's
       // list gives false.
       return checkMenuOption(plan.getMenuOption(), option) ||
         checkMenuOption(getGuide().getMenuOption(), option);
     } catch (SolutionEngineException e) {
       e.printStackTrace();
       return false;
     }                                
   }

  /**
   * Helper method for isMenuOptionEnabled. Finds the option in the given list and evaluates its condition.
   * @param menuOptions The menu options to search in
   * @param option The option to look for
   * @return true if the option is found and its condition (if any) is satisfied
   */
  private boolean checkMenuOption(MenuOption[] menuOptions, MenuOption option) {
    // Only the first entry with a matching UID decides. Entries without a UID never match.
    for (int i = 0 ; i < menuOptions.length; i++) {
       if (menuOptions[i].getUid() != null && menuOptions[i].getUid().equals(option.getUid()) ) { 
         if (menuOptions[i].getCondition() != null) {
           try {
             // The condition is evaluated against the status of the guide on top of the stack.
             return ConditionEvaluator.getInstance().evaluate(menuOptions[i].getCondition(), getGuide().getStatus(), this);
           } catch (SolutionEngineException e1) {
             e1.printStackTrace();
             return false;
           }
         }
         // A matching option without a condition is enabled.
         return true;
       }
    }
    return false;
  }
  
   /**
    * Get the current plan
    * @return current plan 
    */
  public ImplementationPlan getPlan() {
    if ( plans.isEmpty() ) {
      return null;
    }
    else {
      return (ImplementationPlan)plans.peek();
    }
  }
  
  /**
  * Dispatches the given guide event to the right handler
  * @param event gui event
  */
 public synchronized void userRequest(IGuideEvent event) {
   // This is the only synchronized entry point, so UI requests are serialized against each other.
   // Engine errors are printed and swallowed, so the caller never sees a failure. A null event and
   // unknown types are ignored.
   try {
     if (event != null) {
         switch (event.getType()) {
           case IGuideEvent.SELECTED: {
             // The source must be a task UID string.
             selectTask((String) event.getSource());
             break;
           }
           case IGuideEvent.BACK: {
             back();
             break;
           }
           case IGuideEvent.NEXT: {
             next();
             break;
           }
           case IGuideEvent.DONE: {
             done(getTask());
             break;
           }
           case IGuideEvent.ENTER_GUIDE: {
             // The source must be a guide UID string.
             enterGuide((String) event.getSource());
             break;
           }
           case IGuideEvent.ENTER_TASK: {
             enterTask();
             break;
           }
           case IGuideEvent.BUTTON_PRESSED: {
             // The source must be the button value string.
             buttonPressed((String) event.getSource());
             break;
           }
           case IGuideEvent.ADD_PLAN: {
             // The source must be an ImplementationPlan.
             addPlan((ImplementationPlan) event.getSource());
             break;
           }
           case IGuideEvent.SET_DISPLAY_NAME: {
             // The source must be a two-element String array holding the object key and the new
             // display name.
             setDisplayName((String[]) event.getSource());
             break;
           }
           case IGuideEvent.CANCEL: {
             cancel();
             break;
           }
           case IGuideEvent.HELP: {
             // The source must be a task UID string.
             help((String) event.getSource());
             break;
           }
           case IGuideEvent.HOME: {
             home();
             break;
           }
           case IGuideEvent.QUICK_FIX_DONE: {
             quickFixDone();
             break;
           }
           case IGuideEvent.OPEN_EDITOR : {
             openEditor();
             break;
           }
           case IGuideEvent.CLOSE_EDITOR : {
             closeEditor();
             break;
           }
           case IGuideEvent.MENU_OPTION_SELECTED : {
             // The source must be an EngineMenuOption.
             menuOptionSelected((EngineMenuOption) event.getSource());
             break;
           }
         }
       }
      
   } catch (SolutionEngineException e) {
     e.printStackTrace();
   }
 }

  /**
   * Dispatched when user performs a quick fix of validation outcome. Fire the quick fix event to the ui.
   * @param event OutputValidationEvent
   */
  public void quickFixPerformed(IProblemViewEvent event) {
    try {
      // The event source must be the ValidationOutcome to fix.
      fireQuickFix((ValidationOutcome) event.getSource());
    }
    catch (SolutionEngineException e) {
      e.printStackTrace();
      // Failures are shown in an error dialog with no parent shell, and the dialog title comes
      // from the message bundle.
      MessageDialog.openError(null, 
          Messages.getString("SolutionEngine.ImplementationEngine"), e.getMessage()); //$NON-NLS-1$
    } 
  }

  /**
   * Dispatched when user wants to go to source of validation problem. Fire the
   * event to ui in order to move to proper guide in the guide view.
   * @param event OutputValidationEvent
   */
  public void goToCalled(IProblemViewEvent event) {
    try {
      // The event source must be the ValidationOutcome whose guide, task and step should be shown.
      gotoValidationTask( (ValidationOutcome) event.getSource());
    }
    catch (SolutionEngineException e) {
      e.printStackTrace();
      MessageDialog.openError(null, 
          Messages.getString("SolutionEngine.ImplementationEngine"), e.getMessage()); //$NON-NLS-1$
    } 
  }
  
  /**
   * Revalidates the current guide when a configuration event of type 1 arrives.
   * @param event Configuration event
   */
  public void configurationChange(IConfigurationEvent event) {
    try {
      switch (event.getType()) {
          // Only type 1 is handled, and it revalidates the current guide with refresh events.
          // Other types are ignored.
          case IConfigurationEvent.VALIDATE : {
            validate(getGuide(), true);
            break;
          }
      }
    }
    catch (SolutionEngineException e) {
      e.printStackTrace();
      MessageDialog.openError(null, 
          Messages.getString("SolutionEngine.ImplementationEngine"), e.getMessage()); //$NON-NLS-1$
    } 
  }
 
  /**
   * Add the given listener to NotificationManager in order to be notified 
   * about engine instructions. The listener will receive an EngineEvent.  
   * @param listener
   */
  public final void addEngineListener(IEngineListener listener) {
    instructionsNotificationManager.addListener(listener);
  }

  /**
   * Remove the given listener from NotificationManager.
   * @param listener
   */
  public final void removeEngineListener(IEngineListener listener) {
    instructionsNotificationManager.removeListener(listener);
  }

  /**
   * Add the given listener to NotificationManager in order to be notified 
   * about problems. The listener will receive a ProblemEvent.  
   * @param listener
   */
  public final void addProblemsListener(IProblemListener listener) {
    problemsNotificationManager.addListener(listener);
  }

  /**
   * Remove the given listener from NotificationManager.
   * @param listener
   */
  public final void removeProblemsListener(IProblemListener listener) {
    problemsNotificationManager.removeListener(listener);
  }

  /**
   * Add the given listener to NotificationManager in order to be notified 
   * about configuration changes. The listener will receive a ConfigurationEvent.  
   * @param listener
   */
  public final void addConfigurationListener(IConfigurationListener listener) {
    configurationNotificationManager.addListener(listener);
  }

  /**
   * Remove the given listener from NotificationManager.
   * @param listener
   */
  public final void removeConfigurationListener(IConfigurationListener listener) {
    configurationNotificationManager.removeListener(listener);
  }
  
///////////////////////////////////////////////////////////////////////////////
// Protected methods
///////////////////////////////////////////////////////////////////////////////
  /**
   * Fires an event which indicates that an instruction has to be shown in the Guide View.
   * @param e
   */
  protected final void fireEngineEvent(IEngineEvent e) {
    instructionsNotificationManager.broadcastEvent(e);
  }

  /**
   * Collects the information of a guide, creates an Engine guide object and
   * constructs a guide event with this information
   * @param guide guide to be fired
   * @throws SolutionEngineException if cannot find the guide type
   */
  protected final void fireGuideEvent(Guide guide) throws SolutionEngineException {
    fireEngineEvent(new EngineEvent(createEngineGuide(guide), IEngineEvent.SHOW_GUIDE));
  }

  
  /**
   * Fires a refreshEvent with relevant information for the GuideView
   * @param mode
   * @param guide
   * @throws SolutionEngineException
   */
  protected final void fireRefreshEvent(int mode, Guide guide) throws SolutionEngineException {
    // The refresh carries the cached enabled and completed task sets, together with the tasks that
    // have outcomes.
    fireEngineEvent(new EngineEvent(createEngineRefresh(mode, guide), IEngineEvent.REFRESH));
  }

  /**
   * Fires a TaskEvent with relevant information for the GuideView
   * @param task Task to be fire
   * @throws SolutionEngineException in case of itamType not found.
   */
  protected final void fireTaskEvent(Task task) throws SolutionEngineException {
    fireEngineEvent(new EngineEvent(createEngineTask(task), IEngineEvent.SHOW_TASK));
  }

  /**
   * Fires a StepEvent for the specified task and step.
   * @param task Task object
   * @param step Step object
   * @throws SolutionEngineException in case of StepType cannot be found.
   */
  protected final void fireStepEvent(Task task, Step step) throws SolutionEngineException {
    EngineStep engineStep;
    try {
      engineStep = createEngineStep(task, step);
    } catch (ClassNotFoundException e) {
        throw new SolutionEngineException(e);
    }
    fireEngineEvent(new EngineEvent(engineStep, IEngineEvent.SHOW_STEP));
  }

  /**
   * Fires a Button for the GuideView
   * @param button
   * @throws SolutionEngineException
   */
  protected final void fireShowButtonEvent(Button button) throws SolutionEngineException {
    fireEngineEvent(new EngineEvent(createEngineButton(button), IEngineEvent.SHOW_BUTTON));
  }
  
  
  /**
   * Fires the menu of the given guide for the GuideView
   * @param guide
   * @throws SolutionEngineException
   */
  protected final void fireShowMenuEvent(Guide guide) throws SolutionEngineException {
    fireEngineEvent(new EngineEvent(createEngineMenu(guide), IEngineEvent.SHOW_MENU));
  }

  /**
   * Fires a ButtonView for the GuideView
   * @param button
   * @throws SolutionEngineException
   */
  protected final void fireButtonViewEvent(Button button) throws SolutionEngineException {
    fireEngineEvent(new EngineEvent(createEngineButton(button), IEngineEvent.SHOW_BUTTON_VIEW));
  }

  /**
   * Fires quick fix event to Editor UI in order to perform proper quick fix in
   * Editor for given OuputValidation
   * @param valOutcome ValidationOutcome that was validated
   * @throws SolutionEngineException in case of problems in firing quick fix.
   */
  protected final void fireQuickFix(ValidationOutcome valOutcome) throws SolutionEngineException {
    // The outcome's guide UID is resolved against the merged plan.
    Guide guide = getGuide(valOutcome.getGuide());
    EngineQuickFix engineQuickFix; 
    if (valOutcome.getTask() != null) {
      Task task = getTask(guide, valOutcome.getTask());
      // When the outcome names a task, the quick fix receives that task's target object, created
      // empty if the model has none.
      engineQuickFix = new EngineQuickFix(this, valOutcome.getQuickFixClass(), getTarget(task));
    }
    else {
      // Outcomes without a task send a quick fix with no target.
      engineQuickFix = new EngineQuickFix(this, valOutcome.getQuickFixClass(), null);
    }
    fireEngineEvent(new EngineEvent(engineQuickFix, IEngineEvent.SHOW_QUICK_FIX));
  }

  /**
   * Fire the given validation outcome as solution problems
   * @param outs ValidationOutcomes to be fired.
   * @throws SolutionEngineException
   */
  protected final void fireValidationEvent(ValidationOutcome [] outs) 
      throws SolutionEngineException {
    ValidationOutcome [] src = outs;
    // A null array becomes an empty one so listeners receive a clearing event. clearExceptions
    // depends on this.
    if (src == null) {
      src = new ValidationOutcome [0];
    }
    problemsNotificationManager.broadcastEvent(new ProblemEvent(src, IProblemEvent.ERROR));
  }

  /**
   * Fire configuration fix (i.e., when displaying Preferences Pane with the section specified in OuputValidation.
   * @param valOutcome OuputValidation with configuration fix information
   * @throws SolutionEngineException
   */
  protected final void fireConfigurationFix(ValidationOutcome valOutcome) throws SolutionEngineException {
    // The outcome type is passed on so the listener can pick the configuration section.
    configurationNotificationManager.broadcastEvent(new ConfigurationEvent(valOutcome.getType(), IConfigurationEvent.FIX));
  }
  
///////////////////////////////////////////////////////////////////////////
// Private Methods
///////////////////////////////////////////////////////////////////////////

  /**
   * Invoked when user selects one of the options in the menu.
   * Act according to type of the menu option action.
   *
   * @param option
   * @throws SolutionEngineException
   */
  private void menuOptionSelected(EngineMenuOption option) throws SolutionEngineException {
    if (option.getAction() == MenuAction.TASK) {
      // A task option without a guide refers to a task of the current guide. It is shown, then
      // selected.
      if ( option.getGuide() == null ) {
        Task task = getTask(getGuide(), option.getUid());
        fireTaskEvent(task);
        selectTask(task);
      }
      else {
        // The empty string is passed as validation text, so if the guide has to be newly shown,
        // the task appears among the next refresh's erroneous tasks with empty text.
        gotoTask(option.getGuide(), option.getUid(), null, "");
      }
    }
    else if (option.getAction() == MenuAction.GUIDE) {
      // No calling task is recorded for a guide opened from the menu.
      showGuide(null, option.getGuide());
    }
    else { // control
     // call the corrrect control according to solution implementation
     ImplementationProject project = (ImplementationProject)model.getObject("/ImplementationProject@name='#id#'"); 
     SolutionType solutionType = null;
     if ( project == null ) {
       solutionType = SolutionPlugin.getDefault().getSolutionType(WELCOME_GUIDE_TYPE);
     }
     else {
       solutionType = SolutionPlugin.getDefault().getSolutionType(project.getImplementationType());
     }
     // The menu option's UID selects the menu option type within the solution type.
     MenuOptionType menuType = solutionType.getMenuOptionType(option.getUid());
     String controlPlugin = menuType.getControlPlugin();
     String controlPath = menuType.getControlClassPath();
     try {
     	// The control is loaded by plugin and class path on each selection, then given the engine
     	// before it is applied to the model.
     	IControl control = (IControl) ClassLoaderUtil.loadObject(controlPlugin, controlPath, null, null);
        control.init(this);
        control.applyCommand(model);
     } catch (IllegalStateException e) {
     	throw new SolutionEngineException(e.getMessage());	
     } catch (StepControlException e) {
     	throw new SolutionEngineException(e.getMessage());
     }
    }
  }

  /**
   * Cleans all stacks, localImplementationPlan and initializes the Model,
   * solutionGetter and validation manager
   * @throws SolutionEngineException
   */
  public void home() throws SolutionEngineException {
    // Saves first, so the model from before the reset is written to every open plan.
    savePlans();
    // Pops down to the root. resetEngine then empties the stack anyway, and getGuide reseeds it
    // with the welcome plan's first guide.
    while (guidesStack.size() > 1) {
      guidesStack.pop();
    }
    resetEngine();
    Guide guide = getGuide();
    Task task = guide.getCurrTask() >= 0 ? getTask() : null;
    // Setting the current task back to UNCOMPLETED lets setTaskStatus move it to COMPLETED again
    // when validation finds its target OK.
    if (task != null) {
      task.setStatus(CompletionStatus.UNCOMPLETED);
    }
    validate(guide, false);
    fireGuideEvent(guide);
    // The stored outcomes are sent explicitly, because checkValidationChanges sends nothing when
    // both the old and the new outcomes are empty. Listeners therefore always get the current
    // list.
    HashMap valOuts = (HashMap) prevValOuts.get(guide.getUid());
    ValidationOutcome [] outcomes;
    if (valOuts == null) {
      outcomes = new ValidationOutcome[0];
    } else {
      outcomes = new ValidationOutcome[valOuts.size()];
      int idx = 0;
      for (Iterator i = valOuts.keySet().iterator(); i.hasNext(); ) {
        outcomes[idx++] = (ValidationOutcome) valOuts.get(i.next());  
      }
    }
    fireValidationEvent(outcomes);
    // Mode 3 refreshes both the enabled and the completed task lists.
    fireRefreshEvent(3, guide);
    showButtons(guide, true);
    savePlans();
  }

  /**
   * Find the task by uid and shows (fires) its href attribute
   * via plugin method showHelp
   * @param uid uid of current task
   * @throws SolutionEngineException
   */
  private void help(String uid) throws SolutionEngineException {
    Task task = getTask(getGuide(), uid);
    // A task without an href opens no help.
    String href = task.getHref();
    if (href != null) {
      solutionPlugin.showHelp(href);
    }
  }
  
  /**
   * Called when cancel is clicked
   * @throws SolutionEngineException in case of problems in synchronize
   */
  private void cancel() throws SolutionEngineException {
    // At the root guide cancel does nothing.
    if (guidesStack.size() == 1) {
      return;
    }
    // Works on the top plan. The guides stack is left as it is.
    ImplementationPlan plan = (ImplementationPlan)plans.peek();
    String solutionName = plan.getName();
    // The welcome plan is never reloaded. Any other plan is reloaded from its project folder, its
    // saved model is passed to updateModel along with the live model, and the guide is shown again.
    if ( !solutionName.equals(DEFAULT_PROJECT_NAME) ) {
      ImplementationPlan savedPlan = SolutionManager.getInstance().loadProject(plan.getProject());
      SolutionManager.getInstance().updateModel(model, savedPlan.getModel());
      fireGuideEvent(getGuide());
      showButtons(getGuide(), true);
    }
  }
  
  /**
   * Sets the display for correct object. Invoked when user renamed the given object in the tree
   * @param args The key of the object and its new display name
   * @throws SolutionEngineException if cannot set the right name
   */
  private void setDisplayName(String [] args) throws SolutionEngineException  {
    try {
      // args[0] is the object key and args[1] is the new display name.
      setObjectDisplayName(args[0], args[1]);
    } catch (ImplementationModelException e) {
     throw new SolutionEngineException(e);
    }
    Guide guide = getGuide();
    // The whole guide is resent so the new name appears in the tree.
    fireGuideEvent(guide);
    showButtons(guide, true);
  }

  /**
   * Sets the 'is editor closed' in the guide to false. The guide view should open the editor.
   * @throws SolutionEngineException
   */
  private void openEditor() throws SolutionEngineException {
    Guide guide = getGuide();
    // The flag is set before validation and buttons so both see the open editor.
    guide.setIsEditorClosed(false);
    validate(guide, true);
    showButtons(guide, true);
  }

  /**
   * Sets the 'is editor closed' in the guide to true. The guide view should close the editor.
   * @throws SolutionEngineException
   */
  private void closeEditor() throws SolutionEngineException {
    Guide guide = getGuide();
    // The flag is set before validation and buttons so both see the closed editor.
    guide.setIsEditorClosed(true);
    validate(guide, true);
    showButtons(guide, true);
  }

  /**
   * Adds added plan to plans and implementation plan. Revalidates the implementation plan and fires
   * first guide of the added plan.
   * @param plan
   */
  private void addPlan(ImplementationPlan plan) throws SolutionEngineException {
    // A null plan is ignored.
    if ( plan == null ) {
      return;
    }
    plans.push(plan);
    // Before any plan has been loaded, the new plan is initialized as the main plan.
    if ( implementationPlan == null ) {
      init(plan);
    }
    else {
      // The added plan's model is merged into the live model, and its guides are appended to the
      // main plan so getGuide(uid) can find them.
      SolutionManager.getInstance().updateModel(model, plan.getModel());
      Guide [] guides = plan.getGuide();
      if (guides != null) {
        for (int i = 0; i < guides.length; i++ ){
          implementationPlan.addGuide(guides[i]);
        }
      }
      // Re-validates the whole merged plan, not just the added part.
      if (!validateImplementation(implementationPlan)) {
          System.out.println(plan.getSource());
          throw new SolutionEngineException(Messages.getString("SolutionEngine.InvalidImplementationPlan")); //$NON-NLS-1$
      }
      
  }
    Guide [] guides = plan.getGuide();
    if (guides != null && guides.length > 0) {
      enterGuide(guides[0].getUid());
    }
  }
  
  /**
   * Go to guide with given uid. If current guidesStack task is not null we do not expect it there. 
   * @param uid
   * @throws SolutionEngineException if cannot enter the right guide.
   */
  private void enterGuide(String uid) throws SolutionEngineException {
    Task currTask = null;
    Guide currGuide = getGuide();
    if (currGuide != null) {
     // A current task index below 0 means the guide has no selected task. That task becomes the
     // caller recorded for the new guide.
     int currTaskIdx = currGuide.getCurrTask();
     if (currTaskIdx >= 0) {
        currTask = getTasks(currGuide)[currTaskIdx];
     }
    }
    showGuide(currTask, uid);
  }

  /**
   * Do the correct action according to the value of the pressed button.
   * @param val value of the button to be checked.
   */
  private void buttonPressed(String val) throws SolutionEngineException {
    // The reserved button values are matched without regard to case.
    if ( val.equalsIgnoreCase("END_SUB") ) {
      endSub();
    }
    else if (val.equalsIgnoreCase("FIRST_TASK")) {
      showFirstTask();
    }
    else if (val.equalsIgnoreCase("NEXT_TASK")) {
    	showNextTask();
    }
    else if ( val.startsWith("^") ) { // call guide
      showGuide(null, val.substring(1));
    }
    else {
    	// A view takes precedence over a control. A button with neither is ignored.
    	if (solutionGetters.hasView(getGuide(), val)) {
    		fireButtonViewEvent(solutionGetters.getButton(getGuide(), val));	
    	} else if (solutionGetters.hasControl(getGuide(), val)) {
    		executeControl(getGuide(), val);
    	}
    }
  }

  /**
   * Find the task if possible and activates selectTask method
   * @param uid uid of the new task
   * @throws SolutionEngineException in case of unknown uid
   */
  private void selectTask(String uid) throws SolutionEngineException {
    Task task = getTask(getGuide(), uid);
    // An unknown or hidden UID is an error here, not a no-op.
    if (task == null) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.UnknownTaskUID") + uid); //$NON-NLS-1$
    }
    selectTask(task);
  }

  /**
   * Set the current step to -1 and activate enterTask method with the current task
   * @throws SolutionEngineException
   */
  private void enterTask() throws SolutionEngineException {
    Task task = getTask();
    if (task == null) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.NoTaskSelected")); //$NON-NLS-1$
    }
    // Resetting to -1 makes enterTask choose the first enabled step again for wizard tasks.
    task.setCurrStep(-1);
    enterTask(task);
  }

  /**
   * Find the previous step of the task. If there is no step, do nothing.
   * @throws SolutionEngineException
   */
  private void back() throws SolutionEngineException {
    Task task = getTask();
    Step [] steps = task.getStep();
    Step step = null;
    // Walks backward from the step before the current one, skipping disabled steps, and stops at
    // the first enabled step whose type has a view. Each enabled step passed becomes current along
    // the way. With steps [A view, B no view, C current], the walk goes C to B to A and shows A.
    // If no earlier step has a view, the earliest enabled step is shown. At step 0 or -1 nothing
    // happens.
    for (int i = task.getCurrStep() - 1; i >= 0; i--) {
      if (isStepEnabled(steps[i])) {
        task.setCurrStep(i);
        step = getStep(task, task.getCurrStep());
        StepType stepType = solutionGetters.getStepType(task, step);
        // A step type missing from the task type is an error.
        if (stepType == null) {
          throw new SolutionEngineException(Messages.getString("SolutionEngine.StepTypeNotFound") + step.getType()); //$NON-NLS-1$
        }
        if (stepType.hasView()) {
          break;
        }
      }
    }
    if (step != null) {
      fireStepEvent(task, step);
    }
  }

  /**
   * Find the next step of the task. If there is no step, do nothing.
   * Leaves the step if needed and enters the new one.
   * @throws SolutionEngineException
   */
  private void next() throws SolutionEngineException {
    Task task = getTask();
    // If no current step .. take first
    if (task.getCurrStep() == -1) {
      first(task);
      return;
    }
    Step step = task.getStep(task.getCurrStep());
    // The current step's control must succeed before moving on. On failure the position is kept
    // and the problem has already been shown.
    if (solutionGetters.hasControl(task, step) && (!executeControl(task, step))) {
      return;
    }
    Step [] steps = task.getStep();
    Step nextStep = null;
    // Steps without a view but with a control are executed while passing. If one fails, it stays
    // current and no step event is sent. With steps [A current, B control only, C view], B's
    // control runs and C is shown. When no later step has a view, the last enabled step is shown.
    for (int i = task.getCurrStep() + 1; i < steps.length; i++) {
      if (isStepEnabled(steps[i])) {
        task.setCurrStep(i);
        nextStep = getStep(task, task.getCurrStep());
        if (solutionGetters.hasView(task, nextStep)) {
          break;
        }
        else if (solutionGetters.hasControl(task, nextStep)) {
          if (!executeControl(task, nextStep)) {
            return;
          }
        }
      }
    }
    if (nextStep != null) {
      fireStepEvent(task, nextStep);
    }
  }
  
  /**
   * Invoked when the task is done. If the task is in the middle of wizard 
   * step we take the corresponding control of the step and execute it. Then
   * the given task is validated and the result is displayed in the UI.
   * @param task
   * @throws SolutionEngineException
   */
  private void done(Task task) throws SolutionEngineException {
    // Forcing UNCOMPLETED first lets the following validation move the task to COMPLETED.
    // setTaskStatus keeps null and INITIALIZED tasks at INITIALIZED.
    task.setStatus(CompletionStatus.UNCOMPLETED);
    // In case of starting the task without selecting it.
    if ( task.getCurrStep() == -1 ) {
      // firstStep sets the current step to the first step with a view and leaves it at -1 when
      // there is none.
      firstStep(task);
    }
    boolean executed = true;
    if ( task.getTaskMode() == TaskMode.WIZARD ) {
      Step step = task.getStep(task.getCurrStep());
      if ( solutionGetters.hasControl(task, step) ) {
        // In wizard mode the current step's control runs, and its result does not stop the task
        // control below.
        executed = executeControl(task, step);
      }
    }
    if (solutionGetters.hasControl(task)) {
      executed &= executeControl(task);
    }
    Guide guide = getGuide();   
    // Validation runs without refresh events. The guide event that follows resends the whole tree.
    // After a failed control it does not run, so the task stays as the control left it and its
    // error stays shown.
    if (executed) {
      validate(guide, false);
    }
    fireGuideEvent(guide);
    showButtons(guide, false);
    savePlans();
  }
  
  /**
   * Perform the endSub command. Finishes the current subguide and 
   * returns to previous guide in stack. 
   * @throws SolutionEngineException in case of problems to find the guide.
   */
  private void endSub() throws SolutionEngineException {
    Guide guide = getGuide();
    // The guide's control runs only when the subguide is completed.
    if ( solutionGetters.hasControl(guide) && guide.getStatus() == CompletionStatus.COMPLETED ) {
      executeControl(guide);
    }
    // mark that guide is not called as inner subguide
    guide.setOnInnerCall(false);
    // At the root there is no guide to return to.
    if (guidesStack.size() == 1) {
      return;
    }
    guidesStack.pop();
    // Returning to the root also resets the engine to the welcome guide plan.
    if (guidesStack.size() == 1) {
      resetEngine();
    }
    guide = getGuide();
    Task task = guide.getCurrTask() >= 0 ? getTask() : null;
    if (task != null) {
      task.setStatus(CompletionStatus.UNCOMPLETED);
    }
    validate(guide, false);
    fireGuideEvent(guide);
    // Sent explicitly for the same reason as in home(): an unchanged empty result would otherwise
    // send nothing.
    HashMap valOuts = (HashMap) prevValOuts.get(guide.getUid());
    ValidationOutcome [] outcomes;
    if (valOuts == null) {
      outcomes = new ValidationOutcome[0];
    } else {
      outcomes = new ValidationOutcome[valOuts.size()];
      int idx = 0;
      for (Iterator i = valOuts.keySet().iterator(); i.hasNext(); ) {
        outcomes[idx++] = (ValidationOutcome) valOuts.get(i.next());  
      }
    }
    fireValidationEvent(outcomes);
    fireRefreshEvent(3, guide);
    showButtons(guide, true);
    savePlans();
  }

  /**
   * Called after performing quick fix for problems. Save current batch plan and
   * validate current guide.
   * @throws SolutionEngineException
   */
  private void quickFixDone() throws SolutionEngineException {
    // Saves before validation so the fixed model is written to the plans first.
    savePlans();
    validate(getGuide(), true);
  }
  
  /**
   * Moves to right guide and task after choosing validation outcome to present in UI. Have no effect
   * for ouputValidating that is not related to any guide
   * @param valOutcome
   * @throws SolutionEngineException in ca of problems in fireing output validations
   */
  private void gotoValidationTask(ValidationOutcome valOutcome) throws SolutionEngineException {
    // Outcomes that are not tied to a guide are ignored.
    if ( valOutcome != null && valOutcome.getGuide() != null ) {
      gotoTask(valOutcome.getGuide(), valOutcome.getTask(), valOutcome.getStep(), valOutcome.getText());
    }
  }

  /**
   * Find the right task and step and shows it.
   * @param guideUid uid of the guide that contains the task
   * @param taskUid uid of the task to be selected
   * @param stepUid step to be selected
   * @param valText text of the ouput validation. Kept as the erroneous text of the task when its guide is newly shown.
   * @throws SolutionEngineException in case of invalid uids.
   */
  private void gotoTask(String guideUid, String taskUid, String stepUid, String valText) throws SolutionEngineException {
    Guide guide = getGuide(guideUid);  
    if ( guide == null ) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.UnknownValidationGuide") + guideUid); //$NON-NLS-1$
    }
    
    // An identity comparison with the guide on top of the stack.
    if ( guide != getGuide() ) {
      int idx;
      // Searches from the top down and matches by guide name, ignoring case, not by UID. The
      // nearest occurrence wins.
      for (idx = guidesStack.size() - 1; idx >= 0; idx--) {
        GuidesStackNode node = (GuidesStackNode)guidesStack.get(idx);
        if ( node.getGuide().getName().equalsIgnoreCase(guide.getName()) ) {
          break;
        }
      }
      // If guide is already in the stack..
      if ( idx >= 0 ) {
        // back to nodeidx level
        for (int i = guidesStack.size() - 1; i > idx; i--) {
          // Pops the guides above the match so the match becomes the top.
          guidesStack.pop();
        }
        // If got home
        if (guidesStack.size() == 1) {
          // Reaching the root resets the engine through home().
          home();
        }
        fireGuideEvent(getGuide());
        showButtons(getGuide(), true);
      }
      else {
        if ( taskUid != null ) {
    	        // Remembers the outcome text so the task is marked erroneous in the refresh sent
    	        // while the guide is shown.
    	        erroneousTasks.put(taskUid, valText);
        }
        guide.setOnInnerCall(true);
        // The guide is pushed with the current task as its caller. getTask() throws when the
        // current guide has no selected task.
        showGuide(guide.getUid());
      }
    }
    // Select the task and its step
    if ( taskUid != null ) {
      Task task = getTask(guide, taskUid);
      if ( task != null ) {
        // Uses the named step when it is enabled, otherwise the first step with a view. When
        // neither exists, the current step stays as it was.
        int stepIdx = -1;
        if (stepUid != null) {
          stepIdx = getStepIndex(task, stepUid);
        }
        if (stepIdx == -1) {
          stepIdx = getFirstStepIndex(task);
        }
        if (stepIdx != -1) {
          task.setCurrStep(stepIdx);
        }
        // The task event comes before selection, so the view can expand the task before selectTask
        // sends its step.
        fireTaskEvent(task);
        selectTask(task);
      }
    }
  }

  /**
   * Called when a task update itself
   * @param args The key of the object to be update and the new object
   * @throws SolutionEngineException is throw 
   */
  private void updateObject(Object [] args) throws SolutionEngineException {
    try {
      model.updateObject(getFullKey(getTask(), (String) args[0]), args[1]);
      savePlans();
    } catch (SolutionEngineException e) {
      throw new SolutionEngineException(e);
    }
  }

  /**
   * Sets the current task and activates start task event for the selected task
   * types of task. If status is completed, it sets it to uncompleted.
   * @param task task to be selected
   * @throws SolutionEngineException in case if problem in finding the given task 
   */
  private void selectTask(Task task) throws SolutionEngineException {
    Guide guide = getGuide();
    Task [] tasks = getTasks(guide);
    int currTask = -1;
    for (int i = 0; i < tasks.length; i++) {
      // Matching is by UID among the visible tasks of the current guide, so a hidden task is
      // rejected.
      if (tasks[i].getUid().equals(task.getUid())) {
        currTask = i;
        break;
      }
    }
    if (currTask < 0) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.UnknownTaskUID") + task.getUid()); //$NON-NLS-1$
    }
    // The current task is an index into the visible task list. It stays valid only while no
    // element's visibility changes.
    guide.setCurrTask(currTask);
    // checkValidationChanges reports a task's outcomes only after the task has been selected.
    task.setWasSelected(true);
    if (task.getStatus() == CompletionStatus.COMPLETED) {
      // Reselecting a completed task reopens it.
      task.setStatus(CompletionStatus.UNCOMPLETED);
    }
    // The mode is resolved once and then stored in the task.
    if (task.getTaskMode() == TaskMode.UNDEFINED) {
      setTaskMode(task);
    }
    // Internal tasks are selected but nothing is shown for them.
    if (task.getTaskMode() == TaskMode.INTERNAL) {
      return;
    }
    if (task.getIsExpandable()) {
      fireTaskEvent(task);
    }
    // If wizard automatically select first step
    if (task.getTaskMode() == TaskMode.WIZARD) {
      // The first step with a view is shown, but the task's current step is not changed here.
      int idx = getFirstStepIndex(task);
      if (idx >= 0) {
        fireStepEvent(task, getStep(task, idx));
      }
    }
  }

  /**
   * If taskMode is underined sets the correct one, then activates different
   * actions
   * according to task mode
   * @param task task to enter
   * @throws SolutionEngineException
   */
  private void enterTask(Task task) throws SolutionEngineException {
    if (task.getTaskMode() == TaskMode.UNDEFINED) {
      setTaskMode(task);
    }
    // Inline tasks are edited in place, so entering one only saves.
    if (task.getTaskMode() == TaskMode.INLINE) {
      savePlans();
    }
    else if (task.getTaskMode() == TaskMode.DIRECT) {
      // Direct tasks have no view step and are completed immediately.
      done(task);
    }
    else if(task.getTaskMode() == TaskMode.WIZARD) {
      // A wizard keeps its current step; only an unset one is moved to the first enabled step. The
      // step is shown, as the wizard that entered the task is open now.
      if ( task.getCurrStep() == -1 ) {
        setToFirstStep(task);
      }
      if ( task.getCurrStep() >= 0 ) {
        fireStepEvent(task, getStep(task, task.getCurrStep()));
      }
    }
    else if (task.getTaskMode() == TaskMode.SUBGUIDE) {
      // The task is recorded as the caller of the subguide.
      callGuide(task);
    }
  }

  /**
   * Checks if the given step is the first step in task
   * @param task Task to test
   * @param step Step
   * @return true if step is the first step in task
   * @throws SolutionEngineException
   */
  private boolean isFirst(Task task, Step step) throws SolutionEngineException {
    // firstStep moves the current step, so the value is saved and restored. lastStep does not move
    // it.
    int saveCurr = task.getCurrStep();
    Step fstStep = firstStep(task);
    task.setCurrStep(saveCurr);
    if (fstStep == null) {
      return false;
    }
    // Steps are compared by UID.
    return step.getUid().equals(fstStep.getUid());
  }

  /**
   * Checks if the given step is the last step in task
   * @param task Task to test
   * @param step Step
   * @return true if step is the last step in task
   * @throws SolutionEngineException
   */
  private boolean isLast(Task task, Step step) throws SolutionEngineException {
    Step lstStep = lastStep(task);
    if (lstStep == null) {
      return false;
    }
    return step.getUid().equals(lstStep.getUid());
  }

  /**
   * Find step type of Step with given uid in the the given task.
   * @param task Task that contains the step
   * @param uid UID of step
   * @return  StepType or null if cannot find the right step
   * @throws SolutionEngineException
   */
  private StepType getStepType(Task task, String uid) throws SolutionEngineException {
    // An unknown step UID gives null rather than an exception.
    Step step = getStep(task, uid);
    if (step == null) {
      return null;
    }
    return solutionGetters.getStepType(task, step);
  }

  /**
   * Find taskType of task with given uid that is defined in given guide.
   * @param guide Guide that contains the task
   * @param uid UID of task
   * @return TaskType
   * @throws SolutionEngineException if cannot find the task
   */
  private TaskType getTaskType(Guide guide, String uid) throws SolutionEngineException {
    Task task = getTask(guide, uid);
    if (task == null) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.UnknownTask") + uid); //$NON-NLS-1$
    }
    return solutionGetters.getTaskType(task);
  }

  /**
   * Gets the value of the task dependency, that is, if the task is enabled. A task is enabled (= accessible) if 
   * all its depends tasks are enabled and completed and if its condition (if has) is satisfied.
   * @param guide Guide containing the task
   * @param task Task
   * @exception SolutionEngineException Unknown guide UID or task ID
   * @return The value of the dependency 
   */
  private boolean isTaskEnabled(Guide guide, Task task) throws SolutionEngineException {
    // A null guide or task counts as disabled.
    if (guide == null || task == null) {
      return false;
    }
    String depGuideUid;
    if (task.getDepends() != null) {
      // The depends string is split by the bundle's list separator. Each token is "task" or
      // "/task" for the same guide, or "guide/task" for another guide. For example, "G2/T5" names
      // task T5 in guide G2.
      StringTokenizer dependency = new StringTokenizer(task.getDepends(), Messages.getString("SolutionEngine.ListSeparator")); //$NON-NLS-1$
      while (dependency.hasMoreTokens() ) {
        String depGuideTask = dependency.nextToken();
        depGuideUid = guide.getUid();
        String depTaskUid;
        int idx = depGuideTask.indexOf("/"); //$NON-NLS-1$
        if (idx < 0) {
          depTaskUid = depGuideTask;
        }
        else if (idx == 0) {
          depTaskUid = depGuideTask.substring(1);
        }
        else {
          depGuideUid = depGuideTask.substring(0, idx);
          depTaskUid = depGuideTask.substring(idx + 1);
        }
        // An unknown guide or task in depends is an error, not a disabled task.
        Guide depGuide = getGuide(depGuideUid);
        if (depGuide == null) {
          throw new SolutionEngineException(Messages.getString("SolutionEngine.UNKNOWN_GUIDE") + depGuideUid); //$NON-NLS-1$
        }
        Task depTask = getTask(depGuide, depTaskUid);
        if (depTask == null) {
          throw new SolutionEngineException(Messages.getString("SolutionEngine.InvalidDependencyToTask") + depTaskUid); //$NON-NLS-1$
        }
        // Dependencies are followed transitively, so the depends graph must be acyclic. Each
        // dependency must be enabled and also COMPLETED.
        if (!isTaskEnabled(depGuide, depTask)) {
          return false;
        }
        if (depTask.getStatus() != CompletionStatus.COMPLETED) {
          return false;
        }
      }
    }
    if (task.getCondition() != null) {
        // The condition is evaluated only after every dependency passes, using this guide's
        // status.
        return conditionEvaluator.evaluate(task.getCondition(), guide.getStatus(), this);
    }
    return true;
  }

  /**
   * Finds the correct task by current guide and currTask, the current task of the guide.
   * @return current Task object
   * @throws SolutionEngineException if there is no current task in the guide.
   */
  private Task getTask() throws SolutionEngineException {
    Guide guide = getGuide();
    if (guide == null) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.NoCurrentGuide")); //$NON-NLS-1$
    }
    int currTask = guide.getCurrTask();
    // A negative index means no task is selected, which is an error here.
    if (currTask < 0) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.NoCurrentTask")); //$NON-NLS-1$
    }
    // The index refers to the visible task list, just as selectTask stored it.
    return getTasks(guide)[currTask];
  }

  /**
   * Executes guide's internal tasks, fires the guide event and shows the guide's buttons. 
   * @param guide
   * @throws SolutionEngineException in case of problems in find guidetype, step Type etc.
   */
  private void enterGuide(Guide guide) throws SolutionEngineException {
    // Execute all internal tasks. 
    executeInternalTasks(guide);
    // Internal tasks run first so their results are in the guide event.
    fireGuideEvent(guide);
    showButtons(guide, true);  
  }

  /**
   * Gets current step of current task on the current guide.
   * @return  current step.
   * @throws SolutionEngineException in case there is no current task
   */
  private Step getStep() throws SolutionEngineException {
    Task task = getTask();
    // The current step index must be in range, or getStep throws.
    return getStep(task, task.getCurrStep());
  }

  /**
   * Changes the current step to the first step (if exists) and activates stepEvent set to first event
   * @param task task to seach 
   * @throws SolutionEngineException in case of error in find step type
   */
  private void first(Task task) throws SolutionEngineException {
    Step step = setToFirstStep(task);
    // Nothing is sent when no step is enabled.
    if (step != null){
    	fireStepEvent(task, step);
    }
  }  
      
  /**      
   * Changes the current step to the first enabled step (if exists)
   * @param task task to seach 
   * @return the first enabled step or null
   * @throws SolutionEngineException in case of error in evaluating the step condition
   */
  private Step setToFirstStep(Task task) throws SolutionEngineException {
    Step [] steps = task.getStep();
    Step step = null;
    // The first enabled step is taken whether or not it has a view, unlike firstStep. When none is
    // enabled, the current step is left as it was.
    for (int i = 0; i < steps.length; i++) {
      if (isStepEnabled(steps[i])) {
        task.setCurrStep(i);
        step = getStep(task, task.getCurrStep());
        break;
      }
    }
    return step;
  }  
    
  /**     
   * Invoked when reached task that needs to call subguide.
   * If the task has no guide, throws exception. 
   * @param task Task for which the subguide should be called
   * @throws SolutionEngineException in case of error in getting the guide for task.
   */
  private void callGuide(Task task) throws SolutionEngineException {
      TaskGuide taskGuide = task.getGuide();
      
    // A subguide task must name its guide.
    if (taskGuide == null) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.NoGuideInTask")); //$NON-NLS-1$
    }
    showGuide(task, taskGuide.getUid());
  }      

  /**
   * Find the object according to the target.
   * @param task Task object with the target
   * @return The object, or a new empty object if no object corresponds to the target.
   */
  private Object getTarget(Task task) throws SolutionEngineException {
    try {
      Object object = model.getObject(task.getTarget());
      // A missing target is replaced by an empty object from the model, so callers still receive
      // an object.
      if (object == null) {
        object =  model.createEmptyObject(task.getTarget());
      }
      return object;
    } catch (SolutionEngineException e) {
      throw new SolutionEngineException(e);
    }
  }

  /**
   * Returns the model object type belonging to the given type
   * @param type Name of the object type
   * @return Model object type or null if the type is not found
   * @throws SolutionEngineException in case of problem in SolutionPlugin
   */
  private ModelObjectType getModelObjectType(String type) throws SolutionEngineException {
   return solutionPlugin.getModelObjectType(type);
  }
  
  /**
   * Validates the guide, updates the validation outcomes and the guide status
   * and fires relevant gui events.
   * @throws SolutionEngineException
   * @param guide
   */
  private void validate(Guide guide, boolean showRefresh) throws SolutionEngineException {
    // The guide's validation level decides what is checked. Outcomes are filtered against task
    // statuses from before the status update that follows.
    ValidationOutcome [] outcomes = validationManager.validate(guide.getValidationLevel());
    checkValidationChanges(guide, outcomes);
    updateGuideStatus(guide, showRefresh);   
  }
  
  /** 
   * Computes the status of the given guide and of its tasks and steps
   * by the status of target and targets objects following its validation. 
   * @param guide
   * @throws SolutionEngineException
   */
  private void updateGuideStatus(Guide guide, boolean showRefresh) throws SolutionEngineException {
    // initialize the status of the guide and of its tasks and steps
    guide.setStatus(CompletionStatus.COMPLETED);
    // The provisional COMPLETED status is what conditions of this guide see while its elements are
    // walked, provided it is the guide on top of the stack.
    GuideElement[] guideElements = guide.getGuideElement();
    for (int i = 0; i < guideElements.length; i++) {
      if (showGuideElement(guideElements[i])) {
      	updateGuideElementStatus(guide, guideElements[i], showRefresh);
      }
    }
    // Now their computed status is set
    // Set the status of the guide according to the status of its tasks
    CompletionStatus guideStatus = CompletionStatus.COMPLETED;
    // Only enabled tasks count. An enabled mandatory task must be COMPLETED, while an enabled
    // optional task blocks only when it is UNCOMPLETED. For example, mandatory T1 COMPLETED with
    // optional T2 INITIALIZED gives COMPLETED, but T2 UNCOMPLETED gives UNCOMPLETED.
    Task[] tasks = getTasks(guide);
    for (int i = 0; i < tasks.length; i++) {
      if (isTaskEnabled(guide, tasks[i])) {
        if (tasks[i].getIsMandatory()) {
          if (tasks[i].getStatus() != CompletionStatus.COMPLETED) {
            guideStatus = CompletionStatus.UNCOMPLETED;
          }
        } else if (tasks[i].getStatus() == CompletionStatus.UNCOMPLETED) {
          // an optional task counts only when it is uncompleted
          guideStatus = CompletionStatus.UNCOMPLETED;
        }
      }
    }
    // Set the status of the guide depending on the tasks status
    guide.setStatus(guideStatus);
    // Bit 1 means the enabled task list changed and bit 2 means the completed list changed, so 3
    // means both.
    int mode = EngineRefresh.NO_CHANGES;
    // Both checks always run because each one updates its own cache.
    if (isEnabledTaskListChanged(guide)) {
      mode |= EngineRefresh.ENABLED_CHANGED;
    }
    // Check if the list of completed tasks is changed 
    if (isCompletedTaskListChanged(guide)) {
      mode |= EngineRefresh.COMPLETED_CHANGED;
    }
    // The caches were updated above even when no refresh is sent, so a later check will not see
    // this change again.
    if (showRefresh && (mode != 0)) {
      fireRefreshEvent(mode, guide);  
      showButtons(guide, false);
    } 
    if (guide.getStatus() == CompletionStatus.COMPLETED) {
      // Completion is passed to the task that called the guide on top of the stack, whichever
      // guide was passed in.
      GuidesStackNode stackNode = (GuidesStackNode) guidesStack.peek();
      Task task = stackNode.getTask();  
      if (task != null) {
        task.setStatus(guide.getStatus());  
      }
    }
  }  
  
  /** 
   * Computes the status of the given element of the guide and of its tasks and steps
   * by the status of target and targets objects following its validation.
   * @param guide Guide containing the guide element
   * @exception SolutionEngineException
   */
  private void updateGuideElementStatus(Guide guide, GuideElement guideElement, boolean showRefresh) throws SolutionEngineException {
    if (!showGuideElement(guideElement)) {
      return;
    }
    if (guideElement.getGuideElementChoice().getLabel() != null) {
      GuideElement[] guideElements = guideElement.getGuideElementChoice().getLabel().getGuideElement();
      for (int i = 0; i < guideElements.length; i++) {
        if (showGuideElement(guideElements[i])) {
        	updateGuideElementStatus(guide, guideElements[i], showRefresh);
        }
      }
    } else if (guideElement.getGuideElementChoice().getTask() != null) {
      Task task = guideElement.getGuideElementChoice().getTask();
      // Find target and set the status of the task depending on the status of the target
      ModelObject modelObject = model.getModelObject(task.getTarget());
      if (modelObject != null) {
        setTaskStatus(guide, task, translateObjectStatusToTaskStatus(modelObject.getStatus()));		
      }
      // A completed subguide task is checked against its subguide, whose status is computed
      // recursively and then adopted. Subguide calls must therefore not form a cycle.
      if (task.getStatus() == CompletionStatus.COMPLETED && getTaskMode(task) == TaskMode.SUBGUIDE) {
        Guide subGuide = getGuide(task.getGuide().getUid());
        updateGuideStatus(subGuide, showRefresh);
        setTaskStatus(guide, task, subGuide.getStatus());
      }
    }
  }

  /**
   * Updates the status of an enabled task from the given computed status.
   * A task without status (or initialized) stays initialized, unless it is internal.
   * @param guide Guide containing the task
   * @param task Task to update
   * @param status Computed status
   * @throws SolutionEngineException
   */
  private void setTaskStatus(Guide guide, Task task, CompletionStatus status) throws SolutionEngineException {
    // Disabled tasks keep their status.
    if (isTaskEnabled(guide, task)) {
      if (isTaskInternal(task)){
        // Internal tasks take the computed status as it is, even null.
        task.setStatus(status);
      } else if (task.getIsMandatory()) {
        // Mandatory and optional tasks follow the same rules. A null or INITIALIZED task stays
        // INITIALIZED whatever is computed. An UNCOMPLETED or COMPLETED task becomes COMPLETED
        // only if the computed status is COMPLETED, and UNCOMPLETED otherwise, including for a
        // null computed status.
        if ((task.getStatus() == null) || (task.getStatus() == CompletionStatus.INITIALIZED)) {
          task.setStatus(CompletionStatus.INITIALIZED);
        } else if (task.getStatus() == CompletionStatus.UNCOMPLETED) {
          if (status == CompletionStatus.COMPLETED) {
            task.setStatus(CompletionStatus.COMPLETED);
          } else {
            task.setStatus(CompletionStatus.UNCOMPLETED);
          }
        } else if (task.getStatus() == CompletionStatus.COMPLETED) {
          if (status == CompletionStatus.COMPLETED) {
            task.setStatus(CompletionStatus.COMPLETED);
          } else {
            task.setStatus(CompletionStatus.UNCOMPLETED);
          }
        }
      } else {
        // The same transitions as for mandatory tasks.
        if ((task.getStatus() == null) || (task.getStatus() == CompletionStatus.INITIALIZED)) {
          task.setStatus(CompletionStatus.INITIALIZED);
        } else if (task.getStatus() == CompletionStatus.UNCOMPLETED) {
          if (status == CompletionStatus.COMPLETED) {
            task.setStatus(CompletionStatus.COMPLETED);
          } else {
            task.setStatus(CompletionStatus.UNCOMPLETED);
          }
        } else if (task.getStatus() == CompletionStatus.COMPLETED) {
          if (status == CompletionStatus.COMPLETED) {
            task.setStatus(CompletionStatus.COMPLETED);
          } else {
            task.setStatus(CompletionStatus.UNCOMPLETED);
          }
        }
      }
    }
  }

  /** 
   * Translates the given object status to its corresponding task status.
   * If the target is new, the task status is set to initialized.
   * @param status Object status
   * @return Task Status
   */
  private static CompletionStatus translateObjectStatusToTaskStatus(ObjectStatus status) {
    if (status == ObjectStatus.ERROR) {
      return CompletionStatus.UNCOMPLETED;
    } else if (status == ObjectStatus.NEW) {
      return CompletionStatus.INITIALIZED;
    } else if (status == ObjectStatus.OK) {
      return CompletionStatus.COMPLETED;
    }
    // A null or unlisted object status maps to null, which setTaskStatus treats as not COMPLETED.
    return null;
  }

  /**
   * Clears previous list of output validations and adds the given output 
   * validations to it. Fires new output validation events.
   * @param newValOuts Current outputvalidating of guide that has changed
   * @throws SolutionEngineException
   */
  private void checkValidationChanges(Guide guide, ValidationOutcome[] newValOuts) 
  		throws SolutionEngineException {
    HashMap pValOuts = (HashMap) prevValOuts.get(guide.getUid());
    
  	// Creates the guide's outcome map on first use.
  	if ( pValOuts == null ) {
  	  pValOuts = new HashMap();
  	  prevValOuts.put(guide.getUid(), pValOuts);
  	}
  	// An empty result is sent only when outcomes were shown before, so repeated clean validations
  	// send nothing.
  	if ( newValOuts == null || newValOuts.length == 0 ) {
  	  if ( pValOuts.size() > 0 ) {
  	    pValOuts.clear();
  	    fireValidationEvent(newValOuts);
  	  }
  	}
  	else {
      HashMap outsMap = new HashMap();
      for (int i = 0; i < newValOuts.length; i++) {
        // Outcomes are keyed by text, so outcomes with the same text collapse and the last one
        // wins.
        outsMap.put(newValOuts[i].getText(), newValOuts[i]);
      }
      HashMap enabledOutsMap = new HashMap();
      for (Iterator i = outsMap.keySet().iterator(); i.hasNext(); ) {
        String key = (String) i.next();
        ValidationOutcome outcome = (ValidationOutcome) outsMap.get(key);
        Guide outGuide = getGuide(outcome.getGuide());
        // Global outcome or not exists guide
        if (outGuide == null) {
          enabledOutsMap.put(key, outcome);
          continue;
        }
        Task outTask = (outcome.getTask() == null ) ? null : getTask(outGuide, outcome.getTask());
        // Validation that has no relationship to task
        if (outTask == null) {
          enabledOutsMap.put(key, outcome);
          continue;
        }
        // A task's outcome is shown only once the task has been selected, has a status other than
        // null or INITIALIZED, and is enabled. Untouched tasks are therefore not flagged.
        if (outTask.getWasSelected() && (outTask.getStatus() != null) && 
            (outTask.getStatus() != CompletionStatus.INITIALIZED) && 
          isTaskEnabled(outGuide, outTask)) {
          enabledOutsMap.put(key, outcome);
      }
      }
      ValidationOutcome [] filterOuts = new ValidationOutcome[enabledOutsMap.size()];
      int idx = 0;
      for (Iterator i = enabledOutsMap.keySet().iterator(); i.hasNext(); ) {
        filterOuts[idx++] = (ValidationOutcome) enabledOutsMap.get(i.next());
      }
      // The stored map is replaced by the filtered outcomes. A non-empty result is sent every
      // time, even when nothing changed.
      pValOuts.clear();
      // Map all the outcomes
      for (int i = 0; i < filterOuts.length; i++) {
        pValOuts.put(filterOuts[i].getText(), filterOuts[i]);
      }
      // Show and announce the filtered outcomes.
      fireValidationEvent(filterOuts);
  }
  }

  /**
   * Finds task's target guide
   * @param task Task object
   * @return Guide target of a task or null if no guide has the task's guide UID
   */
  private Guide getGuide(Task task) throws SolutionEngineException {
    // The task must carry a TaskGuide. The result is null when no guide has that UID.
    return getGuide(task.getGuide().getUid());
  }

  /**
   * Finds task's TaskMode, search for it and set it in task if no taskmode was defined. 
   * @param task Task object
   * @return The task mode of the task
   */
  private TaskMode getTaskMode(Task task) throws SolutionEngineException {
    // Resolves and stores the mode the first time it is asked for.
    if (task.getTaskMode() == TaskMode.UNDEFINED) {
      setTaskMode(task);
    }
    return task.getTaskMode();
  }

  /**
   * Finds step index in task according to its uid
   * @param task task to search the step
   * @param uid step uid.
   * @return index on step in task or -1 if step is not found
   * @throws SolutionEngineException
   */
  private int getStepIndex(Task task, String uid) throws SolutionEngineException {
    Step[] steps = task.getStep();
    for (int i = 0; i < steps.length; i++) {
      // Disabled steps never match, so a hidden step gives -1.
      if (isStepEnabled(steps[i]) && steps[i].getUid().equals(uid)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Finds the index of the first step with view in given task
   * @param task Task to inspect
   * @return index of the first step or -1 if there are no steps in task or 
   * all the steps in the task have no view
   */
  private int getFirstStepIndex(Task task) throws SolutionEngineException {
    // An unknown task type is an error.
    TaskType taskType = solutionGetters.getTaskType(task);
    if (taskType == null) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.TaskTypeNotFound") + task.getType()); //$NON-NLS-1$
    }
    // Internal tasks have no first step.
    if (taskType.isInternal()) {
      return -1;
    }
    Step [] steps = task.getStep();
    for (int i = 0; i < steps.length; i++) {
      if (isStepEnabled(steps[i])) {    
        // For inline tasks the first enabled step counts even without a view.
        if (taskType.isInline()) {
          return i;
        }
        StepType stepType = solutionGetters.getStepType(task, steps[i]);
        if (stepType == null) {
          throw new SolutionEngineException(Messages.getString("SolutionEngine.StpeTypeNotFound") + steps[i].getType()); //$NON-NLS-1$
        }
        // Otherwise the first enabled step whose type has a view is returned. The current step is
        // not changed here.
        if (stepType.hasView()) {
          return i;
        }
      }
    }
    return -1;
  }

  /**
   * Searches for the first step in the given task that has a view
   * @param task task to inspect
   * @return first step or null if there are no steps in task or all the 
   * steps in the task have no view
   * @throws SolutionEngineException in case of missing task or step type
   */
  private Step firstStep(Task task) throws SolutionEngineException {
    int idx = getFirstStepIndex(task);
    // With no such step, the current step is left as it was.
    if (idx < 0) {
      return null;
    }
    task.setCurrStep(idx);
    return getStep(task, task.getCurrStep());
  }

  /**
   * Searches for the last step in the given task that has a view
   * @param task task to inspect
   * @return last step or null if there are no steps in task or all the 
   * steps in the task have no view
   * @throws SolutionEngineException in case of missing task or step type
   */
  private Step lastStep(Task task) throws SolutionEngineException {
    // Mirrors getFirstStepIndex from the end and does not change the current step.
    TaskType taskType = solutionGetters.getTaskType(task);
    if (taskType == null) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.TaskTypeNotFound") + task.getType()); //$NON-NLS-1$
    }
    if (taskType.isInternal()) {
      return null;
    }
    Step [] steps = task.getStep();
    for (int i = steps.length - 1; i >= 0; i--) {
      if (isStepEnabled(steps[i])) {    
        if (taskType.isInline()) {
          return steps[i];
        }
        StepType stepType = solutionGetters.getStepType(task, steps[i]);
        if (stepType == null) {
          throw new SolutionEngineException(Messages.getString("SolutionEngine.StepTypeNotFound") + steps[i].getType()); //$NON-NLS-1$
        }
        if (stepType.hasView()) {
          return steps[i];
        }
      }
    }
    return null;
  }  

  /**
   * Invokes the internal tasks in the given guide by activating their controls
   * @param guide Guide to inspect
   * @throws SolutionEngineException in case of the given guide isn't in the right type
   */
  private void executeInternalTasks(Guide guide) throws SolutionEngineException {
    Task [] tasks = getTasks(guide);
    if (tasks != null) {
        // Runs enabled internal tasks in document order. Tasks whose type cannot be found are
        // skipped.
        for (int i = 0; i < tasks.length; i++) {
          TaskType info = solutionGetters.getTaskType(tasks[i]);
          if (info != null && info.isInternal() && isTaskEnabled(guide, tasks[i])) {
            executeInternalTask(tasks[i]);
          }
        }
      }
  }

  /**
   * Executes an internal task by dispatching its control 
   * @param task the internal task
   */  
  private void executeInternalTask(Task task) throws SolutionEngineException {
    // enterTask resolves the mode, which is INTERNAL here, so no other mode action runs.
    enterTask(task);
    Step [] steps = task.getStep();
    // A task with a null step array runs no control.
    if (steps == null) {
      return;
    }
    // call the control
    executeControl(task);
  }
  
  
 /**
  * Executes control according to given guide and given button value. 
  * Does not execute any control if button cannot be found.
  *
  * @param guide containing the guide
  * @param buttonValue value of the button in guide
  * @throws SolutionEngineException
  */
  private void executeControl(Guide guide, String buttonValue) throws SolutionEngineException {
	  IControl control;
      try {
          control = solutionGetters.getControl(guide, buttonValue);
      } catch (ClassNotFoundException e) {
        throw new SolutionEngineException(e);
      }
      // No control for the button means nothing runs.
      if (control == null) {
        return;
      }
      try {
          control.applyCommand(this);
          // Saved only after the control succeeds.
          savePlans();
      } catch (StepControlException e) {
    	throw new SolutionEngineException(e);
      }
  }

   /** 
    * Executes the control of the guide. If the guide doesn't have control class there is 
    * no custom control to run.
    * @param guide the guide to be handled
    */
   private void executeControl(Guide guide) throws SolutionEngineException {
	   IControl control;
       try {
           control = solutionGetters.getControl(guide);
       } catch (ClassNotFoundException e) {
         throw new SolutionEngineException(e);
       }
       // A guide without a control runs nothing.
       if (control == null) {
         return;
       }
       try {
           control.applyCommand(this);
           savePlans();
       } catch (StepControlException e) {
     	throw new SolutionEngineException(e);
       }
   }
   
  /** 
   * Executes the control of a task, or does nothing if the control is null.
   * @param task The containing task of the control. 
   * @return true if executed successfully, false if not
   * @throws SolutionEngineException 
   */
  private boolean executeControl(Task task) throws SolutionEngineException {
	IControl control;
    try {
        control = solutionGetters.getControl(task);
    } catch (ClassNotFoundException e) {
      throw new SolutionEngineException(e);
    }
    // A task without a control counts as success.
    if (control == null) {
      return true;
    }
    // The target key is set before the control runs against the target object.
    control.setTargetKey(task.getTarget());    
    try {
      control.applyCommand(getTarget(task));
    } catch (StepControlException e) {
      // The target is marked ERROR and the task INITIALIZED, a status that no later validation
      // completes until the control succeeds. Nothing is saved after a failure.
      model.getModelObject(task.getTarget()).setStatus(ObjectStatus.ERROR);
      task.setStatus(CompletionStatus.INITIALIZED);
      showException(task, e);
      return false;
    }
    savePlans();
    // Success saves, then clears the problems shown by sending an empty list.
    clearExceptions();
    return true;
  }

  /**
   * Sets the monitor control.
   * @param control
   */
  private void setMonitorControl(IControl control) {
    this.monitorControl = control;
  }

  /**
   * @return the monitor control
   */
  private IControl getMonitorControl() {
    return monitorControl;
  }

  /**
   * Executes the control of a task step; does nothing if the control is null.
   * If step has no control we just return true.
   * @param task The containing task of the step.
   * @param step The current step of the task
   * @return true if executed successfully or false if not
   * @throws SolutionEngineException 
   */
  private boolean executeControl(Task task, Step step) throws SolutionEngineException {
    // A step without a control counts as success.
    if (!solutionGetters.hasControl(task, step)) {
      return true;
    }
    IControl control;
    try {
        control = solutionGetters.getControl(task, step);
    } catch (ClassNotFoundException e) {
      throw new SolutionEngineException(e);
    }
    if (control == null) {
      return true;
    }
    try {
      control.setTargetKey(task.getTarget());
      control.applyCommand(getTarget(task));
    } catch (StepControlException e) {
      // On failure the target is marked ERROR, the task INITIALIZED and the problem is shown, as for
      // task controls.
      model.getModelObject(task.getTarget()).setStatus(ObjectStatus.ERROR);
      task.setStatus(CompletionStatus.INITIALIZED);
      showException(task, e);
      return false;
    }    
    savePlans();
    clearExceptions();
    return true;
  }

  /**
   * Clears all exceptions of the guide
   * @throws SolutionEngineException
   */
  private void clearExceptions() throws SolutionEngineException {
    // A null array is sent as an empty list, which clears the problem view.
    fireValidationEvent(null);
  }

  /**
   * Displays the exceptions that occured in the task's control
   * @param task Task
   * @param e Exception
   * @throws SolutionEngineException
   */
  private void showException(Task task, Exception e) throws SolutionEngineException {
    e.printStackTrace();
    ValidationOutcome outcome = new ValidationOutcome();
    outcome.setText(e.getMessage());
    // The outcome belongs to the current guide but to no task or step. It is sent directly and not
    // stored in prevValOuts, so the next validation event replaces it.
    outcome.setGuide(getGuide().getUid());
    outcome.setHandledByQuickFix(false);
    outcome.setObject(model.getObject(task.getTarget()));
    outcome.setObjectId(task.getTarget());
    outcome.setQuickFixClass(null);
    outcome.setSeverity(ObjectStatus.ERROR);
    outcome.setStep(null);
    outcome.setTask(null);
    outcome.setToolTip(null);
    fireValidationEvent(new ValidationOutcome[] {outcome});
  }

  /**
   * Finds the selected guide in implementation plan
   * @param uid UID (String) of the guide to find
   * @return The corresponding guide in imlementation plan or null if the guide cannot be found
   */
  private Guide getGuide(String uid) throws SolutionEngineException {
    Guide guide = null;
    Guide [] guides = implementationPlan.getGuide();
    // Linear search by exact UID over the merged plan. The first match wins, and null is returned
    // when there is none.
    for (int i = 0; i < guides.length; i++) {
      if (guides[i].getUid().equals(uid)) {
        guide = guides[i];
        break;
      }
    }
    return guide;
  }

  /**
   * Finds the task with given id in given guide. 
   * @param guide Guide to seach in
   * @param uid UID of the task
   * @return Task or null if the task with the given UID isn't found in guide
   */
  private Task getTask(Guide guide, String uid) throws SolutionEngineException {
    Task [] tasks = getTasks(guide);
    // Only visible tasks are searched, so a hidden task gives null.
    for (int i = 0; i < tasks.length; i++) {
      if (tasks[i].getUid().equals(uid)) {
        return tasks[i];
      }
    }
    return null;
  }

  /**
   * Go over all the tasks in the guide's Guide Elements list and add each
   * Task that is included in the views of the guide to the returned tasks list
   * @param guide The guide to scan
   * @return List of Task elements
   */
  private Task [] getTasks(Guide guide) throws SolutionEngineException {
    Vector tasks = new Vector();
    getTasks(guide, tasks);
    Task [] tasksArray = new Task[tasks.size()];
    for (int i = 0; i < tasksArray.length; i++) {
      tasksArray[i] = (Task) tasks.get(i);
    }    
    // The visible task array is recorded on every call.
    tasksByGuide.put(guide.getUid(), tasksArray);
    return tasksArray;
  }

  /**
   * Add the Task GuideElements of owner included in the view to the
   * given tasks list using the condition.
   * Call itself recursively for the Label childs.
   * @param owner Owner of the tasks GuideElements: Guide or Label
   * @param tasks List of Task elements
   */
  private void getTasks(Object owner, Vector tasks) throws SolutionEngineException {
    GuideElement [] guideElements;
    // The owner must be a Guide or a Label.
    if (owner instanceof Guide) {
      guideElements = ((Guide) owner).getGuideElement();
    } else if (owner instanceof Label) {
      guideElements = ((Label) owner).getGuideElement();
    } else {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.InvalidGuideElementsOwner") + owner.toString()); //$NON-NLS-1$
    }
    // Depth-first in document order. A hidden label hides all the tasks under it.
    for (int i = 0; i < guideElements.length; i++) {
    	if (showGuideElement(guideElements[i])) {
	        if (guideElements[i].getGuideElementChoice().getTask() != null) {
	          tasks.add(guideElements[i].getGuideElementChoice().getTask());        
	        } else if (guideElements[i].getGuideElementChoice().getLabel() != null) {
	          getTasks(guideElements[i].getGuideElementChoice().getLabel(), tasks);
	        }
    	}
    }
  }
  
  /**
   * Gets a step item by its UID in the specified task.
   * @param task The task which contains the step to get
   * @param uid The UID of the step to get
   * @return The step
   */
  private Step getStep(Task task, String uid) throws SolutionEngineException {
    Step [] steps = task.getStep();
    for (int i = 0; i < steps.length; i++) {
      if (steps[i].getUid().equals(uid)) {
        return steps[i];
      }
    }
    return null;
  }

  /**
   * Gets the index step item in the specified task.
   * @param task The task which contains the step to get
   * @param idx The index of the step to get
   * @return The step
   */
  private Step getStep(Task task, int idx) throws SolutionEngineException {
    Step [] steps = task.getStep();
    // Out of range indexes, -1 included, throw instead of returning null.
    if (idx < 0 || idx >= steps.length) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.InvalidStepIndex") + String.valueOf(idx)); //$NON-NLS-1$
    }
    return steps[idx];
  }

  /**
   * Gets the value of the step condition using the step condition.
   * @param step The step
   * @return The value of the condition
   */
  private boolean isStepEnabled(Step step) throws SolutionEngineException {
    if (step.getCondition() != null) {
      // Step conditions are evaluated against the status of the guide on top of the stack.
      return conditionEvaluator.evaluate(step.getCondition(), getGuide().getStatus(), this);
    }
    return true;
  }

  /**
   * Sets task's taskMode. 
   * @param task task to search type for
   * @throws SolutionEngineException in case of guideType or taskType cannot be found.
   */
  private void setTaskMode(Task task) throws SolutionEngineException {
    // Precedence order is internal, then inline. Next, a task without a TaskGuide is DIRECT unless
    // any step type has a view, in which case it is WIZARD; a task with a TaskGuide is SUBGUIDE.
    // For example, a task with no guide and steps [no view, view] becomes WIZARD.
    TaskType info = solutionGetters.getTaskType(task);
    if (info.isInternal()) {
      task.setTaskMode(TaskMode.INTERNAL);
    }
    else if (info.isInline()) {
      task.setTaskMode(TaskMode.INLINE);
    }
    else if (task.getGuide() == null) {
      task.setTaskMode(TaskMode.DIRECT);
      Step [] steps = task.getStep();
      for (int i = 0; i < steps.length; i++) {
        StepType stepType = solutionGetters.getStepType(task, steps[i]);
        if (stepType == null) {
          throw new SolutionEngineException(Messages.getString("SolutionEngine.StepTypeNotFound") + steps[i].getType()); //$NON-NLS-1$
        }
        if (stepType.hasView()) {
          task.setTaskMode(TaskMode.WIZARD);
          return;
        }
      }
    }
    else {
      task.setTaskMode(TaskMode.SUBGUIDE);    
    }
  }
  
  /**
   * Clears all the lists created in the manager
   */
  private void clearLists() {
  	// Clears the plans as well, so callers that still need them must push plans after this call.
  	guidesStack.clear();
    completedTasksByGuide.clear();
    enabledTasksByGuide.clear();
    tasksByGuide.clear();
    prevValOuts.clear();
    plans.clear();
  }

  /**
   * Returns the refreshMode to be fired for the GuideView
   * @param guide
   * @return The refreshMode to be fired for the GuideView
   */
  private int getRefreshMode(Guide guide) throws SolutionEngineException {
    int mode = EngineRefresh.NO_CHANGES;
    if (isEnabledTaskListChanged(guide)) {
        mode |= EngineRefresh.ENABLED_CHANGED;
      }
      // Check if the list of completed tasks is changed 
    if (isCompletedTaskListChanged(guide)) {
        mode |= EngineRefresh.COMPLETED_CHANGED;
      }
    return mode;
  }


  /**
  * Checks if the list of enabled tasks in the guide has changed. If yes it updates the list of enabled tasks in enabledTasksByGuide
  * @param guide guide to check
  * @return boolean
  */
  private boolean isEnabledTaskListChanged(Guide guide) throws SolutionEngineException {
    // Compute the new list of enabled tasks
    Task [] tasks = getTasks(guide);
    HashSet enabled = new HashSet();
    for (int i = 0; i < tasks.length; i++) {
       TaskType info = solutionGetters.getTaskType(tasks[i]);
        // Internal tasks and tasks of unknown type never count as enabled.
        if (info != null && isTaskEnabled(guide, tasks[i]) && !info.isInternal()) {
         enabled.add(tasks[i].getUid());
        }
       }
    // Compare the new list to the old one and update it if necessary
    HashSet currEnabled = (HashSet) enabledTasksByGuide.get(guide.getUid());
    // The first check for a guide always reports a change. Because the cache is updated, a second
    // call with the same state returns false.
    if (currEnabled != null && enabled.equals(currEnabled)) {
      return false;
    }
    enabledTasksByGuide.put(guide.getUid(), enabled);
     return true;
  }

  /**
  * Checks if the list of completed tasks in the guide has changed. If yes it updates the list of completed tasks in completedTasksByGuide
  * @param guide guide to check
  * @return boolean
  */
  private boolean isCompletedTaskListChanged(Guide guide) throws SolutionEngineException {
    // Compute the new list of completed tasks
    Task [] tasks = getTasks(guide);
    HashSet completed = new HashSet();
    for (int i = 0; i < tasks.length; i++) {
            if (tasks[i].getStatus() == CompletionStatus.COMPLETED) {
              completed.add(tasks[i].getUid());
            }
          }
    // Compare the new list to the old one and update it if necessary
    HashSet currCompleted = (HashSet) completedTasksByGuide.get(guide.getUid());
    // The first check for a guide always reports a change, and the cache is updated as a side
    // effect.
    if (currCompleted != null && completed.equals(currCompleted)) {
    return false;
  }
    completedTasksByGuide.put(guide.getUid(), completed);
    return true;
  }
  
  /**
   * Creates an Engine step obejct.
   * @param task The task of the step
   * @param step The step
   * @return The Engine step
   * @throws SolutionEngineException If the step's type cannot be found
   */
  private EngineStep createEngineStep(Task task, Step step)
      throws SolutionEngineException, ClassNotFoundException {
    EngineStep engineStep = new EngineStep();
    StepType info = solutionGetters.getStepType(task, step);
    if (info == null) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.StepTypeNotFound") + step.getType()); //$NON-NLS-1$
    }
    // Title and description are expanded through the model before they reach the view.
    engineStep.setDescription(model.expandText(step.getDescription()));
    engineStep.setTitle(model.expandText(step.getTitle()));
    engineStep.setUid(step.getUid());
    engineStep.setCanFinish(step.getCanFinish());
    engineStep.setIcon(step.getIcon());
    engineStep.setStepType(info);
    engineStep.setTargetKey(task.getTarget());
    engineStep.setImplementationModel(this);
    // isFirst and isLast consider only enabled steps, plus steps with a view unless the task is
    // inline.
    engineStep.setFirstStep(isFirst(task, step));
    engineStep.setLastStep(isLast(task, step));
    return engineStep;
  }
  
  /**
   * Gets task relative key from its relative key and the targetKey
   * @param task The task
   * @param key The key relative to the task's target
   * @return The full key of the model object
   */
  private String getFullKey(Task task, String key) {
	String fullKey = task.getTarget();
	// A null or blank key gives the target key itself.
	if ( (key == null) || (key.trim().length() == 0 )) {
		return fullKey;
	}
	// The separator is inserted only when the key lacks it. Target T with key "a", or with key
	// "<separator>a", both give T<separator>a.
	if (! key.startsWith(Messages.getString("SolutionEngine.PathSeparator"))) {
		fullKey = fullKey + Messages.getString("SolutionEngine.PathSeparator");
    }
	fullKey = fullKey + key;
	return fullKey;
  }
  
  /**
   * Creates guide Engine elements array.
   * @param owner Of guide elements
   * @return guide elements array
   * @throws SolutionEngineException
   */
  private EngineGuideElement[] createEngineGuideElements(Object owner)
      throws SolutionEngineException {
    GuideElement [] guideElements;
    // The owner must be a Guide or a Label.
    if (owner instanceof Guide) {
      guideElements = ((Guide) owner).getGuideElement();
    } else if (owner instanceof Label) {
      guideElements = ((Label) owner).getGuideElement();
    } else {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.InvalidGuideElementsOwner") + owner.toString()); //$NON-NLS-1$
    }
    Vector engineGuideElementsVector = new Vector();
    for (int i = 0; i < guideElements.length; i++) {
    	// Hidden elements are dropped, the order is kept, and an element with neither a task nor a
    	// label still yields an empty entry.
    	if (showGuideElement(guideElements[i])) {
	        EngineGuideElement engineGuideElement = new EngineGuideElement();
	        if (guideElements[i].getGuideElementChoice().getTask() != null) {
	          engineGuideElement.setTask(createEngineTask(guideElements[i].getGuideElementChoice().getTask()));
	        } else if (guideElements[i].getGuideElementChoice().getLabel() != null) {
	          engineGuideElement.setLabel(createEngineLabel(guideElements[i].getGuideElementChoice().getLabel()));
	        }
	        engineGuideElementsVector.add(engineGuideElement);
    	}
    }
    EngineGuideElement [] engineGuideElements = new EngineGuideElement[engineGuideElementsVector.size()];
    for (int i = 0; i < engineGuideElements.length; i++) {
      engineGuideElements[i] = (EngineGuideElement) engineGuideElementsVector.get(i);
    }
    return engineGuideElements;
  }

  /**
   * Creates a task UI object
   * @param task The task
   * @return Engine task object
   * @throws SolutionEngineException if there is no task type for the given task
   */
  private EngineTask createEngineTask(Task task) throws SolutionEngineException  {
    EngineTask engineTask = new EngineTask();
    TaskType info = solutionGetters.getTaskType(task);
    if (info == null) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.TaskTypeNotFound") + task.getType()); //$NON-NLS-1$
    }
    engineTask.setDescription(model.expandText(task.getDescription()));
    engineTask.setTargetKey(task.getTarget());
    engineTask.setTitle(model.expandText(task.getTitle()));
    engineTask.setUid(task.getUid());
    engineTask.setTaskType(info);
    engineTask.setImplementationModel(this);
    engineTask.setMandatory(task.getIsMandatory());
    engineTask.setIcon(task.getIcon());
    engineTask.setExpandable(task.getIsExpandable());
    engineTask.setTopicId(task.getTopicId());
    // Subguide tasks carry no steps. The mode is read as stored, so a task with a still undefined
    // mode is given its steps.
    if (task.getTaskMode() != TaskMode.SUBGUIDE) {
      Step [] steps = task.getStep();
      Vector defSteps = new Vector();
      for (int i = 0; i < steps.length; i++) {
        if ( isStepEnabled(steps[i]) ) {
          EngineStep engineStep; 
          try {
            engineStep = createEngineStep(task, steps[i]);
          } catch (SolutionEngineException e) {
            engineStep = null;
          } catch (ClassNotFoundException e) {
            throw new SolutionEngineException(e);
          }
          if (engineStep != null) {
          	engineStep.setFirstStep(isFirst(task, steps[i]));
          	engineStep.setLastStep(isLast(task, steps[i]));
            defSteps.add(engineStep);
          } else {
            System.out.println(Messages.getString("SolutionEngine.StepTypeNotFound") + task.getType() + Messages.getString("SolutionEngine.PathSeparator") + steps[i].getType()); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
      }
      EngineStep [] engineSteps = new EngineStep[defSteps.size()];
      for (int i = 0; i < engineSteps.length; i++) {
        engineSteps[i] = (EngineStep) defSteps.get(i);
      }
      engineTask.setSteps(engineSteps);
      // Index 0 refers to the filtered step array, not to the plan's steps.
      engineTask.setFirstStep(0);
    }
    return engineTask;
  }
  
  /**
   * Creates a label engine object
   * @param label Label object
   * @return Engine label object
   * @throws SolutionEngineException in case of guide element with wrong type.
   */
  private EngineLabel createEngineLabel(Label label) throws SolutionEngineException {
    EngineLabel engineLabel = new EngineLabel();
    // The title is expanded through the model.
    engineLabel.setTitle(model.expandText(label.getTitle()));
    engineLabel.setExpanded(label.getIsExpanded());
    engineLabel.setGuideElements(createEngineGuideElements(label));
    engineLabel.setBold(label.getIsBold());
    return engineLabel;
  }  

  /**
   * Creates an Engine guide object with the information of the given guide
   * and the call path of the guides stack.
   * @param guide The guide
   */
 private EngineGuide createEngineGuide(Guide guide) throws SolutionEngineException {
     GuideType guideType = solutionGetters.getGuideType(guide);
     if (guideType == null) {
       throw new SolutionEngineException(Messages.getString("SolutionEngine.UNKNOWN_GUIDE") + guide.getUid()); //$NON-NLS-1$
     }
     EngineGuide engineGuide = new EngineGuide();
     engineGuide.setName(guide.getName());
     engineGuide.setDescription(model.expandText(guide.getDescription()));
     engineGuide.setTitle(model.expandText(guide.getTitle()));
     engineGuide.setGuideElements(createEngineGuideElements(guide));
     engineGuide.setImplementationModel(this);
     Vector callPath = new Vector();
     // A Stack iterates from the bottom, so the call path runs from the root guide to the current
     // one.
     for (Iterator i = guidesStack.iterator(); i.hasNext(); ) {
         callPath.add(((GuidesStackNode) i.next()).getGuide().getName());
     }
     engineGuide.setCallPath(callPath);
     return engineGuide;
 }
    
     /**
      * Gets the condition for the guideElement.
      * @param guideElement The guideElement whose display is checked
      * @return True if the guideElement should be shown
      */
     private boolean showGuideElement(GuideElement guideElement) 
         throws SolutionEngineException {
       Condition condition = guideElement.getCondition();
       if (condition == null) {
         return true;
       }
       // Conditions use the status of the guide on top of the stack.
       return ConditionEvaluator.getInstance().evaluate(condition, getGuide().getStatus(), this);
     }

    /**
     * Creates the menu with the options of the current plan and of the given guide.
     * @param guide
     * @return The engine menu
     */
    private EngineMenu createEngineMenu(Guide guide) throws SolutionEngineException {
      Vector options = new Vector();
      // Options from the top plan come first, then the guide's own options.
      ImplementationPlan plan = (plans.isEmpty()) ? implementationPlan : (ImplementationPlan) plans.peek();
      addMenuOptionsToList(plan.getMenuOption(), options);
      addMenuOptionsToList(guide.getMenuOption(), options);
      EngineMenuOption[] engineMenuOptions = new EngineMenuOption[options.size()];
      
      for (int i = 0; i < engineMenuOptions.length; i++) {
        engineMenuOptions[i] = (EngineMenuOption)options.get(i);
      }
      EngineMenu engineMenu = new EngineMenu();
      engineMenu.setImplementationModel(this);      
      engineMenu.setOptions(engineMenuOptions);
      return engineMenu;
    }


  /**
   * Adds a separator option to the given options list.
   * @param options
   */
  private void addSeparator(Vector options) {
    EngineMenuOption engineMenuOption = new EngineMenuOption();
    engineMenuOption.setAction(MenuAction.SEPARATOR);
    options.add(engineMenuOption);
  }
    

  /**
   * Adds an engine menu option for each of the given menu options to the list.
   * @param menuOptions
   * @param options
   */
  private void addMenuOptionsToList(MenuOption [] menuOptions, Vector options) {
    // A null list adds nothing.
    if ( menuOptions == null ) {
      return;
    }
    for (int i = 0; i < menuOptions.length; i++) {
        EngineMenuOption engineMenuOption = new EngineMenuOption();
        engineMenuOption.setUid(menuOptions[i].getUid());
        engineMenuOption.setMenuPath(menuOptions[i].getMenuPath());
        engineMenuOption.setGuide(menuOptions[i].getGuide());
        engineMenuOption.setAction(menuOptions[i].getAction());
        engineMenuOption.setHasButton(menuOptions[i].getHasButton());
        engineMenuOption.setIcon(menuOptions[i].getIcon());
        engineMenuOption.setTitle(menuOptions[i].getTitle());
        engineMenuOption.setToolTip(menuOptions[i].getTooltip());
        // The enabled state is fixed when the menu is built. Each later change needs a new menu
        // event.
        engineMenuOption.setEnabled(isMenuOptionEnabled(menuOptions[i]));
        options.add(engineMenuOption);
    }
  }

  private void showGuide(String id) throws SolutionEngineException  {
    // Records the current task as caller; getTask() throws when the current guide has no selected
    // task.
    showGuide(getTask(), id);
  }
  
  private void showGuide(Task currTask, String id) throws SolutionEngineException  {
	Guide guide = getGuide(id);	  
    if (guide == null) {
      throw new SolutionEngineException(Messages.getString("SolutionEngine.UnknownGuide") + id); //$NON-NLS-1$
    }
    // Disable the opening of the editor
    guide.setIsEditorClosed(true);
    // The guide is pushed even when it is already on the stack.
    guidesStack.push(new GuidesStackNode(guide, currTask));
    HashMap pValOuts = (HashMap) prevValOuts.get(guide.getUid());
    if (pValOuts != null) {
    	// Emptying the stored outcomes lets the coming validation report this guide afresh.
    	pValOuts.clear();	
    }
    // Clear old outcomes
    fireValidationEvent(null);
    // Execute all internal tasks. 
    executeInternalTasks(guide);
    fireGuideEvent(guide);
    validate(guide, false);
    showButtons(guide, true);
    fireRefreshEvent(3, guide);
  }
  
  private void showButtons(Guide guide, boolean showAll) throws SolutionEngineException {
    // The menu is resent with the buttons each time, because option enablement is fixed when the
    // menu is built.
    fireShowMenuEvent(guide);
    Button [] buttons = solutionGetters.getButtons(guide, showAll, this);
    if (buttons != null) {
      for (int i = 0; i < buttons.length; i++) {
        fireShowButtonEvent(buttons[i]);
      }
    }
  }

  /**
   * Validates the implementation plan.
   * @param implementationPlan The plan to verify.
   * @return True if the validation succeeded.
   */
  private boolean validateImplementation(ImplementationPlan implementationPlan) throws SolutionEngineException {
    boolean ok = true;
    // The &= keeps every check running, so all problems are printed rather than only the first.
    ok &= validateModelObjects(implementationPlan.getModel().getModelObject());
    ok &= validateGuides(implementationPlan.getGuide());
    return ok;
  }
  
  /**
   * Validates model objects from the implementation plan
   * @param modelObjects Array of model objects
   * @return True if the validation succeeded
   */
  private boolean validateModelObjects(ModelObject [] modelObjects) {
    boolean ok = true;
    if (modelObjects != null) {
      for (int i = 0; i < modelObjects.length; i++) {
        ok &= validateModelObject(modelObjects[i]);
      }
    }
    return ok;
  }

  /**
   * Validates a model object
   * @param modelObject Model object
   * @return True if the validation succeeded
   */
  private boolean validateModelObject(ModelObject modelObject) {
    boolean ok = true;
    // A type takes precedence over a reference. The reference must resolve in the live model, and
    // an object with neither is invalid.
    if (modelObject.getType() != null) {
      if (solutionPlugin.getModelObjectType(modelObject.getType()) == null) {
        System.out.println(Messages.getString("SolutionEngine.UnknowObjectType") + modelObject.getType()); //$NON-NLS-1$
        ok = false;
      }
    } 
    else if (modelObject.getReference() != null) {
      if (model.getModelObject(modelObject.getReference()) == null) {
        System.out.println(Messages.getString("SolutionEngine.InvalidReference") + modelObject.getReference()); //$NON-NLS-1$
        ok = false;
      }
    } 
    else {
      System.out.println(Messages.getString("SolutionEngine.NorTypeNorReference") + modelObject.getKey()); //$NON-NLS-1$
      ok = false;
    }
    // Children are always validated, even when the parent failed.
    ok &= validateModelObjects(modelObject.getModelObject());
    return ok;
  }

  /**
   * Validates guides from the implementation plan
   * @param guides Array of guides
   * @return True if the validation succeeded
   */
  private boolean validateGuides(Guide [] guides) throws SolutionEngineException {
    boolean ok = true;
    for (int i = 0; i < guides.length; i++) {
      if (solutionPlugin.getGuideType(guides[i].getType()) == null) {
        System.out.println(Messages.getString("SolutionEngine.UnknownGuideType") + guides[i].getType()); //$NON-NLS-1$
        ok = false;
      }
      GuideElement [] guideElements = guides[i].getGuideElement();
      for (int j = 0; j < guideElements.length; j++) {
    	  // Hidden elements are not validated. Their conditions are evaluated against the guide on
    	  // top of the stack.
    	  if (showGuideElement(guideElements[j])) {
    		  ok &= validateGuideElement(guideElements[j]);
    	  }
      }
    }
    return ok;
  }

  /**
   * Validates a guide element from the implementation plan
   * @param guideElement Guide Element
   * @return True if the validation succeeded
   */
  private boolean validateGuideElement(GuideElement guideElement) throws SolutionEngineException {
    boolean ok = true;
    if (guideElement.getGuideElementChoice().getLabel() != null) {
      GuideElement [] guideElements = guideElement.getGuideElementChoice().getLabel().getGuideElement();
      for (int i = 0; i < guideElements.length; i++) {
    	  if (showGuideElement(guideElements[i])) {
    		  ok &= validateGuideElement(guideElements[i]);
    	  }
      }
    } 
    else if (guideElement.getGuideElementChoice().getTask() != null) {
      Task task = guideElement.getGuideElementChoice().getTask();
      // A task's target must exist and its object type must be known. The task type must belong to
      // that object type, and every step type must belong to the task type.
      ModelObject target = model.getModelObject(task.getTarget());
      if (target == null) {
        System.out.println(Messages.getString("SolutionEngine.InvalidTarget") + task.getTarget()); //$NON-NLS-1$
        ok = false;
      } else {
        ModelObjectType modelObjectType = solutionPlugin.getModelObjectType(target.getType());
        if (modelObjectType == null) {
          System.out.println(Messages.getString("SolutionEngine.UNKNOWN_TARGET_OBJECT_TYPE") + target.getType()); //$NON-NLS-1$
          ok = false;
        } else {
          TaskType taskType = modelObjectType.getTaskType(task.getType());
          if (taskType == null) {
            System.out.println(Messages.getString("SolutionEngine.InvalidTaskType") + task.getType()); //$NON-NLS-1$
            ok = false;
          } else {
            Step [] steps = task.getStep();
            for (int i = 0; i < steps.length; i++) {
              ok &= validateStep(taskType, steps[i]);
            }
          }
        }
      }
    }
    return ok;
  }

  /**
   * Verifies that a step element is included in the corresponding task's definition.
   * @param taskType Corresponding task's definition
   * @param step Step element
   * @return True if the validation succeeded
   */
  private boolean validateStep(TaskType taskType, Step step) {
    boolean ok = true;
    // The step type must be declared by the task type.
    if (taskType.getStepType(step.getType()) == null) {
      System.out.println(Messages.getString("SolutionEngine.InvalidStepType") + step.getType()); //$NON-NLS-1$
      ok = false;
    }
    return ok;
  }

  /**
   * Adds the given model object to the implementation model under the given owner object.
   * If an object with the same type and name already exists under the owner object,
   * its content is updated with the new one.
   * Calls itself recursively for the children of the model object.
   * @param ownerKey The parent of the new node
   * @param modelObject The new node
   * @throws SolutionEngineException If it is unable to add the model object to the model
   */
  private void addModel(String ownerKey, ModelObject modelObject) throws SolutionEngineException {
    String key = EngineModel.buildObjectKey(ownerKey, modelObject);
    ModelObject currModelObject = model.getModelObject(key);
    if (currModelObject != null) {
      // If the object already exists, update it with the new version
      if (modelObject.getContent() != null) {
        try {
          updateObject(key, modelObject.getContent().getAnyObject(0));
        } catch (ImplementationModelException e) {
          throw new SolutionEngineException(e);
        }
      }
    } 
    else { // Create a new object
      Object object = null;
      if (modelObject.getContent() != null) {
        ModelObjectType modelObjectType = SolutionPlugin.getDefault().getModelObjectType(modelObject.getType());
        try {
          object = modelObjectType.newModelInstance( 
              XMLUtil.convertCastorToString(modelObject.getContent().getAnyObject(0)));
        } catch (XMLParsingException e1) {
          throw new SolutionEngineException(e1);
        } catch (IndexOutOfBoundsException e1) {
          throw new SolutionEngineException(e1);
        } catch (ClassNotFoundException e1) {
          throw new SolutionEngineException(e1);
        } catch (SolutionException e1) {
          throw new SolutionEngineException(e1);
      }
      }
      try {
    	  if (modelObject.getDisplayName() != null) {
              addObject(ownerKey, modelObject.getType(), modelObject.getName(), modelObject.getDisplayName(),  object, modelObject.getOnException());  
    	  }
    	  else {
            addObject(ownerKey, modelObject.getType(), modelObject.getName(),  object, modelObject.getOnException());  
    	  }
	      
      } catch (ImplementationModelException e) {
        throw new SolutionEngineException(e);
      }
    }
    ModelObject [] modelObjects = modelObject.getModelObject();
    for (int i = 0; i < modelObjects.length; i++) {
    	addModel(key, modelObjects[i]);
    }
  }
  
 /**
  * Creates the correct button that corresponds to the button in implementation plan
  * 
  * @param button in implementation plan
  */
  private EngineButton createEngineButton(Button button) 
    throws SolutionEngineException {
    EngineButton engineButton = new EngineButton();
    engineButton.setValue(button.getValue());
    engineButton.setText(button.getText());
    engineButton.setTooltip(button.getTooltip());
    engineButton.setIcon(button.getIcon());
    engineButton.setPosition(button.getPosition());
    engineButton.setButtonType(solutionGetters.getButtonType(getGuide(), button.getValue()));
    // The button's enabled flag comes from its isVisible attribute.
    engineButton.setEnabled(button.getIsVisible());
    return engineButton;
  } 

  /**
   * Invoked when first button of guide view is pressed. Find first task that is not internal and that is not completed yet.
   * @throws SolutionEngineException
   */
  private void showFirstTask() throws SolutionEngineException {
    Guide guide = getGuide();
    Task [] tasks = getTasks(guide);
    // Selects the first visible task that is non-internal, enabled and not COMPLETED. When none
    // qualifies, nothing happens.
    for (int i = 0; i < tasks.length; i++) {
      if (!isTaskInternal(tasks[i]) && isTaskEnabled(guide, tasks[i])
          && tasks[i].getStatus() != CompletionStatus.COMPLETED) {
        selectTask(tasks[i]);
        return;
      }
    }
  }

  /**
   * Invoked when next task button of guide view is pressed. Find the next task after the current one
   * that is not internal and that is not completed yet.
   * @throws SolutionEngineException
   */
  private void showNextTask() throws SolutionEngineException {
    Guide guide = getGuide();
    Task [] tasks = getTasks(guide);
    // The search starts after the current task, or at 0 when none is selected, and does not wrap
    // around.
    for (int i = guide.getCurrTask() + 1; i < tasks.length; i++) {
      if (!isTaskInternal(tasks[i]) && isTaskEnabled(guide, tasks[i])
          && tasks[i].getStatus() != CompletionStatus.COMPLETED) {
        selectTask(tasks[i]);
        return;
      }
    }
  }

  /**
   * Creates the refresh object for the GuideView. Tasks with validation outcomes of the guide
   * are marked as erroneous and removed from the completed tasks.
   * @param mode Refresh mode
   * @param guide The guide to refresh
   * @return The engine refresh object
   * @throws SolutionEngineException
   */
  private EngineRefresh createEngineRefresh(int mode, Guide guide) throws SolutionEngineException {
    HashMap valOuts = (HashMap) prevValOuts.get(guide.getUid());
    HashMap errTasks = new HashMap();
    // A copy is used because erroneousTasks is cleared below, before the refresh is used.
    errTasks.putAll(erroneousTasks);
    if (valOuts != null) {
      for (Iterator i = valOuts.keySet().iterator(); i.hasNext(); ) {
        ValidationOutcome valOut = (ValidationOutcome) valOuts.get(i.next());
        // Only outcomes of this guide that name a task are included, with their tooltip as the
        // text.
        if (valOut != null && valOut.getGuide() != null && valOut.getGuide().equalsIgnoreCase(guide.getUid())
            && valOut.getTask() != null) {
          errTasks.put(valOut.getTask(), valOut.getToolTip());
        }
      }
    }
    HashSet completedTasks = (HashSet) completedTasksByGuide.get(guide.getUid());
    if (completedTasks != null) {
      // This removes entries from the cached completed set itself, so the next completed-list
      // check compares against the reduced set.
      for (Iterator i = errTasks.keySet().iterator(); i.hasNext(); ) {
        String uid = (String) i.next();
        if (completedTasks.contains(uid)) {
          completedTasks.remove(uid);
        }
      }
    }
    EngineRefresh engineRefresh = new EngineRefresh(mode, (HashSet) enabledTasksByGuide.get(guide.getUid()),
        completedTasks, errTasks);
    // Erroneous tasks are reported once only.
    erroneousTasks.clear();
    return engineRefresh;
  }

  /**
   * Saves all the plans with the current model
   * @throws SolutionEngineException
   */
  private void savePlans() throws SolutionEngineException {
    // Every plan in the stack is saved with the same live model, from the bottom up.
    for (Iterator i = plans.iterator(); i.hasNext(); ) {
      SolutionManager.getInstance().saveProject(model, (ImplementationPlan) i.next());
    }
  }

  /**
   * Clears all the lists and reinitializes the engine with the welcome guide
   * @throws SolutionEngineException if the welcome guide plan is invalid
   */
  private void resetEngine() throws SolutionEngineException {
    // Replaces the current plan with the welcome guide plan and rebuilds the model and helpers in
    // the same order as init. No plan is pushed.
    clearLists();
    implementationPlan = SolutionManager.getInstance().loadWelcomeGuide();
    model = new EngineModel(implementationPlan.getModel());
    solutionGetters = new SolutionGetters(this, solutionPlugin, model);
    validationManager = new ValidationManager(this, solutionGetters, model);
    if (!validateImplementation(implementationPlan)) {
      System.out.println(implementationPlan.getSource());
      throw new SolutionEngineException(Messages.getString("SolutionEngine.InvalidImplementationPlan")); //$NON-NLS-1$
    }
  }

  /**
   * Checks if the given task is internal
   * @param task The task
   * @return True if the task is internal
   */
  private boolean isTaskInternal(Task task) {
    TaskType info;
    try {
      // On an engine error the task is reported as not internal.
      info = solutionGetters.getTaskType(task);
    } catch (SolutionEngineException e) {
      e.printStackTrace();
      return false;
    }
    return info.isInternal();
  }

  private Task getMonitorTask() {
    return monitorTask;
  }

  private void setMonitorTask(Task monitorTask) {
    this.monitorTask = monitorTask;
  }
}
