package com.melvatra.solution.guide.ui.page;

import com.melvatra.connect.common.infrastructure.plugin.CommonPlugin;
import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;

import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base for guide pages. It keeps validation listeners and remembers the validity from the last
 * fired event, which isComplete returns.
 */
public abstract class IGuidePage {
	private Vector _listeners = new Vector(); // used for storing the listenrs vector
	private boolean _doEvents = true;
	/**
	 * Starts false, so a page counts as incomplete until its first validation event is fired.
	 */
	private boolean isValid = false;

	public abstract Control createControl(Composite parent);

	/**
	 * Unless a subclass overrides toString, this is the default identity string, so it differs for
	 * each instance.
	 */
	public String getPageID() {
		return this.toString();
	}


	protected void showError(String message, Throwable e) {
		if (e != null)
			CommonPlugin.log(IStatus.ERROR, message, e);
		// The dialog has no parent shell. The exception is logged only when one is given.
		MessageDialog.openError(null, Messages.getString("IGuidePage.ERROR"),
				message);
	}

	/**
	 * Adds the specified validation listener
	 * 
	 * @param listener
	 *            IValidationListener This object is identified as the sender of
	 *            the event.
	 */
	public void addValidationListener(ValidationListener listener) {
		// Duplicates are ignored, so a listener is notified at most once per event.
		if (!_listeners.contains(listener)) {
			_listeners.add(listener);
		}
	}

	/**
	 * Removes the specified validation listener
	 * 
	 * @param listener
	 *            IValidationListener
	 */
	public void removeValidationListener(ValidationListener listener) {
		_listeners.remove(listener);
	}

	/**
	 * Faires validation event with the given details.
	 * 
	 * @param source
	 *            Object the object that the event has occured at
	 * @param msg
	 *            String
	 * @param msgType
	 *            int - must be from IMessageProvider values
	 * @param isValid
	 *            boolean
	 */
	protected final void fireValidationEvent(Object source, String msg, int msgType, boolean isValid) {
		// With notification off, listeners are not called and the stored validity is not updated
		// either.
		if (!_doEvents)
			return;

		ValidationEvent e;
			e = new ValidationEvent(source);
			e.message = msg;
			e.msgType = msgType;
			e.isValid = isValid;
		// Validity is stored before listeners run, so isComplete already gives the new value
		// inside their callbacks.
		this.isValid = isValid;
			for (int cnt = 0; cnt < _listeners.size(); cnt++) {
				Object l = _listeners.get(cnt);
				// The Vector is untyped, so entries of any other type are skipped.
				if (l instanceof ValidationListener)
					 ((ValidationListener) l).statusChanged(e);
			}
	}


	/**
	 * Sets the focus to apropriate place in the page.
	 */
	public abstract void setFocus();

	/**
	 * Callbeck returns when finish button has been pressed. The method then
	 * pulls data from the UI (if relevant) and merge it into the implModel
	 */
	public abstract void performFinish();

	/**
	 * Must return true if the page is in a legal state, i.e. <br>
	 * all the data the page contains is correct. 
	 * 
	 * @return boolean
	 */
	public boolean isComplete() {
		return isValid;
	}

	/**
	 * Called when the page becomes active. It may be used to set defaults, load
	 * references etc.
	 */
	public void initialize() {
	}

	// //////// Utility methods //////////////////
	/**
	 * Sets the notification mode for this page. When notification is on
	 * (default) events are fired on every change that occurs.
	 * 
	 * @param on
	 *            boolean
	 */
	protected final void setNotificationMode(boolean on) {
		_doEvents = on;
	}

	/**
	 * Returns notification mode
	 * 
	 * @return boolean
	 */
	protected final boolean getNotificationMode() {
		return _doEvents;
	}

}
