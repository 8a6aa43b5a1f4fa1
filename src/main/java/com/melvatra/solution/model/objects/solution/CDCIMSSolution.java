/*
 * Adds no members; reads and writes XML exactly as SolutionBase does.
 */
package com.melvatra.solution.model.objects.solution;

public class CDCIMSSolution extends SolutionBase
{
}
