package com.tibco.sax;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class chains together to EntityResolvers;  so for example you can first
 * use a cache, and, if not found, use then a file resolver.
 */
public class ChainedEntityResolver implements EntityResolver
{
  
  protected EntityResolver m_first;
  protected EntityResolver m_second;

  /**
   * The second resolver is asked only when the first is absent or returns null; an exception from
   * the first propagates without trying the second.
   */
  public InputSource resolveEntity(String sysId, String base)
    throws SAXException, java.io.IOException
  {
    InputSource source = null;
    if (m_first != null) source = m_first.resolveEntity(sysId, base);

    if ((source == null) && (m_second != null))
      source = m_second.resolveEntity(sysId, base);
    
    return source;
  }
  
  public ChainedEntityResolver(EntityResolver first, EntityResolver second)
  {
    m_first = first;
    m_second = second;
  }

}
