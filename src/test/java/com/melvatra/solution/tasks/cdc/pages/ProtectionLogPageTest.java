package com.melvatra.solution.tasks.cdc.pages;

import static org.junit.Assert.assertEquals;

import com.melvatra.solution.plugin.PluginFixture;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/**
 * Tests the protection logs page of Adabas projects: its buttons change the list shown
 */
public class ProtectionLogPageTest
{
	private Control find(Control control, Class type, String text)
	{
		if (type.isInstance(control) && (text == null || ((Button) control).getText().replace("&", "").equals(text))) //$NON-NLS-1$ //$NON-NLS-2$
			return control;
		if (control instanceof Composite)
		{
			Control[] children = ((Composite) control).getChildren();
			for (int i = 0; i < children.length; i++)
			{
				Control found = find(children[i], type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private void press(ADABSProtectionLogPage page, String text)
	{
		find(page, Button.class, text).notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void testButtonsChangeTheList() throws Exception
	{
		PluginFixture.start();
		Shell shell = new Shell();
		ADABSProtectionLogPage page = new ADABSProtectionLogPage(shell);
		Table table = (Table) find(page, Table.class, null);
		press(page, Messages.getString("ADABSProtectionLogPage.addBtn").replace("&", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		press(page, Messages.getString("ADABSProtectionLogPage.addBtn").replace("&", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(2, table.getItemCount());
		Object first = table.getItem(0).getData();
		table.setSelection(0);
		press(page, Messages.getString("ADABSProtectionLogPage.downBtn").replace("&", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(first, table.getItem(1).getData());
		table.setSelection(1);
		press(page, Messages.getString("ADABSProtectionLogPage.upBtn").replace("&", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(first, table.getItem(0).getData());
		table.setSelection(0);
		PluginFixture.answer(Messages.getString("ADABSProtectionLogPage.yesBtn"), new String[0]); //$NON-NLS-1$
		press(page, Messages.getString("ADABSProtectionLogPage.removeBtn").replace("&", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(1, table.getItemCount());
		shell.dispose();
	}
}
