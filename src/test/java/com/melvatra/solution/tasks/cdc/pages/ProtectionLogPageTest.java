package com.melvatra.solution.tasks.cdc.pages;

import static org.junit.Assert.assertEquals;

import com.melvatra.solution.plugin.PluginFixture;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/**
 * Tests the protection logs page of Adabas projects: its buttons change the list shown
 */
public class ProtectionLogPageTest
{
	private void press(ADABSProtectionLogPage page, String text)
	{
		List buttons = PluginFixture.controls(page, Button.class);
		for (int i = 0; i < buttons.size(); i++)
		{
			if (((Button) buttons.get(i)).getText().replace("&", "").equals(text)) //$NON-NLS-1$ //$NON-NLS-2$
				((Button) buttons.get(i)).notifyListeners(SWT.Selection, new Event());
		}
	}

	@Test
	public void testButtonsChangeTheList() throws Exception
	{
		PluginFixture.start();
		Shell shell = new Shell();
		ADABSProtectionLogPage page = new ADABSProtectionLogPage(shell);
		Table table = (Table) PluginFixture.controls(page, Table.class).get(0);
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
