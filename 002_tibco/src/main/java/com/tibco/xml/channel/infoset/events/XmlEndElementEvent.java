/*
 * Records the closing of an element as its expanded name, schema element declaration and type, and
 * replays all three to the handler's endElement call in serialize.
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
 * An event for the end of an XML element, such as:<br>
 *     &lt;/foo&gt;<br>
 *
 */
public class XmlEndElementEvent implements XmlContentEvent {
  private final ExpandedName name;
  private final SmElement declaration;
  private final SmType type;

  /**
   * The declaration and type are stored as given and passed on unchanged; nothing here checks them
   * against the matching start event.
   */
  public XmlEndElementEvent(ExpandedName name, SmElement decl, SmType defType) {
    this.name = name;
    this.declaration = decl;
    this.type = defType;
  }

  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.ELEMENT;
  }

  public ExpandedName getName() {
    return name;
  }

  /**
   * An end tag holds no content, so both value getters throw UnsupportedOperationException, while
   * getNodeKind reports ELEMENT just as a start element does.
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
    handler.endElement(name, declaration, type);
  }

}
