/*
 * Records the opening of an element as its expanded name, schema element declaration and type, and
 * replays them to the handler's startElement call; it holds no attributes itself.
 */
package com.tibco.xml.channel.infoset.events;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * An event for the start of an XML element, such as:<br>
 *     &lt;foo id='string'&gt;<br>
 *
 */
public class XmlStartElementEvent implements XmlContentEvent {
  /**
   * These fields are public and mutable, so whatever they hold when serialize runs is what the
   * handler receives.
   */
  public ExpandedName m_name;
  public SmElement m_decl;
  public SmType m_type;

  public XmlStartElementEvent(ExpandedName name, SmElement elem, SmType type) {
    this.m_name = name;
    this.m_decl = elem;
    this.m_type = type;
  }

  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.ELEMENT;
  }

  public ExpandedName getName() {
    return m_name;
  }

  /**
   * A start tag carries no value here, so both value getters throw UnsupportedOperationException.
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
    handler.startElement(m_name, m_decl, m_type);
  }

}
