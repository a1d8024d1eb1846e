package com.tibco.sax;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class explodes if there is ever an attempt to resolve an external
 * entity.  This is usually what you want when you have the Parser's
 * optimization enabled, since external resources should never be used then. <p>
 * 
 * If you are using the standard entities such as lt, gt, and amp, you should
 * preceed this with some entity resolver that can resolve those.
 */
public class DumbEntityResolver implements EntityResolver
{
  
  public InputSource resolveEntity(String sysId, String base)
    throws SAXException, java.io.IOException
  {
    // Every call fails, so any external entity aborts the parse; the message joins sysId and base
    // with no separator.
    throw new java.io.IOException(
      "unresolved entity: " + sysId + base);
  }

}
