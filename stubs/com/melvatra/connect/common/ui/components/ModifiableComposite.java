package com.melvatra.connect.common.ui.components;

import com.melvatra.connect.common.ui.events.ModificationEvent;
import com.melvatra.connect.common.ui.events.ModificationListener;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Stand-in for the common plug-in's modifiable composite: a composite that
 * tells listeners when the user changes its data.
 */
public abstract class ModifiableComposite extends Composite
{
	private Vector _modificationListeners = new Vector();
	private boolean _doEvents = true;

	public ModifiableComposite(Composite parent)
	{
		super(parent, SWT.NONE);
	}

	public ModifiableComposite(Composite parent, int style)
	{
		super(parent, style);
	}

	public void addModificationListener(ModificationListener listener)
	{
		if (!_modificationListeners.contains(listener))
			_modificationListeners.add(listener);
	}

	/**
	 * Tells the listeners that this composite's data changed; nothing is sent
	 * while notification is off.
	 */
	protected void fireModificationEvent()
	{
		if (!getNotificationMode())
			return;
		ModificationEvent e = new ModificationEvent(this);
		for (int cnt = 0; cnt < _modificationListeners.size(); ++cnt)
			((ModificationListener)_modificationListeners.get(cnt)).dataModified(e);
	}

	/** Events are sent unless notification was turned off. */
	protected boolean getNotificationMode()
	{
		return _doEvents;
	}

	protected void setNotificationMode(boolean on)
	{
		_doEvents = on;
	}

	/**
	 * Attaches the help context <code>com.melvatra.solution.&lt;id&gt;</code> to the
	 * control, shown on F1; without a workbench there is no help to show.
	 */
	protected void registerInfopops(Control control, String id)
	{
		if (PlatformUI.isWorkbenchRunning())
			PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "com.melvatra.solution." + id); //$NON-NLS-1$
	}
}
