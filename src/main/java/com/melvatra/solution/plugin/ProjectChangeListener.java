/*
 * Base class whose constructor registers a property listener with WorkspaceManager. Subclasses
 * receive activeProjectChanged with the new location whenever an event's source equals
 * ProjectHandler.PROJECTS_LOCATION.
 */
package com.melvatra.solution.plugin;

import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public abstract class ProjectChangeListener {

	public ProjectChangeListener() {
		IPropertyChangeListener listener = new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				String source = (String)event.getSource(); 

				// Events from any other source, or with a null source, are ignored.
				if (source != null && source.equals(ProjectHandler.PROJECTS_LOCATION)) {

					activeProjectChanged((String)event.getNewValue());
				}
			}
		};
		
		WorkspaceManager.addPropertyChangeListener(listener);  
	}
	
	public abstract void activeProjectChanged(String location);
}
