package com.melvatra.guide.objects;

import java.util.Vector;

/**
 * Holds where the rule belongs (guide, task, step) and an optional quick-fix class. Subclasses
 * supply init and validate.
 */
public abstract class ValidationRule {
  private String id;
  private String guide;

  private String task;

  private String step;

  private Class quickFixClass;

  public String getGuide() {
    return guide;
  }

  public void setGuide(String guide) {
    this.guide = guide;
  }

  /**
   * Initializes the rule with the given validation object.
   * 
   * @param validationObject
   *          the validation object the rule works with.
   */
  public abstract void init(Object validationObject);

  /**
   * Validates the object for the given validation level and returns the resulting outcomes.
   * 
   * @param level
   *          the validation level of the current guide
   * @param validationObject
   *          the validation object the rule works with
   * @return the outcomes of the validation
   */
  public abstract ValidationOutcome[] validate(String level,
      Object validationObject) throws ValidationRuleException;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getStep() {
    return step;
  }

  public void setStep(String step) {
    this.step = step;
  }

  public String getTask() {
    return task;
  }

  public void setTask(String task) {
    this.task = task;
  }

  public Class getQuickFixClass() {
    return quickFixClass;
  }

  public void setQuickFixClass(Class quickFixClass) {
    this.quickFixClass = quickFixClass;
  }

  // returns null when there are no outcomes
  protected ValidationOutcome[] convertToArray(Vector outs) {
    if (outs.size() == 0)
      return null;

    ValidationOutcome[] outcomes = new ValidationOutcome[outs.size()];
    for (int i = 0; i < outcomes.length; i++) {
      outcomes[i] = (ValidationOutcome) outs.get(i);
    }
    return outcomes;
  }
}
