package com.melvatra.connect.common.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Stand-in for the common plug-in's UI helpers: the shared forms toolkit and
 * workbench view/editor shortcuts.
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
	 * Hides the view in its page; a null view is ignored.
	 */
	public static void hideView(IViewPart view)
	{
		if (view != null)
			view.getSite().getPage().hideView(view);
	}
}
