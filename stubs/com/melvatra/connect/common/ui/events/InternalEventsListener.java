package com.melvatra.connect.common.ui.events;

import java.util.EventListener;

/**
 * Stand-in for the common plug-in's internal events listener.
 */
public interface InternalEventsListener extends EventListener
{
	public void eventOccured(InternalEvent e);
}
