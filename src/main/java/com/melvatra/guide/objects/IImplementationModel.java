/*
 * Contract for a keyed object store behind a guide plan. Objects are addressed by path-like string
 * keys, added under a parent key, and navigated by parent and child lookups. Task predicates
 * answer without a checked exception, while object and guide edits report failure through
 * ImplementationModelException. EngineData reads through getObject and turns that exception into
 * null.
 */
package com.melvatra.guide.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.ImplementationPlan;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.OnException;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.CompletionStatus;

/**
 * This model is used for implementing a guide plan.
 */

public interface IImplementationModel {
  /**
   * Keys build on one another by string concatenation; e.g. CLIENT_STAGING_AREA_KEY expands to
   * /Solution/Machines/Machine@name='ClientMachine'/StagingArea@name='IMSStagingArea'. Changing a
   * prefix shifts every key built from it.
   */
  String SOLUTION = "/Solution";

  String MACHINES_KEY = SOLUTION + "/Machines";

  String SERVER_MACHINE_KEY = MACHINES_KEY + "/Machine@name='ServerMachine'";

  String CLIENT_MACHINE_KEY = MACHINES_KEY + "/Machine@name='ClientMachine'";

  String STAGING_AREA_MACHINE_KEY = MACHINES_KEY
      + "/Machine@name='StagingAreaMachine'";

  String SERVER_STAGING_AREA_KEY = SERVER_MACHINE_KEY
      + "/StagingArea@name='CDCStagingArea'";

  String CLIENT_STAGING_AREA_KEY = CLIENT_MACHINE_KEY
      + "/StagingArea@name='IMSStagingArea'";

  String SERVICE_POINT_MACHINE_KEY = "";

  String SERVER_SERVICE_POINT_KEY = SERVER_MACHINE_KEY
      + "/CDCServicePoint@name='CDCServicePoint'";

  String CLIENT_SERVICE_POINT_KEY = CLIENT_MACHINE_KEY
      + "/CDCServicePoint@name='CDCServicePoint'";

  String SERVER_META_DATA_KEY = "";

  String SERVER_DATA_ELEMENT_MACHINE_KEY = SERVER_MACHINE_KEY
      + "/DataElement@name='DataElement'";

  /**
   * The task predicates take a task key and return a plain boolean. They declare no
   * ImplementationModelException, so they cannot report a lookup failure that way.
   */
  boolean isTaskSubguide(String taskKey);

  boolean isTaskDirect(String taskKey);

  boolean isTaskInline(String taskKey);

  boolean isTaskInternal(String taskKey);

  boolean isTaskInteractive(String taskKey);

  boolean isTaskCompleted(String taskKey);

  boolean isTaskEnabled(String taskKey);

  boolean isTaskExpandable(String taskKey);

  /**
   * EngineData.getTarget calls this and treats any ImplementationModelException as a null target.
   */
  Object getObject(String key) throws ImplementationModelException;

  String getObjectDisplayName(String key) throws ImplementationModelException;

  void setObjectDisplayName(String key, String displayName)
      throws ImplementationModelException;

  /**
   * The four overloads differ only by an optional display name and an optional OnException array.
   * Each takes the parent key, type, name and value and returns a String.
   */
  String addObject(String parentKey, String type, String name, Object value)
      throws ImplementationModelException;

  String addObject(String parentKey, String type, String name,
      String displayName, Object value) throws ImplementationModelException;

  String addObject(String parentKey, String type, String name, Object value,
      OnException[] onExceptions) throws ImplementationModelException;

  String addObject(String parentKey, String type, String name,
      String displayName, Object value, OnException[] onExceptions)
      throws ImplementationModelException;

  void updateObject(String key, Object value) throws ImplementationModelException;

  void deleteObject(String key) throws ImplementationModelException;

  /**
   * Parent lookups come in object and key forms, each with an optional parentType argument.
   */
  Object getParent(String key) throws ImplementationModelException;

  String getParentKey(String key) throws ImplementationModelException;

  Object getParent(String key, String parentType)
      throws ImplementationModelException;

  String getParentKey(String key, String parentType)
      throws ImplementationModelException;

  /**
   * Child lookups likewise return arrays of objects or keys, each with an optional childType
   * argument.
   */
  Object[] getChildren(String key) throws ImplementationModelException;

  String[] getChildrenKeys(String key) throws ImplementationModelException;

  Object[] getChildren(String key, String childType)
      throws ImplementationModelException;

  String[] getChildrenKeys(String key, String childType)
      throws ImplementationModelException;

  /**
   * The text and status setters address a task by guide key plus task key, and a step by guide,
   * task and step key.
   */
  void setGuideTitle(String guideKey, String title)
      throws ImplementationModelException;

  void setGuideDescription(String guideKey, String description)
      throws ImplementationModelException;

  void setTaskTitle(String guideKey, String taskKey, String title)
      throws ImplementationModelException;

  void setTaskStatus(String guideKey, String taskKey,
      CompletionStatus status) throws ImplementationModelException;

  void setTaskMandatory(String guideKey, String taskKey, boolean mandatory)
      throws ImplementationModelException;

  void setTaskDescription(String guideKey, String taskKey,
      String description) throws ImplementationModelException;

  void setStepTitle(String guideKey, String taskKey, String stepKey,
      String title) throws ImplementationModelException;

  void setStepDescription(String guideKey, String taskKey, String stepKey,
      String description) throws ImplementationModelException;

  boolean guideExists(String guideKey) throws ImplementationModelException;

  /**
   * Overloaded with and without a guide key, unlike the task predicates above, which take only the
   * task key.
   */
  boolean isTaskActive(String taskKey);

  boolean isTaskActive(String guideKey, String taskKey);

  /**
   * Returns the plan without declaring a checked exception.
   */
  ImplementationPlan getPlan();
}
