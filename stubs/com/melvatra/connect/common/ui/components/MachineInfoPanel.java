package com.melvatra.connect.common.ui.components;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the common plug-in's machine information panel; the project
 * only declares a field of this type, so it is a plain composite.
 */
public class MachineInfoPanel extends Composite
{
	public MachineInfoPanel(Composite parent, int style)
	{
		super(parent, style);
	}
}
