/*
 * Data holder for one menu or toolbar option: uid, title, tooltip, icon, menu path, the action it
 * runs and, for GUIDE actions, the uid of the guide to show. The engine sets each value and the UI
 * reads it back unchanged.
 */
package com.melvatra.guide.objects;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.types.MenuAction;

/**
 * A menu or toolbar option as the engine hands it to the UI. The option itself is sent back when
 * it is picked.
 */
public class EngineMenuOption {
  private String uid;

  private String title;

  private String toolTip;

  private String icon;

  /**
   * Kept as a plain string; nothing here parses or checks the path.
   */
  private String menuPath;

  /**
   * Set independently of the action; nothing here ties it to a GUIDE action.
   */
  private String guide;

  private MenuAction action;

  /**
   * Both flags start false: a new option has no button and is disabled until they are set.
   */
  private boolean hasButton = false;

  private boolean isEnabled = false;

  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getToolTip() {
    return toolTip;
  }

  public void setToolTip(String toolTip) {
    this.toolTip = toolTip;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getMenuPath() {
    return menuPath;
  }

  public void setMenuPath(String menuPath) {
    this.menuPath = menuPath;
  }

  /**
   * The uid of the guide that a GUIDE option shows.
   */
  public String getGuide() {
    return guide;
  }

  public void setGuide(String guide) {
    this.guide = guide;
  }

  public MenuAction getAction() {
    return action;
  }

  public void setAction(MenuAction action) {
    this.action = action;
  }

  public boolean isHasButton() {
    return hasButton;
  }

  public void setHasButton(boolean hasButton) {
    this.hasButton = hasButton;
  }

  public boolean isEnabled() {
    return isEnabled;
  }

  public void setEnabled(boolean isEnabled) {
    this.isEnabled = isEnabled;
  }
}
