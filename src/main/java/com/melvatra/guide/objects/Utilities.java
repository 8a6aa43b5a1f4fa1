/*
 * Static helpers that write typed values as string attributes on a JDOM element and read them
 * back, falling back to a default for missing attributes.
 */
package com.melvatra.guide.objects;

import org.jdom.Element;

public class Utilities {

  public static void setAttribute(Element element, String attribute,
      String val) {
    // A null string leaves the attribute unset, so a later read gets the reader's default.
    if (val != null) {
      element.setAttribute(attribute, val);
    }
  }

  public static void setAttribute(Element element, String attribute, int val) {
    element.setAttribute(attribute, String.valueOf(val));
  }

  public static void setAttribute(Element element, String attribute,
      boolean val) {
    element.setAttribute(attribute, String.valueOf(val));
  }

  public static int getIntAttribute(Element element, String attribute,
      int nullValue) {
    String val = element.getAttributeValue(attribute);
    // A missing attribute returns the caller's default; e.g. getIntAttribute(e, "size") gives 0.
    if (val == null) {
      return nullValue;
    }
    try {
      // Unparsable text such as "12a" prints a stack trace and also returns the default.
      return Integer.valueOf(val);
    } catch (NumberFormatException e) {
      e.printStackTrace();
      return nullValue;
    }
  }

  public static int getIntAttribute(Element element, String attribute) {
    return Utilities.getIntAttribute(element, attribute, 0);
  }

  public static boolean getBooleanAttribute(Element element,
      String attribute, boolean nullValue) {
    String val = element.getAttributeValue(attribute);
    if (val == null) {
      return nullValue;
    }
    // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" reads as false rather
    // than the default.
    return Boolean.valueOf(val);
  }

  public static boolean getBooleanAttribute(Element element,
      String attribute) {
    return Utilities.getBooleanAttribute(element, attribute, false);
  }
}
