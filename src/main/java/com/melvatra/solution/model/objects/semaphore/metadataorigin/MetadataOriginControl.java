/*
 * Acts on the metadata-origin semaphore by asking the guide system to enter the guide that matches
 * the selected origin. The choice is mapped to a guide id and sent as an enter-guide event through
 * the notification manager registered under "GUIDE".
 */
package com.melvatra.solution.model.objects.semaphore.metadataorigin;

import com.melvatra.guide.objects.IImplementationModel;
import com.melvatra.solution.events.NotificationManager;
import com.melvatra.solution.events.NotificationManagerHandler;
import com.melvatra.solution.guide.ui.GuideEvent;
import com.melvatra.solution.model.objects.semaphore.Semaphore;
import com.melvatra.solution.tasks.common.control.IControl;
import com.melvatra.solution.tasks.common.control.StepControlException;

import org.jdom.Element;

public class MetadataOriginControl implements IControl 
{
	public MetadataOriginControl()
	{
	}
	
	public void applyCommand(Object objectTarget) throws StepControlException 
	{
		// Values compare ignoring case; a value matching none of the three origins sends no event.
		Semaphore semaphore = (Semaphore) objectTarget;
		//call the corresponding guide, according to the selected metadata origin
		if (semaphore.getSelectedValue().equalsIgnoreCase("newMetadata"))
			callGuide("NewMetadata");
		else if (semaphore.getSelectedValue().equalsIgnoreCase("importFromServerMetadata"))
			callGuide("FillMetadata");
		else if (semaphore.getSelectedValue().equalsIgnoreCase("importFromExternalDefinition"))
			callGuide("ImportGuide");
	}
	
	private void callGuide(String uid)
	{
		 NotificationManager notificationManager = NotificationManagerHandler.getInstance().getNotificationManager("GUIDE");
		 // When no "GUIDE" manager is registered, the request is dropped without error.
		 if (notificationManager != null){
			 GuideEvent event = new GuideEvent(uid, GuideEvent.ENTER_GUIDE);
		        notificationManager.broadcastEvent(event);
		 }
	}
	
	public Object getObject() 
	{
		return null;
	}

	public Element getObjectElement() 
	{
		return null;
	}

	public void setTargetKey(String targetKey) 
	{
		
	}

	/**
	 * The model is not needed here, so init keeps nothing.
	 */
	public void init(IImplementationModel object) {
		
	}
}
