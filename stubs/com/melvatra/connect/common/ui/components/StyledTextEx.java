package com.melvatra.connect.common.ui.components;

import com.melvatra.connect.common.ui.UIUtil;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the common plug-in's styled text: a StyledText that can take
 * the forms look.
 */
public class StyledTextEx extends StyledText
{
	/**
	 * @param formLook whether the text is adapted to the shared forms toolkit.
	 */
	public StyledTextEx(Composite parent, int style, boolean formLook)
	{
		super(parent, style);
		if (formLook)
			UIUtil.getToolkit().adapt(this, true, true);
	}
}
