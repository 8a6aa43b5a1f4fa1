package com.melvatra.connect.common.ui;

import com.melvatra.connect.common.infrastructure.workspace.WorkspaceException;
import com.melvatra.connect.common.infrastructure.workspace.WorkspaceManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Stand-in for the common plug-in's UI helpers: the shared forms toolkit,
 * form sections, combo sorting, the workspace machine names and workbench
 * view/editor shortcuts.
 */
public class UIUtil
{
	private static FormToolkit toolkit = null;

	/**
	 * Returns the toolkit that all forms share; it is created on first use and
	 * lives as long as the display.
	 */
	public static FormToolkit getToolkit()
	{
		if (toolkit == null)
			toolkit = new FormToolkit(Display.getDefault());
		return toolkit;
	}

	/**
	 * Closes the editors of every page of every workbench window.
	 * @param save whether dirty editors are saved first.
	 */
	public static void closeAllEditors(boolean save)
	{
		if (!PlatformUI.isWorkbenchRunning())
			return;
		IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
		for (int i = 0; i < windows.length; i++)
		{
			IWorkbenchPage[] pages = windows[i].getPages();
			for (int j = 0; j < pages.length; j++)
				pages[j].closeAllEditors(save);
		}
	}

	/**
	 * Returns the view open in the active page, without creating or activating it.
	 * @return the view, or null when it is not open or there is no active page.
	 */
	public static IViewPart findView(IWorkbench workbench, String viewId)
	{
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null)
			return null;
		return window.getActivePage().findView(viewId);
	}

	/**
	 * Returns the view of the active page, creating it (without activating it)
	 * when it is not open yet.
	 * @return the view, or null when there is no active page or it cannot be created.
	 */
	public static IViewPart getView(String viewId)
	{
		if (!PlatformUI.isWorkbenchRunning())
			return null;
		IViewPart view = findView(PlatformUI.getWorkbench(), viewId);
		if (view != null)
			return view;
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null)
			return null;
		try
		{
			return window.getActivePage().showView(viewId, null, IWorkbenchPage.VIEW_CREATE);
		}
		catch (PartInitException e)
		{
			return null;
		}
	}

	/**
	 * @return the active part of the workbench's active page when it is a
	 * view, else null.
	 */
	public static IViewPart getActiveView(IWorkbench workbench)
	{
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null)
			return null;
		IWorkbenchPart part = window.getActivePage().getActivePart();
		return part instanceof IViewPart ? (IViewPart)part : null;
	}

	/**
	 * Hides the view in its page; a null view is ignored.
	 */
	public static void hideView(IViewPart view)
	{
		if (view != null)
			view.getSite().getPage().hideView(view);
	}

	/**
	 * Opens the editor on the input in the active page, or activates it when
	 * it is open on that input already.
	 * @throws UIException when there is no active page or the editor cannot be opened.
	 */
	public static IEditorPart openEditor(IEditorInput input, String editorId) throws UIException
	{
		IWorkbenchWindow window = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getActiveWorkbenchWindow() : null;
		if (window == null || window.getActivePage() == null)
			throw new UIException("No active workbench page"); //$NON-NLS-1$
		try
		{
			return window.getActivePage().openEditor(input, editorId);
		}
		catch (PartInitException e)
		{
			throw new UIException(e);
		}
	}

	/**
	 * @return the names of the machines defined in the workspace.
	 * @throws UIException when the workspace cannot be read.
	 */
	public static List getMachineNames() throws UIException
	{
		try
		{
			return WorkspaceManager.getMachineNames();
		}
		catch (WorkspaceException e)
		{
			throw new UIException(e);
		}
	}

	/**
	 * Creates an expanded toolkit section under parent and returns its client
	 * composite, where callers put their controls.
	 * @param description shown under the title when not null.
	 * @param layoutData the section's layout data; null fills the width of a grid.
	 * @param clientLayout the client's layout; null gives two columns.
	 * @param titleBar true for a title bar, false for a plain title.
	 * @param unused ignored.
	 */
	public static Composite createSection(Composite parent, String title, String description, GridData layoutData, GridLayout clientLayout, boolean titleBar, Object unused)
	{
		FormToolkit toolkit = getToolkit();
		int style = Section.EXPANDED | (titleBar ? Section.TITLE_BAR : 0) | (description != null ? Section.DESCRIPTION : 0);
		Section section = toolkit.createSection(parent, style);
		section.setText(title == null ? "" : title); //$NON-NLS-1$
		if (description != null)
			section.setDescription(description);
		if (layoutData != null)
			section.setLayoutData(layoutData);
		else if (parent.getLayout() instanceof GridLayout)
			section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Composite client = toolkit.createComposite(section);
		client.setLayout(clientLayout != null ? clientLayout : new GridLayout(2, false));
		section.setClient(client);
		return client;
	}

	/**
	 * Gives the composite and all controls under it the toolkit's colours.
	 */
	public static void adaptComposite(Composite composite)
	{
		getToolkit().adapt(composite, false, false);
		Control[] children = composite.getChildren();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof Composite)
				adaptComposite((Composite)children[i]);
			else
				getToolkit().adapt(children[i], false, false);
		}
	}

	/**
	 * Sorts the combo's items as strings in place; the text shown before stays
	 * shown (selected again in a read-only combo).
	 */
	public static void sort(Combo combo, boolean ascending)
	{
		String text = combo.getText();
		String[] items = combo.getItems();
		Arrays.sort(items, ascending ? null : Collections.reverseOrder());
		combo.setItems(items);
		combo.setText(text);
	}
}
