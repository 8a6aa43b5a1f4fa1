package com.melvatra.solution.guide.ui;

import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.ui.UIConst;
import com.melvatra.connect.common.ui.components.ModifiableComposite;
import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;
import com.melvatra.guide.objects.IImplementationModel;

import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * AbstractGuideComposite is the base class for all view
 * components that can handle any object type.
 *  
 */
public abstract class AbstractGuideComposite extends ModifiableComposite
{
	/**
	 * Created once when the class loads, from Display.getCurrent(), so the class must first be
	 * loaded on the UI thread. All instances share it and nothing here disposes it.
	 */
	private final static Color WHITE = new Color(Display.getCurrent(), UIConst.COLOR_WHITE);

	/**
	 * Construct a guide composite.
	 * @param parent the parent component
	 */
	public AbstractGuideComposite(Composite parent)
	{
		super(parent);
		setBackground(WHITE);
	}
	/**
	 * Sets the data of the GUI.
	 * This can be any type of object.
	 * @param data the data.
	 */
	public abstract void setObject(Object data);
	/**
	 * Sets the implementation model based on which
	 * this GUI will behave.
	 * @param model the model.
	 */
	public abstract void setImplementationModel(IImplementationModel model);
	/**
	 * Returns the working object stored in current GUI.
	 * @return workingobject
	 */
	public abstract Object getWorkingObject();
	/**
	 * Returns the control arguments for this GUI.
	 * @return arguments.
	 */
	public abstract Object[] getControlArguments();
	/**
	 * Util method to report an error.
	 * @param msg the error's message.
	 * @param t the error's cause.
	 */
	protected static void showError(String msg, Throwable t)
	{
		// Logging happens only when a cause is given. The error dialog opens either way, with no
		// parent shell.
		if (t != null)
			CommonPlugin.log(IStatus.ERROR, msg, t);
		MessageDialog.openError(null, Messages.AbstractGuideComposite_ERROR, msg);	
	}

	private Vector _listeners = new Vector();
	private boolean isValid = false;
	
	// -- <validation events handling>
	public final void addValidationListener(ValidationListener listener)
	{
		// Duplicates are ignored, so each listener is notified at most once per event.
		if (!_listeners.contains(listener))
			_listeners.add(listener);
	}
	
	public final void removeValidationListener(ValidationListener listener)
	{
		_listeners.remove(listener); 
	}
	
	protected final void fireValidationEvent(Object source, String msg, int msgType, boolean isValid)
	{
		// With notification mode off, the event is dropped and the cached validity is not updated
		// either.
		if (!getNotificationMode())
			return;
			
		ValidationEvent e = new ValidationEvent(source);
		e.message = msg;
		e.msgType = msgType;
		e.isValid = isValid;
		// Cached so isValid() reports the last fired state. It stays false until the first event
		// is fired.
		this.isValid = isValid;
		
		for (int cnt = 0; cnt < _listeners.size(); ++cnt)
		{
			Object l = _listeners.get(cnt);
			if (l instanceof ValidationListener)
				((ValidationListener)l).statusChanged(e);
		}
	}
	// -- </validation events handling>
	
	public boolean isValid()
	{
		return isValid;
	}
	
	/**Called when the composite is activated.*/
	public void onActivate()
	{
		
	}
}
