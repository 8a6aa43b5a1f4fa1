/*
 * Adds no members; reads and writes XML exactly as ServicePointBase does.
 */
package com.melvatra.solution.model.objects.servicepoint.cdc;

import com.melvatra.solution.model.objects.servicepoint.ServicePointBase;

public class CDCServicePoint extends ServicePointBase
{
}
