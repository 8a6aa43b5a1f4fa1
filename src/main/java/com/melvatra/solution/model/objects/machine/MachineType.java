package com.melvatra.solution.model.objects.machine;

import java.io.Serializable;

public class MachineType implements Serializable
{
	private static final long serialVersionUID = -881039888712660859L;

	public static final int CLIENT = 0;
	public static final int SERVER = 1;
	public static final int STAGING_AREA = 2;

	/**
	 * Method to return machine type by ID
	 * @param nMachineType machine data ID
	 * @return the name of the machine type
	 */
	public static String getTypeByID(int nMachineType)
	{
		// Any value other than 0, 1 or 2 returns "INVALID". STAGING_AREA maps to a name containing
		// a space.
		if (nMachineType == CLIENT)
		{
			return "CLIENT";
		}
		else if (nMachineType == SERVER)
		{
			return "SERVER";
		}
		else if (nMachineType == STAGING_AREA)
		{
			return "STAGING AREA";
		}
		else
		{
			return "INVALID";
		}
	}
}
