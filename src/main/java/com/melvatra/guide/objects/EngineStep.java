/*
 * Describes one step in a guide: uid, icon name, title, description, first/last/can-finish flags,
 * and a step type that builds the step's view. The three flags default to false until set.
 */
package com.melvatra.guide.objects;

import com.melvatra.solution.plugin.StepType;

public class EngineStep extends EngineData {

  private boolean isLastStep = false;

  private boolean isFirstStep = false;

  private StepType stepType;

  private String uid;

  private String icon;

  private String title;

  private String description;

  private boolean canFinish = false;


  public String getUid() {
    return uid;
  }

  /**
   * Returns the value stored by setIcon; the getter and setter names differ.
   */
  public String getIconName() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isFirstStep() {
    return isFirstStep;
  }

  public void setFirstStep(boolean isFirstStep) {
    this.isFirstStep = isFirstStep;
  }

  public boolean isLastStep() {
    return isLastStep;
  }

  public void setLastStep(boolean isLastStep) {
    this.isLastStep = isLastStep;
  }

  /**
   * Delegates to the step type with the given argument classes and values, so setStepType must be
   * called first. A ClassNotFoundException from the step type passes through unchanged.
   */
  public Object getView(Class[] argsClass, Object[] args) throws ClassNotFoundException {
    return this.stepType.getView(argsClass, args);
  }

  public void setStepType(StepType stepType) {
    this.stepType = stepType;
  }

  public boolean canFinish() {
    return canFinish;
  }

  public void setCanFinish(boolean canFinish) {
    this.canFinish = canFinish;
  }
}
