package com.tibco.sax;

import java.io.Reader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This class will resolve to an empty document no matter what sort of entity
 * is passed to it.
 */
public class EmptyEntityResolver implements EntityResolver
{
  public InputSource resolveEntity(String sysId, String base)
  {
    InputSource source = new InputSource(base);
    source.setCharacterStream(emptyReader);
    return source;
  }
  
  /**
   * One shared reader serves every source; it holds no state, always reports end of input, and
   * closing it does nothing.
   */
  private static final Reader emptyReader = new Reader()
  {
    public int  read(char[] cbuf, int off, int len)
    {
      return -1;
    }
    
    public boolean ready()
    {
      return true;
    }
    
    public void close()
    {}
  };

}
