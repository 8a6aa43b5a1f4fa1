/*
 * Declares an empty class with no fields or methods in this package.
 */
package com.melvatra.solution.plugin;

public class GuideXmlGenerator {
}
