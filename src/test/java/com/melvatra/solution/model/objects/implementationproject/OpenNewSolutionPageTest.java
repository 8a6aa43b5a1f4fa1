/*
 * Drives the new-project page through its SWT widgets and keeps the latest validation event in a
 * field, checking which names the page refuses and with which message. The page gets a fresh
 * project model, a listener captures every status change, and the name text and the two type lists
 * are then changed as a user would. A project folder written first makes one name count as taken.
 * The model receives the name and both types only once the whole input is accepted.
 */
package com.melvatra.solution.model.objects.implementationproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvatra.connect.common.ui.events.ValidationEvent;
import com.melvatra.connect.common.ui.events.ValidationListener;
import com.melvatra.solution.plugin.PluginFixture;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Tests the names the new-project page refuses, each with its message
 */
public class OpenNewSolutionPageTest
{
	/**
	 * Latest event the page sent; each event overwrites it, so an assertion always reads the
	 * page's current status.
	 */
	private ValidationEvent last;

	private void select(List list, String item)
	{
		list.select(Arrays.asList(list.getItems()).indexOf(item));
		// Selecting an item by code sends no Selection event in SWT, so the event is sent by hand
		// to make the page react to the choice.
		list.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void testProjectName() throws Exception
	{
		PluginFixture.start();
		PluginFixture.write("Projects/Taken/project.prj", "<project name=\"Taken\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
		OpenNewSolutionPage page = new OpenNewSolutionPage(new Shell());
		ImplementationProject project = new ImplementationProject();
		page.setObject(project);
		page.addValidationListener(new ValidationListener() {
			public void statusChanged(ValidationEvent e)
			{
				last = e;
			}
		});
		// shown with nothing typed, the page asks for a name
		page.onActivate();
		assertFalse(last.isValid);
		assertEquals(Messages.getString("OpenNewSolutionPage.PROJECT_TYPE"), last.message); //$NON-NLS-1$
		Control[] children = page.getChildren();
		// Widgets are found by position: the name text is the second child, and the first two
		// children of the third child are the two type lists, so a change to the page's layout
		// breaks these casts.
		Text name = (Text) children[1];
		List[] lists = (List[]) Arrays.asList(((org.eclipse.swt.widgets.Composite) children[2]).getChildren()).subList(0, 2).toArray(new List[2]);
		// a name typed before the types is checked when they are chosen
		name.setText("9lives"); //$NON-NLS-1$
		select(lists[0], "CDC Solution"); //$NON-NLS-1$
		select(lists[1], "Oracle"); //$NON-NLS-1$
		assertFalse(last.isValid);
		// A refused name is never copied into the model, which still holds null.
		assertNull(project.getName());
		name.setText(""); //$NON-NLS-1$
		assertFalse(last.isValid);
		assertEquals(Messages.getString("OpenNewSolutionPage.PROJECT_TYPE"), last.message); //$NON-NLS-1$
		name.setText("9lives"); //$NON-NLS-1$
		assertFalse(last.isValid);
		name.setText("Taken"); //$NON-NLS-1$
		assertFalse(last.isValid);
		assertEquals(Messages.getString("OpenNewSolutionPage.PROJECT_EXISTS"), last.message); //$NON-NLS-1$
		name.setText(""); //$NON-NLS-1$
		assertFalse(last.isValid);
		name.setText("Fresh"); //$NON-NLS-1$
		assertTrue(last.isValid);
		assertEquals("Fresh", project.getName()); //$NON-NLS-1$
		assertEquals("Oracle", project.getProjectType()); //$NON-NLS-1$
		assertEquals("CDC Solution", project.getParentSolutionType()); //$NON-NLS-1$
		// accepted input that is changed to a taken name is no longer valid
		assertTrue(page.validate());
		name.setText("Taken"); //$NON-NLS-1$
		// validate() gives the same verdict as the events, here for a taken name typed after the
		// input had been accepted.
		assertFalse(page.validate());
	}
}
