/*
 * Callback for configuration events, registered via NotificationManager.addListener.
 */
package com.melvatra.solution.events;

public interface IConfigurationListener extends ISolutionListener{
	void configurationChange(IConfigurationEvent event);
}
