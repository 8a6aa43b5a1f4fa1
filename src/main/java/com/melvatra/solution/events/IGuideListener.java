/*
 * Callback receiving guide events through userRequest when a manager broadcasts them.
 */
package com.melvatra.solution.events;

public interface IGuideListener extends ISolutionListener{
	void userRequest(IGuideEvent event);
}
