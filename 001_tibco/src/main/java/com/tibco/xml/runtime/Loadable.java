/*
 * Lets a component configure itself from the content found at a URI.
 */
package com.tibco.xml.runtime;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Loadable
 */
public interface Loadable {
  public void load(String uri) throws SAXException, IOException;
}
