/*
 * Keeps a set of listeners and delivers events to them on the SWT UI thread. broadcastEvent
 * snapshots the set, then queues one asyncExec task that calls the subclass's fireEvent for each
 * listener in the snapshot; fireEvent decides which listener method gets the event.
 */
package com.melvatra.solution.events;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.swt.widgets.Display;

public abstract class NotificationManager {
	
	/**
	 * Raw set: duplicates are dropped by equals and hashCode, and delivery order is unspecified.
	 */
	private final HashSet listeners = new HashSet(10);

	
	public void addListener(ISolutionListener listener)
	{
		if (listener != null && !listeners.contains(listener))
			listeners.add(listener);
	}

	public void removeListener(ISolutionListener listener)
	{
		listeners.remove(listener);
	}
	
	public void removeAllListeners() {
		listeners.clear();
	}
	
	protected abstract void fireEvent(ISolutionListener listener, 
			final ISolutionEvent event);
	
	public void broadcastEvent(final ISolutionEvent event)
	{

		// The snapshot is taken now, so changes made after this call don't alter this delivery.
		final HashSet set = (HashSet) listeners.clone();
		// If no listeners were registered, print a message
		if (set.size() == 0)
		{
			System.out.println("(!) No listeners registered for notifier: " + this + "\n" +
					"-------------------------------------");
			return;
		}
		

		// asyncExec returns at once, so broadcastEvent finishes before any listener runs.
		Display.getDefault().asyncExec(new Runnable()
				{
					public void run()
					{
						// Use an iterator & copy of the list so listeners can be
						// added or removed during the event
						Iterator it = set.iterator();
						while (it.hasNext())
						{
							ISolutionListener listener = (ISolutionListener) it.next();
							System.out.println("Broadcasting: " + event + "\n" +
									"to listener: " + listener + "\n" +
									"-------------------------------------");
							fireEvent(listener, event);
						}
					}
				}
		);

	}
	
}
