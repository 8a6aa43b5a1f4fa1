/*
 * Callback receiving problem events via problemOccurred from a NotificationManager.
 */
package com.melvatra.solution.events;

public interface IProblemListener extends ISolutionListener{
	void problemOccurred(IProblemEvent event);
}
