/*
 * Base for guide pages that keeps a list of guide listeners and relays events to them, while
 * subclasses render tasks, steps, quick fixes and refresh data through the four abstract methods.
 * Events go out only while getNotificationMode() is true. By default a page is never dirty and
 * always complete.
 */
package com.melvatra.solution.guide.ui;

import com.melvatra.guide.objects.EngineQuickFix;
import com.melvatra.guide.objects.EngineRefresh;
import com.melvatra.guide.objects.EngineStep;
import com.melvatra.guide.objects.EngineTask;
import com.melvatra.solution.events.IGuideListener;
import com.melvatra.solution.guide.ui.page.IGuidePage;

import java.util.Vector;

public abstract class AbstractGuidePage extends IGuidePage
{	
	/**
	 * Event type that asks listeners to redraw the enclosing container; it is a non-final static,
	 * so an assignment changes it for every page.
	 */
	public static int REDRAW_CONTAINER = 1000;
	
	private Vector _listeners = new Vector();
	
	public boolean isDirty()
	{
		return false;
	}
	
	public boolean isComplete()
	{
		return true;
	}
	
	// -- <guide events handling>
	public final void addGuideListener(IGuideListener listener)
	{
		// Duplicates are ignored, so a listener added twice gets each event once, and one remove
		// drops it.
		if (!_listeners.contains(listener))
			_listeners.add(listener);
	}
	
	public final void removeGuideListener(IGuideListener listener)
	{
		_listeners.remove(listener); 
	}
	
	protected final void fireGuideEvent(Object source, int type)
	{
		if (!getNotificationMode())
			return;
			
		GuideEvent e = new GuideEvent(source, type);
		
		for (int cnt = 0; cnt < _listeners.size(); ++cnt)
		{
			Object l = _listeners.get(cnt);
			if (l instanceof IGuideListener)
				((IGuideListener)l).userRequest(e);
		}
	}
	// -- </guide events handling>
	
	public abstract void showTask(EngineTask data);
	
	public abstract void showStep(EngineStep data);
	
	public abstract void showQuickFix(EngineQuickFix data);
	
	public abstract void refresh(EngineRefresh data);
}
