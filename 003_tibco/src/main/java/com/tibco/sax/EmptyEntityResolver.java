package com.tibco.sax;

import java.io.Reader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
* A EntityResolver which does not do anything, and just returns
* an empty InputSource for any source it is asked to resolve. Its main
* purpose is to never throw an exception for any input on resolution.
*/
public class 
EmptyEntityResolver
  implements EntityResolver
{
  public 
  EmptyEntityResolver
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
  {
    // Keeps the system id so locations still name the entity. Only the content is empty.
    InputSource is = new InputSource ( systemId );
    is.setCharacterStream ( emptyReader );
    return is;
  }

  /** returns -1 / EOF. */
  private final static Reader emptyReader =
    new Reader ()
    {
      // Holds no state: every read reports end of stream and close does nothing, so one shared
      // instance serves all returned sources.
      public int read(char[] cbuf, int off, int len) { return -1; }
      public boolean ready() { return true; }
      public void close() { }
    };
}
