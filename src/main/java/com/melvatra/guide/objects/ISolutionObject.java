package com.melvatra.guide.objects;

import org.jdom.Element;

/**
 * Interface for XML save reload of objects
 */
public interface ISolutionObject {

  /**
   * Round trip through a JDOM Element. Failures are reported as SolutionException.
   */
  Element toXml() throws SolutionException;

  ISolutionObject fromXml(Element element) throws SolutionException;
}
