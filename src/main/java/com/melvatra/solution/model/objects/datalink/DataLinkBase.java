/*
 * Holds a name, a user list and a parent name, all private, behind a private constructor.
 */
package com.melvatra.solution.model.objects.datalink;

import java.util.ArrayList;
import java.util.List;

public class DataLinkBase {
	private String m_name = "DataLink";
	private List m_usersList = new ArrayList();
	private DataLinkBase(){};
	private String m_parentName;
}
