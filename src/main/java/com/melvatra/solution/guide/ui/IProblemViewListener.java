/*
 * Callbacks a problem view listener receives when a quick fix runs or a go-to is called.
 */
package com.melvatra.solution.guide.ui;

import com.melvatra.solution.events.ISolutionListener;

public interface IProblemViewListener extends ISolutionListener {
	public void quickFixPerformed(IProblemViewEvent event);
	public void goToCalled(IProblemViewEvent event);
}
