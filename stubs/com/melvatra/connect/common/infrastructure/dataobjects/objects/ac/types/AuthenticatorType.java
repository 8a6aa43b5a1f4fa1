package com.melvatra.connect.common.infrastructure.dataobjects.objects.ac.types;

/**
 * Stand-in for the common plug-in's kind of authenticator resource: a datasource or an adapter.
 */
public enum AuthenticatorType
{
	DATASOURCE, ADAPTER
}
