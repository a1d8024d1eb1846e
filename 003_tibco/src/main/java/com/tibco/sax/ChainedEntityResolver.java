package com.tibco.sax;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
* A EntityResolver which supports multiple delegate input resolvers.
* the first resolver will have first pick of resolving the input,
* the second resolver will only be used only if the first one fails.
*/
public class 
ChainedEntityResolver
  implements EntityResolver
{
  public 
  ChainedEntityResolver
    ( EntityResolver firstResolver,
      EntityResolver secondResolver
    )
    {
      m_first = firstResolver;
      m_second = secondResolver;
    }
     
  /** @see EntityResolver */
  public InputSource
  resolveEntity
    ( String publicId,
      String systemId
    )
    throws SAXException, IOException
    {
      // Either delegate may be null and is then skipped. Returns null when both are absent or both
      // decline.
      InputSource result = null;
      if ( m_first != null )
      {
        // An exception here propagates, and the second resolver is not tried.
        result = m_first.resolveEntity ( publicId, systemId );
      }
      if ( result == null && m_second != null )
      {
        // Runs only when the first resolver returned null.
        result = m_second.resolveEntity ( publicId, systemId );
      }
      return result;
    }

  protected EntityResolver m_first;
  protected EntityResolver m_second;
}
