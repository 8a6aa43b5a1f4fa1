/*
 * Bundles a model, a quick-fix class and the object it applies to, all set once in the constructor
 * with no setters. Nothing here creates or runs the class.
 */
package com.melvatra.guide.objects;

public class EngineQuickFix {
  private Class quickFixClass;
  private Object object;
  private IImplementationModel model;

  public EngineQuickFix(IImplementationModel model, Class quickFixClass,
      Object object) {
    this.model = model;
    this.quickFixClass = quickFixClass;
    this.object = object;
  }

  public Object getObject() {
    return object;
  }

  public Class getQuickFixClass() {
    return this.quickFixClass;
  }

  public IImplementationModel getModel() {
    return model;
  }
}
