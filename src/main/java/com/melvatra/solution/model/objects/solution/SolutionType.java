/*
 * Holds integer solution type constants; the private constructor keeps it from being instantiated.
 */
package com.melvatra.solution.model.objects.solution;

import java.io.Serializable;

public class SolutionType implements Serializable
{
	private static final long serialVersionUID = -7061065221097158341L;

	public static final int CDC_IMS = 0;

	private SolutionType()
	{
	}
}
