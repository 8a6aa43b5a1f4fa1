/*
 * Holds the three data element type strings that the validator treats as IMS.
 */
package com.melvatra.solution.model.objects.dataelement;

public class DataElementType {

	public static final String IMS_DBCTL = "IMS-DBCTL";
	public static final String IMS_DBDC = "IMS-DBDC";
	public static final String IMS_DLI = "IMS-DLI";

}
