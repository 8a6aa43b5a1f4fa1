/*
 * Extends the model-and-key holder with a guide's name, title, description, its element array and
 * a call path, all set and read through plain accessors. The inherited getTarget still resolves
 * the guide's own key.
 */
package com.melvatra.guide.objects;

import java.util.List;

public class EngineGuide extends EngineData {
  private String name;

  private String title;

  private String description;

  private EngineGuideElement[] guideElements;

  /**
   * Raw list with no element type, so callers must know what it holds and cast what they read.
   */
  private List callPath;

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTitle() {
    return this.title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public EngineGuideElement[] getGuideElements() {
    return this.guideElements;
  }

  public void setGuideElements(EngineGuideElement[] guideElements) {
    this.guideElements = guideElements;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public List getCallPath() {
    return this.callPath;
  }

  public void setCallPath(List callPath) {
    this.callPath = callPath;
  }
}
