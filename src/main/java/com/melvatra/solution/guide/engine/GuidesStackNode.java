/*
 * Pair of a guide and its calling task, set once by the constructor and only read afterwards.
 */
package com.melvatra.solution.guide.engine;

import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Guide;
import com.melvatra.connect.common.infrastructure.dataobjects.objects.implementationPlan.Task;

/**
 * An entry of the engine's guides stack: a guide and the task that called it (null for a root
 * guide or a guide opened from a menu).
 */
class GuidesStackNode {
  private Guide guide;

  private Task task;

  GuidesStackNode(Guide guide, Task callingTask) {
    this.guide = guide;
    // A null calling task is stored as is.
    this.task = callingTask;
  }

  public Guide getGuide() {
    return guide;
  }

  public Task getTask() {
    return task;
  }
}
