/*
 * Marks the start of a document: it carries no data, and serialize forwards a single startDocument
 * call to the handler.
 */
package com.tibco.xml.channel.infoset.events;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * An event for the document start.
 *
 */
public class XmlStartDocumentEvent implements XmlContentEvent {
  public XmlStartDocumentEvent() {
  }

  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.DOCUMENT;
  }

  public ExpandedName getName() {
    return null;
  }

  /**
   * Both value getters throw UnsupportedOperationException; since the end-document event also
   * reports DOCUMENT, only serialize tells the two boundaries apart.
   */
  public XmlTypedValue getTypedValue() {
    throw new UnsupportedOperationException();
  }

  public String getStringValue() {
    throw new UnsupportedOperationException();
  }

  public boolean isLexical() {
    return true;
  }

  public void serialize(XmlContentHandler handler) throws SAXException {
    handler.startDocument();
  }

}
