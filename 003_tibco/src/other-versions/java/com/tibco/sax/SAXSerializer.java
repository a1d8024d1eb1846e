/*
 * Writes SAX events out as XML text on a Writer. Each ContentHandler call is passed on unchanged
 * to a SAXContent2XmlContent adapter, which feeds a DefaultXmlContentSerializer bound to the
 * writer. Both objects are built in the constructor and are final. Zero-length character and
 * whitespace chunks are dropped before forwarding.
 */
package com.tibco.sax;

import com.tibco.xml.processor.SAXContent2XmlContent;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.XmlContentSerializer;

import java.io.Writer;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class
SAXSerializer
  implements ContentHandler
{
  public SAXSerializer
  ( Writer writer
  )
    {
      // Passes null as the encoding; the two-argument constructor passes the caller's value
      // instead.
      serializer = new DefaultXmlContentSerializer( writer, null );
      contentHandler = new SAXContent2XmlContent( serializer );
    }

  public SAXSerializer
  ( Writer writer,
    String  enc
  )
    {
      serializer = new DefaultXmlContentSerializer( writer, enc );
      contentHandler = new SAXContent2XmlContent( serializer );
    }

  public void
  startPrefixMapping
  ( String prefix,
    String uri
  )
  throws SAXException
    {
      contentHandler.startPrefixMapping( prefix, uri );
    }

  public void
  setDocumentLocator
  ( Locator locator
  )
    {
      contentHandler.setDocumentLocator( locator );
    }

  public void
  startDocument
  (
  )
  throws SAXException
    {
      contentHandler.startDocument();
    }

  public void
  startElement
  ( String uri,
    String localName,
    String qName,
    Attributes attributes
  )
  throws SAXException
    {
      contentHandler.startElement( uri, localName, qName, attributes );
    }

  public void
  endDocument
  (
  )
  throws SAXException
    {
      contentHandler.endDocument();
    }

  public void
  characters
    ( char[] ch,
      int start,
      int length
    )
    throws SAXException
    {
      // Zero-length chunks are not forwarded, so they never reach the serializer.
      if ( length != 0 )
      {
        contentHandler.characters( ch, start, length );
      }
    }

  public void
  endPrefixMapping
  (String prefix
  )
  throws SAXException
    {
      contentHandler.endPrefixMapping( prefix );
    }

  public void
  processingInstruction
  ( String target,
    String data
  )
  throws SAXException
    {
      contentHandler.processingInstruction( target, data );
    }

  public void
  endElement
  ( String uri,
    String localName,
    String qName
  )
  throws SAXException
    {
      contentHandler.endElement( uri, localName, qName );
    }

  public void
  ignorableWhitespace
  ( char[] ch,
    int start,
    int length
  )
  throws SAXException
    {
      // Same zero-length filter as in characters.
      if ( length != 0 )
      {
        contentHandler.ignorableWhitespace( ch, start, length );
      }
    }

  public void
  skippedEntity
  ( String name
  )
  throws SAXException
    {
      contentHandler.skippedEntity( name );
    }

  private final XmlContentSerializer serializer;
  /**
   * All events go through this adapter, which turns SAX calls into calls on serializer.
   */
  private final ContentHandler contentHandler;
}
