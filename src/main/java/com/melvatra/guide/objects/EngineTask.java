/*
 * Data holder for one guide task handed to the UI: identity, text, icon, topic, two flags, its
 * steps and the index of the step to start on. The task type has a setter but no getter; it is
 * used only by getView, which hands the call straight to it.
 */
package com.melvatra.guide.objects;

import com.melvatra.solution.plugin.TaskType;

/**
 * A task as the engine hands it to the UI. Steps are null for subguide tasks. The view comes
 * entirely from the task type.
 */
public class EngineTask extends EngineData {
  private String uid;

  private String title;

  private String description;

  private String icon;

  private String topicId;

  /**
   * Both flags start false until they are set.
   */
  private boolean isMandatory = false;

  private boolean isExpandable = false;

  private TaskType taskType;

  /**
   * Stored and returned as the same array, so a caller's changes to it show in this task.
   */
  private EngineStep[] steps;

  /**
   * Defaults to 0; nothing here checks it against the length of steps, which may be null.
   */
  private int firstStep;

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getTopicId() {
    return topicId;
  }

  public void setTopicId(String topicId) {
    this.topicId = topicId;
  }

  public boolean isMandatory() {
    return isMandatory;
  }

  public void setMandatory(boolean isMandatory) {
    this.isMandatory = isMandatory;
  }

  public boolean isExpandable() {
    return isExpandable;
  }

  public void setExpandable(boolean isExpandable) {
    this.isExpandable = isExpandable;
  }

  public void setTaskType(TaskType taskType) {
    this.taskType = taskType;
  }

  public EngineStep[] getSteps() {
    return steps;
  }

  public void setSteps(EngineStep[] steps) {
    this.steps = steps;
  }

  /**
   * An index into getSteps().
   */
  public int getFirstStep() {
    return firstStep;
  }

  public void setFirstStep(int firstStep) {
    this.firstStep = firstStep;
  }

  /**
   * Needs setTaskType to have been called first. A ClassNotFoundException from the task type
   * passes through.
   */
  public Object getView(Class[] argsClass, Object[] args) throws ClassNotFoundException {
    return this.taskType.getView(argsClass, args);
  }
}
