/*
 * A SAX filter that puts elements with no namespace into a fixed namespace. The constructor sends
 * itself a soxtype processing instruction, which records the namespace. startElement and
 * endElement then replace an empty or null uri with it and build a qName from the namespace text
 * and the local name. A later soxtype instruction seen while parsing replaces the namespace.
 */
package com.tibco.sax;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
  A class used to wrap se local name base elements in some SOX compatible
  namespace, as specified by the soxtype processing instruction.
*/
public class 
SOXNSNormalizer
  extends XMLFilterImpl
{
  public 
  SOXNSNormalizer
    ( XMLReader xml,
      String soxNameSpace
    )
    throws SAXException
    {
      super ( xml );
      processingInstruction ( "soxtype", soxNameSpace );
    }

  /** {@inheritDoc} */
  public void 
  startElement
    ( String uri,
      String localName,
      String qName,
      Attributes atts
    )
    throws SAXException
    {
      if ( uri == null || uri.length() == 0 )
      {
        uri = soxType;
        // With soxType "ns" and local name "item", the qName becomes "ns:item". Cutting the length
        // back to the namespace length leaves the buffer ready for the next element.
        qName = buffer.append ( ':' ).append ( localName ).toString();
        buffer.setLength( soxType.length() );
      }
      super.startElement( uri, localName, qName, atts );
    }

  /** {@inheritDoc} */
  public void 
  endElement
    ( String uri,
      String localName,
      String qName
    )
    throws SAXException
    {
      if ( uri == null || uri.length() == 0 )
      {
        uri = soxType;
        qName = buffer.append ( ':' ).append ( localName ).toString();
        buffer.setLength( soxType.length() );
      }
      super.endElement( uri, localName, qName );
    }
  
  /** @see ContentHandler */
  public void
  processingInstruction
    ( String target,
      String data
    )
    throws SAXException
    {
      if ( "soxtype".equals ( target ) )
      {
        soxType = data;
        buffer = new StringBuffer ( data );
      }
      super.processingInstruction ( target, data );
    }

  private String soxType;
  private StringBuffer buffer;
}
