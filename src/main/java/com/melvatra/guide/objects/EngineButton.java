/*
 * Plain data holder for one guide button, filled through its setters by the engine and read
 * through its getters by the UI; no method does more than store or return a value.
 */
package com.melvatra.guide.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.ButtonPosition;
import com.melvatra.solution.plugin.ButtonType;

/**
 * A guide button as the engine hands it to the UI. Its value is sent back when it is pressed.
 */
public class EngineButton {
  /**
   * Stored exactly as set; nothing here checks it for null or for uniqueness among buttons.
   */
  private String value;

  private String text;

  private String tooltip;

  private String icon;

  /**
   * Position and type are kept as given; nothing here checks them against each other.
   */
  private ButtonPosition position;

  private ButtonType buttonType;

  /**
   * A new button starts disabled and stays so until setEnabled(true) is called.
   */
  private boolean isEnabled = false;

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getTooltip() {
    return tooltip;
  }

  public void setTooltip(String tooltip) {
    this.tooltip = tooltip;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public ButtonPosition getPosition() {
    return position;
  }

  public void setPosition(ButtonPosition position) {
    this.position = position;
  }

  public ButtonType getButtonType() {
    return buttonType;
  }

  public void setButtonType(ButtonType buttonType) {
    this.buttonType = buttonType;
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public void setEnabled(boolean isEnabled) {
    this.isEnabled = isEnabled;
  }
}
