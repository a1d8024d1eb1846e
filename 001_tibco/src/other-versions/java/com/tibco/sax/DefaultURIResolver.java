/*
 * Opens base through the library's URI class, normalized as in FileResolver, and ignores sysId. A
 * failure while opening gives null, but one thrown while building the URI is not caught.
 */
package com.tibco.sax;

import com.tibco.io.uri.URI;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class resolves URIs using com.tibco.io.uri classes instead of 
 * java.net.URL.
 */
public class DefaultURIResolver implements EntityResolver
{
  public InputSource resolveEntity(String sysId, String base)
  {
    String fullURIName = ResolverUtilities.fixDoubleAbsolute(ResolverUtilities.pruneInnerParenting(base));
    URI uri = new URI(fullURIName);
    InputSource source = new InputSource();
    try
    {
      source.setSystemId(uri.getFullName());
      source.setByteStream(uri.createInputStream());
      // TODO: autodetect charset?
    }
    catch (Exception e)
    {
      source = null;
    }
    return source;
  }

}
