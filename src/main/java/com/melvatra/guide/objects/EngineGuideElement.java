/*
 * One entry of a guide, pairing a label with a task on top of the inherited model and key that
 * resolve its target.
 */
package com.melvatra.guide.objects;

public class EngineGuideElement extends EngineData {
  private EngineLabel label;

  private EngineTask task;

  public EngineLabel getLabel() {
    return label;
  }

  public void setLabel(EngineLabel label) {
    this.label = label;
  }

  public EngineTask getTask() {
    return task;
  }

  public void setTask(EngineTask task) {
    this.task = task;
  }
}
