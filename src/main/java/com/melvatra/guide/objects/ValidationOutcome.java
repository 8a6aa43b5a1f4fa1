/*
 * Record of one validation problem: the rule and object it concerns, its severity and texts, the
 * guide, task and step it points to, and an optional quick fix class with a flag for whether the
 * fix handles it. Only getText and toString derive a value; every other accessor stores or returns
 * a field as is.
 */
package com.melvatra.guide.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ObjectStatus;

/**
 * One problem found by a validation rule. A rule sets only its type; the validation manager adds
 * the rest from the plan's exception handlers. The severity is ERROR until set, and the text is
 * the type until set.
 */
public class ValidationOutcome {
  private String type;

  private ObjectStatus severity = ObjectStatus.ERROR;

  private String text;

  private String toolTip;

  private String guide;

  private String task;

  private String step;

  /**
   * The object and its id are set separately; nothing here keeps them consistent.
   */
  private Object object;

  private String objectId;

  /**
   * Held as a raw Class; nothing here instantiates it.
   */
  private Class quickFixClass;

  /**
   * Starts false until setHandledByQuickFix is called.
   */
  private boolean isHandledByQuickFix = false;

  private String validationRule;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public ObjectStatus getSeverity() {
    return severity;
  }

  public void setSeverity(ObjectStatus severity) {
    this.severity = severity;
  }

  public String getText() {
    // Only null falls back to the type; an empty text is returned as set.
    return text != null ? text : type;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getToolTip() {
    return toolTip;
  }

  public void setToolTip(String toolTip) {
    this.toolTip = toolTip;
  }

  public String getGuide() {
    return guide;
  }

  public void setGuide(String guide) {
    this.guide = guide;
  }

  public String getTask() {
    return task;
  }

  public void setTask(String task) {
    this.task = task;
  }

  public String getStep() {
    return step;
  }

  public void setStep(String step) {
    this.step = step;
  }

  public Object getObject() {
    return object;
  }

  public void setObject(Object object) {
    this.object = object;
  }

  public String getObjectId() {
    return objectId;
  }

  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public Class getQuickFixClass() {
    return quickFixClass;
  }

  public void setQuickFixClass(Class quickFixClass) {
    this.quickFixClass = quickFixClass;
  }

  public boolean isHandledByQuickFix() {
    return isHandledByQuickFix;
  }

  public void setHandledByQuickFix(boolean isHandledByQuickFix) {
    this.isHandledByQuickFix = isHandledByQuickFix;
  }

  public String getValidationRule() {
    return validationRule;
  }

  public void setValidationRule(String validationRule) {
    this.validationRule = validationRule;
  }

  /**
   * Identifies the outcome in the problems view: rule, object and text.
   */
  public String toString() {
    // Unset parts print as "null" through string concatenation: rule "R1", no object id, type "X"
    // and no text give "R1:null:X".
    return validationRule + ":" + objectId + ":" + getText();
  }
}
