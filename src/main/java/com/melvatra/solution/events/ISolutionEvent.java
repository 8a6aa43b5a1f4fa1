/*
 * Empty supertype of the event interfaces; broadcastEvent accepts any of them.
 */
package com.melvatra.solution.events;

import java.util.EventListener;

public interface ISolutionEvent extends EventListener { }
