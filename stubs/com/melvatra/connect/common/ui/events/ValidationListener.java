package com.melvatra.connect.common.ui.events;

import java.util.EventListener;

/**
 * Stand-in for the common plug-in's validation listener.
 */
public interface ValidationListener extends EventListener
{
	public void statusChanged(ValidationEvent e);
}
