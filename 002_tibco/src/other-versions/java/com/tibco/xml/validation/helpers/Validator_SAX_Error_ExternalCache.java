/*
 * Wraps a Validator_SAX_Remark_ExternalCache so it can be used as a plain SAX ContentHandler, with
 * the validator's remarks turned into SAX errors by an XmlRemarkToError. The wrapper forwards
 * events to a downstream handler that defaults to ContentTermination until one is set. Zero-length
 * text chunks are dropped. A processing instruction with target "tibco-char" is turned into a
 * single character event. Schema models come only from the provider passed to
 * setSchemaModelProvider.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Composite ContentHandler that does Schema-based validation.
 * Each event goes to the validator and then to the downstream
 * ContentHandler; validation remarks are reported to the ErrorHandler.
 */
public class Validator_SAX_Error_ExternalCache
  implements ContentSupplier, ErrorSupplier, SchemaModelConsumer, ContentHandler {
  
  /**
   * Default constructor.
   */
  public Validator_SAX_Error_ExternalCache() {
    // Remarks are routed to remarkToError before any event can arrive, so errors raised by the
    // first event already reach the ErrorHandler once one is set.
    wireComponents();
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
   */
  public void setDocumentLocator(Locator locator) {
    saxRemarkValidator.setDocumentLocator(locator);
    contentHandler.setDocumentLocator(locator);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#startDocument()
   */
  public void startDocument() throws SAXException {
    // The validator is called first; if that call throws, the downstream handler never receives
    // the event.
    saxRemarkValidator.startDocument();
    contentHandler.startDocument();
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#endDocument()
   */
  public void endDocument() throws SAXException {
    saxRemarkValidator.endDocument();
    contentHandler.endDocument();
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
   */
  public void startPrefixMapping(String prefix, String uri)
    throws SAXException {
    saxRemarkValidator.startPrefixMapping(prefix, uri);
    contentHandler.startPrefixMapping(prefix, uri);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
   */
  public void endPrefixMapping(String prefix) throws SAXException {
    saxRemarkValidator.endPrefixMapping(prefix);
    contentHandler.endPrefixMapping(prefix);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  public void startElement(
    String uri,
    String localName,
    String qName,
    Attributes atts)
    throws SAXException {
    saxRemarkValidator.startElement(uri, localName, qName, atts);
    contentHandler.startElement(uri, localName, qName, atts);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  public void endElement(String uri, String localName, String qName)
    throws SAXException {
    saxRemarkValidator.endElement(uri, localName, qName);
    contentHandler.endElement(uri, localName, qName);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#characters(char[], int, int)
   */
  public void characters(char[] ch, int start, int length)
    throws SAXException {
    // Zero-length chunks reach neither the validator nor the downstream handler.
    if (length != 0) {
      saxRemarkValidator.characters(ch, start, length);
      contentHandler.characters(ch, start, length);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
   */
  public void ignorableWhitespace(char[] ch, int start, int length)
    throws SAXException {
    if (length != 0) {
      saxRemarkValidator.ignorableWhitespace(ch, start, length);
      contentHandler.ignorableWhitespace(ch, start, length);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
   */
  public void processingInstruction(String target, String data)
    throws SAXException {
    // The instruction is not forwarded as an instruction: its data is parsed as hexadecimal, for
    // example "41" gives 65, the character 'A', which is sent through this class's own characters
    // method so both consumers see it as text. Data that is not hexadecimal makes Integer.parseInt
    // throw NumberFormatException, and the cast to char keeps only the low 16 bits.
    if ("tibco-char".equals(target)) {
      // the data holds a character code in hexadecimal
      char[] characters = new char[] {(char) Integer.parseInt(data, 16)};
      characters(characters, 0, 1);
    } else {
      saxRemarkValidator.processingInstruction(target, data);
      contentHandler.processingInstruction(target, data);
    }
  }

  /* (non-Javadoc)
   * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
   */
  public void skippedEntity(String name) throws SAXException {
    saxRemarkValidator.skippedEntity(name);
    contentHandler.skippedEntity(name);
  }

  // ContentSupplier methods
  
  public void setContentHandler(ContentHandler channel) {
    // A null handler is replaced by the ContentTermination instance, so the forwarding calls above
    // never dereference null.
    if (channel != null) {
      this.contentHandler = channel;
    } else {
      this.contentHandler = ContentTermination.getInstance();
    } 
  }

  public void setErrorHandler(ErrorHandler errorHandler) {
    // The handler is stored only in remarkToError, which receives every remark the wrapped
    // validator reports.
    remarkToError.setErrorHandler(errorHandler);
  }
  
  /* (non-Javadoc)
   * @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
   */
  public void setSchemaModelProvider(SchemaModelProvider schemaModelSupplier) {
    // The provider goes straight to the wrapped validator; this class holds no schema state of its
    // own.
    saxRemarkValidator.setSchemaModelProvider(schemaModelSupplier);
  }

  private void wireComponents() {
    saxRemarkValidator.setXmlRemarkHandler(remarkToError);
  }

  /**
   * Each wrapper owns one validator for its whole life, so consecutive documents reuse it.
   */
  private final Validator_SAX_Remark_ExternalCache saxRemarkValidator = new Validator_SAX_Remark_ExternalCache();
      
  private final XmlRemarkToError remarkToError = new XmlRemarkToError();

  /**
   * Starts as ContentTermination so that events arriving before setContentHandler is called have a
   * handler to go to.
   */
  private ContentHandler contentHandler = ContentTermination.getInstance();
}
