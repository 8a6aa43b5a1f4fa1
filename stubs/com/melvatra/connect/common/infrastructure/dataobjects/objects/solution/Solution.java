package com.melvatra.connect.common.infrastructure.dataobjects.objects.solution;

/**
 * Stand-in for the common plug-in's solution bean. The project only declares fields of this type.
 */
public class Solution
{
}
