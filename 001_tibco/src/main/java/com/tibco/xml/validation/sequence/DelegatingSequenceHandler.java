/*
 * Forwards every sequence, document, element, attribute, text and fragment event unchanged to one
 * downstream XmlSequenceHandler, so it acts as a validation sequence that validates nothing.
 * setNext supplies the target and stores it in the delegate field. Each event method then calls
 * the same-named method on it with the same arguments and lets any SAXException propagate. setNext
 * must be called before any event arrives, because until then delegate is null and each forward
 * throws NullPointerException. The handler passed to setHandler is dropped, so no validation
 * events are raised here.
 */
package com.tibco.xml.validation.sequence;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.ValidationEventHandler;
import com.tibco.xml.validation.ValidationSequence;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DelegatingSequenceHandler implements ValidationSequence {

  
  /**
   * The handler is not stored, so calling this before or after setNext changes nothing about what
   * gets forwarded.
   */
  public void setHandler(ValidationEventHandler handler) {
    // Validation events are ignored.
    
  }
  
  /**
   * Receives every event; it is null until setNext is called and is replaced outright by each
   * later setNext.
   */
  private XmlSequenceHandler delegate;
  public void startSequence() throws SAXException {
    delegate.startSequence();
  }

  public void endSequence() throws SAXException {
    delegate.endSequence();
  }

  public void atom(XmlAtomicValue atom) throws SAXException {
    delegate.atom(atom);
  }

  /**
   * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#element(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmElement, com.tibco.xml.schema.SmType, com.tibco.xml.data.primitive.XmlTypedValue, boolean)
   */
  public void element(ExpandedName name, SmElement element, SmType runtimeType, XmlTypedValue value,
    boolean incomplete) throws SAXException {
    // The incomplete flag is passed through untouched; partial values are neither buffered nor
    // joined here.
    delegate.element( name, element, runtimeType, value, incomplete);
  }

  /**
   * @see com.tibco.xml.channel.sequence.XmlSequenceHandler#namespace(java.lang.String, java.lang.String)
   */
  public void namespace(String prefix, String uri) throws SAXException {
    delegate.namespace(prefix, uri);
  }


  /**
   * Unlike the other forwards, this one declares no SAXException, which matches the locator setter
   * it calls.
   */
  public void setDocumentLocator(Locator locator) {
    delegate.setDocumentLocator(locator);    
  }


  public void startDocument() throws SAXException {
    delegate.startDocument();
    
  }


  public void endDocument() throws SAXException {
    delegate.endDocument();
    
  }


  public void startElement(ExpandedName elementName, SmElement element, SmType runtimeType)
    throws SAXException {
    delegate.startElement( elementName, element, runtimeType);
    
  }


  public void endElement(ExpandedName elementName, SmElement element, SmType runtimeType)
    throws SAXException {
    delegate.endElement( elementName, element, runtimeType);
  }


  public void attribute(ExpandedName attName, String value, SmAttribute attribute)
    throws SAXException {
    delegate.attribute( attName, value, attribute);
    
  }


  public void attribute(ExpandedName attName, XmlTypedValue typedValue, SmAttribute attribute)
    throws SAXException {
    delegate.attribute( attName, typedValue, attribute);
  }


  public void text(String text, boolean incomplete) throws SAXException {
    delegate.text( text, incomplete);
  }


  public void text(XmlTypedValue value, boolean incomplete) throws SAXException {
    delegate.text( value, incomplete);    
  }


  public void ignorableWhitespace(String value, boolean incomplete) throws SAXException {
    delegate.ignorableWhitespace( value, incomplete);    
  }


  public void processingInstruction(String target, String data) throws SAXException {
    delegate.processingInstruction( target, data);    
  }


  public void comment(String text) throws SAXException {
    delegate.comment( text);    
  }

  public void prefixMapping(String prefix, String uri) throws SAXException {
    delegate.prefixMapping( prefix, uri);    
  }

  public void skippedEntity(String name) throws SAXException {
    delegate.skippedEntity( name);    
  }

  public void startFragment() throws SAXException {
    delegate.startFragment();    
  }


  public void endFragment() throws SAXException {
    delegate.endFragment();    
  }


  /**
   * There is no null check: passing null makes every following event throw NullPointerException,
   * and a second call reroutes later events to the new handler.
   */
  public void setNext(XmlSequenceHandler delegate) {
    this.delegate = delegate;    
  }
}
