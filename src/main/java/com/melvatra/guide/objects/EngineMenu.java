/*
 * A keyed model object carrying menu options, stored and returned as the same array reference.
 */
package com.melvatra.guide.objects;

public class EngineMenu extends EngineData {
  private EngineMenuOption[] options;

  public EngineMenuOption[] getOptions() {
    return options;
  }

  public void setOptions(EngineMenuOption[] options) {
    this.options = options;
  }
}
