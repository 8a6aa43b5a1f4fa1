/*
 * Drives the protection log page with synthetic SWT events against a project created by
 * EngineFixture. The test adds three logs and names each one in its table cell, moves the second
 * up, and removes the third after confirming a dialog. It then completes the task and checks the
 * plan file written under the fixture workspace. Finally it finishes the engine, starts the
 * project again from disk and reopens the page to see the same two names in the same order.
 */
package com.melvatra.solution.tasks.cdc.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvatra.solution.events.IGuideEvent;
import com.melvatra.solution.guide.engine.EngineFixture;
import com.melvatra.solution.guide.engine.SolutionManager;
import com.melvatra.solution.plugin.PluginFixture;

import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Tests the protection logs page of Adabas projects: the logs are named in the table, ordered with
 * the buttons and kept with the plan
 */
public class ProtectionLogPageTest
{
	/**
	 * the same key fetches the object for the page and hands the edited copy back to the engine,
	 * so both address one entry of the plan.
	 */
	private static final String KEY = "/Solution/ProtectionLogs@name='ProtectionLogs'"; //$NON-NLS-1$

	/**
	 * the label is looked up through Messages, so the test follows the translated text; every
	 * button with that label is pressed, and none is pressed if no label matches.
	 */
	private void press(ADABSProtectionLogPage page, String key)
	{
		String text = Messages.getString(key).replace("&", ""); //$NON-NLS-1$ //$NON-NLS-2$
		List buttons = PluginFixture.controls(page, Button.class);
		for (int i = 0; i < buttons.size(); i++)
		{
			if (((Button) buttons.get(i)).getText().replace("&", "").equals(text)) //$NON-NLS-1$ //$NON-NLS-2$
				((Button) buttons.get(i)).notifyListeners(SWT.Selection, new Event());
		}
	}

	/** Clicks the row as a user does and types its name into the cell. */
	private void name(Table table, int row, String name)
	{
		// setSelection sends no selection event, so the cell editor is opened by the synthetic
		// mouse-down below.
		table.setSelection(row);
		PluginFixture.dispatch();
		Rectangle bounds = table.getItem(row).getBounds(0);
		Event click = new Event();
		click.button = 1;
		click.count = 1;
		// the click lands 5 pixels into column 0 at the row's vertical middle; bounds (0, 20, 100,
		// 18) give the point (5, 29). The bounds are only real because open() sized and laid out
		// the shell first.
		click.x = bounds.x + 5;
		click.y = bounds.y + bounds.height / 2;
		table.notifyListeners(SWT.MouseDown, click);
		// the first Text under the table is taken as the cell editor, so the mouse-down must have
		// created it; with no Text, get(0) throws IndexOutOfBoundsException.
		Text text = (Text) PluginFixture.controls(table, Text.class).get(0);
		text.setText(name);
		// DefaultSelection is the event SWT sends when Enter is pressed in a Text, standing for
		// the user ending the edit.
		text.notifyListeners(SWT.DefaultSelection, new Event());
	}

	private ADABSProtectionLogPage open(EngineFixture fixture, Shell shell) throws Exception
	{
		ADABSProtectionLogPage page = new ADABSProtectionLogPage(shell);
		// the engine is given before the object, then the shell is sized, laid out, opened and
		// dispatched so that the table rows have bounds for name().
		page.setImplementationModel(fixture.engine);
		page.setObject(fixture.engine.getObject(KEY));
		shell.setSize(600, 400);
		shell.layout(true, true);
		shell.open();
		PluginFixture.dispatch();
		return page;
	}

	@Test
	public void testNamesKeptInOrderWithThePlan() throws Exception
	{
		EngineFixture fixture = EngineFixture.newProject("Tide", "Adabas (Mainframe)"); //$NON-NLS-1$ //$NON-NLS-2$
		fixture.request("ProtectionLogsTask", IGuideEvent.SELECTED); //$NON-NLS-1$
		Shell shell = new Shell();
		ADABSProtectionLogPage page = open(fixture, shell);
		Table table = (Table) PluginFixture.controls(page, Table.class).get(0);
		String[] names = {"PLOG.A", "PLOG.B", "PLOG.C"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		for (int i = 0; i < names.length; i++)
		{
			press(page, "ADABSProtectionLogPage.addBtn"); //$NON-NLS-1$
			name(table, i, names[i]);
		}
		// rows are A, B, C; moving row 1 up gives B, A, C, and removing row 2 then leaves B, A,
		// which is what the plan and the reopened table are checked for.
		table.setSelection(1);
		press(page, "ADABSProtectionLogPage.upBtn"); //$NON-NLS-1$
		table.setSelection(2);
		// scheduled before the removal because the remove button opens a modal confirmation, and
		// press() does not return until the timer presses the confirming button.
		PluginFixture.answer(Messages.getString("ADABSProtectionLogPage.yesBtn"), new String[0]); //$NON-NLS-1$
		press(page, "ADABSProtectionLogPage.removeBtn"); //$NON-NLS-1$
		// Done hands the list to the engine, which saves it with the plan
		fixture.engine.updateObject(KEY, page.getWorkingObject());
		fixture.request("ProtectionLogsTask", IGuideEvent.DONE); //$NON-NLS-1$
		String plan = new String(Files.readAllBytes(PluginFixture.file("Projects/Tide/implementation.pln").toPath())); //$NON-NLS-1$
		// (?s) lets .* cross line breaks, so the pattern only needs PLOG.B somewhere before PLOG.A
		// in the file.
		assertTrue(plan.matches("(?s).*PLOG\\.B.*PLOG\\.A.*") && !plan.contains("PLOG.C")); //$NON-NLS-1$ //$NON-NLS-2$
		shell.dispose();
		// reopened, the page lists them again
		fixture.engine.finish();
		fixture = new EngineFixture();
		SolutionManager.getInstance().startExistingProject("Tide"); //$NON-NLS-1$
		PluginFixture.dispatch();
		shell = new Shell();
		table = (Table) PluginFixture.controls(open(fixture, shell), Table.class).get(0);
		// two rows show that the removal of PLOG.C was saved as well as the order.
		assertEquals(2, table.getItemCount());
		assertEquals("PLOG.B", table.getItem(0).getText(0)); //$NON-NLS-1$
		assertEquals("PLOG.A", table.getItem(1).getText(0)); //$NON-NLS-1$
		shell.dispose();
		fixture.engine.finish();
	}
}
