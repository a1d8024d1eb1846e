/*
 * Holds a run of ignorable whitespace plus a flag telling whether it occurred in element content,
 * and replays both through ignorableWhitespace. It reports TEXT kind like TextEvent, so the class,
 * not getKind, separates it from ordinary text.
 */
package com.tibco.xml.channel.infoset.event;

import com.tibco.xml.channel.infoset.InfosetEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;

import org.xml.sax.SAXException;

/**
 * Represents an XML ignorable whitespace node in the infoset.
 * @see XmlNodeKind#TEXT
 */
public class IgnorableWhitespaceEvent implements InfosetEvent {
    private final String whitespace;
    private final boolean isElementContent;
    public XmlNodeKind getKind() {
        return XmlNodeKind.TEXT;
    }
    public ExpandedName getName() {
        return null;
    }
    public XmlTypedValue getTypedValue() {
        // Builds a fresh untyped atomic value around the whitespace on every call, so two calls
        // return distinct objects holding the same text.
        return new XmlUntypedAtomicValue(this.whitespace);
    }
    public String getStringValue() {
        return this.whitespace;
    }
    public boolean isStringContent() {
        return true;
    }
    public void replay(XmlContentHandler contentHandler)
            throws SAXException {
        contentHandler.ignorableWhitespace(this.whitespace, isElementContent);
    }
    public IgnorableWhitespaceEvent(String whitespace, boolean isElementContent) {
        this.whitespace = whitespace;
        this.isElementContent = isElementContent;
    }
}
