/*
 * Holds the text of an XML comment and replays it through serialize as a single comment call on a
 * content handler.
 */
package com.tibco.xml.channel.infoset.events;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

public class XmlCommentEvent implements XmlContentEvent {
  private final String text;

  public XmlCommentEvent(String text) {
    this.text = text;
  }

  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.COMMENT;
  }

  public ExpandedName getName() {
    return null;
  }

  /**
   * A comment has no typed content, so the shared empty sequence is returned instead of wrapping
   * the text.
   */
  public XmlTypedValue getTypedValue() {
    return AtomSequence.EMPTY;
  }

  public String getStringValue() {
    return text;
  }

  public boolean isLexical() {
    return true;
  }

  public void serialize(XmlContentHandler handler) throws SAXException {
    handler.comment(text);
  }

}
