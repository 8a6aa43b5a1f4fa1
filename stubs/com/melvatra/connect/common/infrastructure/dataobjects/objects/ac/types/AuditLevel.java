package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.types;

/**
 * Stand-in for the common plug-in's audit level of a staging area.
 */
public enum AuditLevel
{
	NONE, STATISTICS, HEADER, DETAIL
}
