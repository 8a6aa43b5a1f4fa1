/*
 * Data holder for a guide label: its title, two display flags and the guide elements grouped under
 * it.
 */
package com.melvatra.guide.objects;

/**
 * A label of a guide, with its title and the guide elements under it.
 */
public class EngineLabel {
  private String title;

  /**
   * Both flags start false, so a new label is collapsed and not bold until they are set.
   */
  private boolean isExpanded = false;

  private boolean isBold = false;

  /**
   * Null until set; the array is stored and returned itself, not copied.
   */
  private EngineGuideElement[] guideElements;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isExpanded() {
    return isExpanded;
  }

  public void setExpanded(boolean isExpanded) {
    this.isExpanded = isExpanded;
  }

  public boolean isBold() {
    return isBold;
  }

  public void setBold(boolean isBold) {
    this.isBold = isBold;
  }

  public EngineGuideElement[] getGuideElements() {
    return guideElements;
  }

  public void setGuideElements(EngineGuideElement[] guideElements) {
    this.guideElements = guideElements;
  }
}
