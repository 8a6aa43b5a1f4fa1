/*
 * Carries the result of a refresh: an int mode plus the sets of enabled and completed tasks and a
 * map of erroneous tasks. All of it is passed in once and exposed by getters.
 */
package com.melvatra.guide.objects;

import java.util.HashMap;
import java.util.HashSet;

public class EngineRefresh {
  /**
   * The values are 0 and distinct powers of two, so they can be OR-ed into one mode; e.g. 1|4 = 5
   * marks enabled and erroneous changes, and (mode & ERRONEOUS_CHANGED) != 0 tests the latter.
   */
  public final static int NO_CHANGES = 0;

  public final static int ENABLED_CHANGED = 1;

  public final static int COMPLETED_CHANGED = 2;

  public final static int ERRONEOUS_CHANGED = 4;

  private int mode;

  private HashSet enabledTasks;

  private HashSet completedTasks;

  private HashMap erroneousTasks;

  public EngineRefresh(int mode, HashSet enabledTasks,
      HashSet completedTasks, HashMap erroneousTasks) {
    this.mode = mode;
    this.enabledTasks = enabledTasks;
    this.completedTasks = completedTasks;
    this.erroneousTasks = erroneousTasks;
  }

  public HashSet getCompletedTasks() {
    return this.completedTasks;
  }

  public HashSet getEnabledTasks() {
    return this.enabledTasks;
  }

  public int getMode() {
    return this.mode;
  }

  public HashMap getErroneousTasks() {
    return this.erroneousTasks;
  }
}
