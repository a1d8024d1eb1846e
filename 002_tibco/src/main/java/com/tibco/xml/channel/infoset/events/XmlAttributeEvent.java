package com.tibco.xml.channel.infoset.events;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;

import org.xml.sax.SAXException;

/**
 * An event for an attribute node, such as:<br>
 *     id='string'<br>
 * in an XML start tag.
 *
 */
public class XmlAttributeEvent implements XmlContentEvent {
  private final ExpandedName name;
  private final XmlTypedValue typedValue;
  private final String stringValue;
  private final SmAttribute declaration;

  /**
   * Lexical form: isLexical() returns true and serialize() sends the string value.
   */
  public XmlAttributeEvent(ExpandedName name, String value, SmAttribute declaration) {
    this.name = name;
    this.typedValue = null;
    this.stringValue = value;
    this.declaration = declaration;
  }

  /**
   * Typed form: getStringValue() throws for events built here, since stringValue stays null.
   */
  public XmlAttributeEvent(ExpandedName name, XmlTypedValue value, SmAttribute declaration) {
    this.name = name;
    this.typedValue = value;
    this.stringValue = null;
    this.declaration = declaration;
  }

  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.ATTRIBUTE;
  }

  public ExpandedName getName() {
    return name;
  }

  /**
   * Get typed value of the attribute. Only valid if
   * isLexical() returns false.
   * @return the typed value
   */
  public XmlTypedValue getTypedValue() {
    // Calling this on an event built from a string throws.
    if (typedValue != null) {
      return typedValue;
    }
    throw new RuntimeException();
  }

  /**
   * Get the String value of the attribute. Only valid if
   * isLexical() returns true.
   * @return the string value
   */
  public String getStringValue() {
    if (stringValue != null) {
      return stringValue;
    }
    throw new RuntimeException();
  }

  public boolean isLexical() {
    // The form is decided only by whether a typed value was given, not by the string value.
    return (typedValue == null);
  }

  /**
   * Passes the declaration along in both forms, so the handler sees the same schema information
   * either way.
   */
  public void serialize(XmlContentHandler handler) throws SAXException {
    if (typedValue != null) {
      handler.attribute(name, typedValue, declaration);
    } else {
      handler.attribute(name, stringValue, declaration);
    }
  }

}
