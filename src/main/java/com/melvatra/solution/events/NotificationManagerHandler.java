/*
 * Single shared registry mapping string ids to NotificationManager instances. Managers are
 * registered with addNotificationManager. The listener methods look the manager up by id and
 * silently do nothing when none is registered, so a manager must be added before listeners for its
 * id are.
 */
package com.melvatra.solution.events;

import java.util.HashMap;

public class NotificationManagerHandler {
	
	/**
	 * Suggested ids; any string works as a key.
	 */
	public final static String PROJECT_HANDLER="PROJECT_HANDLER";
	public final static String SOLUTION_ENGINE="SOLUTION_ENGINE";
	public final static String PROBLEMS="PROBLEMS";
	public final static String GUIDE="GUIDE";
	public final static String PROBLEMS_VIEW="PROBLEMS_VIEW";
	public final static String CONFIGURATION="CONFIGURATION";


	private static NotificationManagerHandler instance = new NotificationManagerHandler();
	/**
	 * Created on the first addNotificationManager call; while it is null, every lookup returns
	 * null.
	 */
	private HashMap notificationManagers;
	
	public static NotificationManagerHandler getInstance() {
		return instance;
	}
	
	public NotificationManager getNotificationManager(String id) {
		NotificationManager mgr = null;
		
		if (notificationManagers != null)
			mgr = (NotificationManager)notificationManagers.get(id);
			
		return mgr;	
	}
	
	/**
	 * @param mng
	 */
	public void addNotificationManager(String id, NotificationManager mng) {
		if (notificationManagers == null)
			notificationManagers = new HashMap();
		// Replaces any manager under the same id; listeners registered on the replaced manager
		// stay with it.
		notificationManagers.put(id, mng);	
	}
	
	public void removeNotificationManager(String id) {
		if (notificationManagers != null)
			notificationManagers.remove(id);
	}
	
	public void addListener(String id, ISolutionListener listener) {
		NotificationManager notificationManager = getNotificationManager(id);
		if (notificationManager != null)
			notificationManager.addListener(listener);
	}
	
	public void removeListener(String id, ISolutionListener listener) {
		NotificationManager notificationManager = getNotificationManager(id);
		if (notificationManager != null)
			notificationManager.removeListener(listener);
	}
}
