/*
 * Holds integer platform codes as constants; the private constructor blocks instantiation.
 */
package com.melvatra.solution.model.objects.platform;

public class PlatformType {
	public static final int INTEL_NT = 0;
	
	private PlatformType()
	{			
	}
}
