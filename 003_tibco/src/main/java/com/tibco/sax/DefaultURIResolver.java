/*
 * Resolves an entity by cleaning up its system id, opening it as a URI and returning an
 * InputSource with the URI's full name and a byte stream. A failure in getFullName or
 * createInputStream yields null, which lets a chained resolver try next.
 */
package com.tibco.sax;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
* A default resolver which opens the system id as a URI.
*/
public class 
DefaultURIResolver
  implements EntityResolver
{
  /** Singleton. */
  public static final DefaultURIResolver INSTANCE = new DefaultURIResolver();

  /** @see EntityResolver */  
  public InputSource 
  resolveEntity
    ( String publicId,
      String systemId
    )
    {
      String absolute = ResolverUtilities.fixDoubleAbsolute ( ResolverUtilities.pruneInnerParenting(systemId) );
      com.tibco.io.uri.URI uri = new com.tibco.io.uri.URI ( absolute );
      InputSource input = new InputSource ();
      try
      {
        input.setSystemId ( uri.getFullName() );
        input.setByteStream ( uri.createInputStream() );
      }
      catch (Exception e  )
      {
        return null;
      }
      return input;
    }
}
