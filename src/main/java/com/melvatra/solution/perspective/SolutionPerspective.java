/*
 * Sets up the Eclipse workbench page for this perspective: the guide view in a folder on the left
 * and the problems view in a folder below the editor area. Neither view can be closed or moved.
 */
package com.melvatra.solution.perspective;

import com.melvatra.solution.guide.ui.GuideView;
import com.melvatra.solution.guide.ui.ProblemsView;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewLayout;

public class SolutionPerspective implements IPerspectiveFactory {	
	/**
	 * The perspective ID is the fully qualified class name.
	 */
	public static final String PERSPECTIVE_ID = SolutionPerspective.class.getName();
		
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		// The editor area is the reference part that both folders are split from.
		String editorArea = layout.getEditorArea();

		//Top Left area: GuideView only ==============================
		IFolderLayout folder = layout.createFolder("topLeft", IPageLayout.LEFT, (float)0.26, editorArea);
		// The left split gives this folder 26% of the editor area's space and leaves the editor
		// the other 74%.
		folder.addView(GuideView.VIEW_ID);
		IViewLayout viewLayout = layout.getViewLayout(GuideView.VIEW_ID);
		// Users cannot close this view or drag it out of its folder.
		viewLayout.setCloseable(false);
		viewLayout.setMoveable(false);

		//Bottom Right area: ProblemsView only ==================
		folder = layout.createFolder("buttomRight", IPageLayout.BOTTOM, (float)0.74, editorArea);
		folder.addView(ProblemsView.VIEW_ID);
		viewLayout = layout.getViewLayout(ProblemsView.VIEW_ID);
		viewLayout.setCloseable(false);
		viewLayout.setMoveable(false);
	}
}
