/*
 * Opens the preference page on a plain shell and checks that the separator combo starts at "_".
 * The test then stores "." with performOk and reads it back as a string, as a char and on a
 * second, newly built page.
 */
package com.melvatra.solution.preferences;

import static org.junit.Assert.assertEquals;

import com.melvatra.solution.plugin.PluginFixture;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Tests that the preference page stores the table/owner separator and shows it again
 */
public class SolutionPreferencePageTest
{
	/**
	 * returns the first Combo found depth-first, or null; the child that holds it is searched a
	 * second time to return the result.
	 */
	private Combo combo(Control control)
	{
		if (control instanceof Combo)
			return (Combo) control;
		Control[] children = control instanceof Composite ? ((Composite) control).getChildren() : new Control[0];
		for (int i = 0; i < children.length; i++)
		{
			if (combo(children[i]) != null)
				return combo(children[i]);
		}
		return null;
	}

	private Combo open(SolutionPreferencePage page)
	{
		// a null workbench is passed to init, so the page is built with no workbench at all.
		page.init(null);
		page.createControl(new Shell());
		return combo(page.getControl());
	}

	@Test
	public void testSeparator() throws Exception
	{
		PluginFixture.start();
		SolutionPreferencePage page = new SolutionPreferencePage();
		Combo combo = open(page);
		assertEquals("_", combo.getText()); //$NON-NLS-1$
		combo.setText("."); //$NON-NLS-1$
		page.performOk();
		assertEquals(".", SolutionPreferencePage.getValue(SolutionPreferencePage.PROP_TABLE_OWNER_SEPARATOR)); //$NON-NLS-1$
		assertEquals('.', SolutionPreferencePage.getCharValue(SolutionPreferencePage.PROP_TABLE_OWNER_SEPARATOR));
		// a new page is used, so "." must come from the stored value and not from the first page's
		// combo.
		assertEquals(".", open(new SolutionPreferencePage()).getText()); //$NON-NLS-1$
	}
}
