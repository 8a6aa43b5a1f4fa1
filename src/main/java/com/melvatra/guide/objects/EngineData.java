/*
 * Holds an implementation model and a key into it, and resolves the keyed object on demand;
 * getTarget asks the model on each call, so either setter changes what it returns.
 */
package com.melvatra.guide.objects;

public class EngineData {
  private IImplementationModel implementationModel;

  private String targetKey;

  public IImplementationModel getImplementationModel() {
    return implementationModel;
  }

  public void setImplementationModel(IImplementationModel implementationModel) {
    this.implementationModel = implementationModel;
  }

  public String getTargetKey() {
    return targetKey;
  }

  public void setTargetKey(String targetKey) {
    this.targetKey = targetKey;
  }

  public Object getTarget() {
    try {
      // A failed lookup yields null, so a caller can't tell it apart from a key that the model
      // maps to null.
      return this.implementationModel.getObject(this.targetKey);
    } catch (ImplementationModelException e) {
      // do nothing - null is returned
      return null;
    }
  }
}
