/*
 * Holds a run of ignorable whitespace plus an output-escaping flag and replays both to the
 * handler's ignorableWhitespace call; the same text serves as the string value and, wrapped, as
 * the typed value.
 */
package com.tibco.xml.channel.infoset.events;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;

import org.xml.sax.SAXException;

public class XmlIgnorableWhitespaceEvent implements XmlContentEvent {
  private final String text;
  /**
   * Only handed to the handler in serialize; this class never reads it itself.
   */
  private final boolean disableOutputEscaping;

  public XmlIgnorableWhitespaceEvent(String text, boolean disableOutputEscaping) {
    this.text = text;
    this.disableOutputEscaping = disableOutputEscaping;
  }

  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.TEXT;
  }

  public ExpandedName getName() {
    return null;
  }

  /**
   * A new untyped atomic value wrapping the text is built on each call, so two calls return
   * distinct objects.
   */
  public XmlTypedValue getTypedValue() {
    return new XmlUntypedAtomicValue(text);
  }

  public String getStringValue() {
    return text;
  }

  public boolean isLexical() {
    return true;
  }

  public void serialize(XmlContentHandler handler) throws SAXException {
    handler.ignorableWhitespace(text, disableOutputEscaping);
  }

}
