/*
 * Holds one attribute's name, schema declaration and value, stored either as a string or as a
 * typed value, and replays it as an attribute call on a content handler. The constructor used
 * fixes which of the two value fields is set; the other stays null.
 */
package com.tibco.xml.channel.infoset.event;

import com.tibco.xml.channel.infoset.InfosetEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;

import org.xml.sax.SAXException;

/**
 * Represents an XML attribute node in the infoset.
 * @see XmlNodeKind#ATTRIBUTE
 */
public class AttributeEvent implements InfosetEvent {
    private final ExpandedName name;
    /**
     * Null exactly when the event was built from a string; this null check drives isStringContent
     * and the replay branch.
     */
    private final XmlTypedValue typedValue;
    private final String stringValue;
    private final SmAttribute schemaAttribute;
    public XmlNodeKind getKind() {
        return XmlNodeKind.ATTRIBUTE;
    }
    public ExpandedName getName() {
        return this.name;
    }
    /**
     * Only an event built from a typed value returns here; a string-built event throws
     * RuntimeException, so callers check isStringContent first.
     */
    public XmlTypedValue getTypedValue() {
        if (typedValue != null) {
            return typedValue;
        } else {
            throw new RuntimeException();
        }
    }
    public String getStringValue() {
        if (stringValue != null) {
            return stringValue;
        } else {
            throw new RuntimeException();
        }
    }
    public boolean isStringContent() {
        return typedValue == null;
    }
    public void replay(XmlContentHandler contentHandler)
            throws SAXException {
        // Picks the attribute overload that matches the stored form and passes the schema
        // attribute through unchanged.
        if (typedValue != null) {
            contentHandler.attribute(this.name, typedValue, schemaAttribute);
        } else {
            contentHandler.attribute(this.name, stringValue, schemaAttribute);
        }
    }
    public AttributeEvent(ExpandedName aName,
                          String aValue,
                          SmAttribute schemaAttribute) {
        this.name = aName;
        this.typedValue = null;
        this.stringValue = aValue;
        this.schemaAttribute = schemaAttribute;
    }
    public AttributeEvent(ExpandedName aName,
                          XmlTypedValue aValue,
                          SmAttribute schemaAttribute) {
        this.name = aName;
        this.typedValue = aValue;
        this.stringValue = null;
        this.schemaAttribute = schemaAttribute;
    }

}
