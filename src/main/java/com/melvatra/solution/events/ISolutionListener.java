/*
 * Empty supertype of listener interfaces, the type NotificationManager stores and notifies.
 */
package com.melvatra.solution.events;

public interface ISolutionListener { }
