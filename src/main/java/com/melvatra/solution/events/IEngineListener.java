/*
 * Callback that receives engine instruction events from a NotificationManager.
 */
package com.melvatra.solution.events;

public interface IEngineListener extends ISolutionListener{
	void engineInstruction(IEngineEvent event);
}
