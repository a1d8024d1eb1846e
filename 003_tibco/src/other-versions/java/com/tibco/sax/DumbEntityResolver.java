package com.tibco.sax;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
* A EntityResolver which does not do anything, and just throws
* an exception for any source it is asked to resolve. Its main
* purpose is to never return and InputSource without the user
* knowing about it.
*/
public class 
DumbEntityResolver
  implements EntityResolver
{
  public 
  DumbEntityResolver
    (
    )
    {
    }
     
  /** @see EntityResolver */
  public InputSource
  resolveEntity
    ( String publicId,
      String systemId
    )
    throws SAXException, IOException
    {
        // Always throws. The ids are joined with no separator, and a null id shows as "null".
        throw new IOException ( "unresolved entity: " + publicId + systemId );
    }
}
