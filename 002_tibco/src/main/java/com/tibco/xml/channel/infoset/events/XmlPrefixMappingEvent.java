/*
 * Records a namespace prefix binding and replays it through the handler's prefixMapping call; as a
 * NAMESPACE node it exposes the prefix as its name and the URI as its string value.
 */
package com.tibco.xml.channel.infoset.events;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * An event for an XML namespace mapping, such as:
 *     xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
 *
 */
public class XmlPrefixMappingEvent implements XmlContentEvent {
  private final String prefix;
  private final String uri;

  public XmlPrefixMappingEvent(String prefix, String uri) {
    this.prefix = prefix;
    this.uri = uri;
  }

  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.NAMESPACE;
  }

  /**
   * The name is built from the prefix with makeName on each call; for the xsi example above the
   * name comes from xsi and the string value is the schema-instance URI.
   */
  public ExpandedName getName() {
    return ExpandedName.makeName(prefix);
  }

  public XmlTypedValue getTypedValue() {
    return AtomSequence.EMPTY;
  }

  public String getStringValue() {
    return uri;
  }

  public boolean isLexical() {
    return true;
  }

  public void serialize(XmlContentHandler handler) throws SAXException {
    handler.prefixMapping(prefix, uri);
  }

}
