package com.melvatra.connect.common.ui.events;

import java.util.EventListener;

/**
 * Stand-in for the common plug-in's modification listener.
 */
public interface ModificationListener extends EventListener
{
	public void dataModified(ModificationEvent e);
}
