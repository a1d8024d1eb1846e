/*
 * Holds a text node's content as an XmlTypedValue that may be a sequence of several atoms, and
 * leaves parent handling to AbstractTextNode. Both constructors run checkValue every time,
 * rejecting null and empty values, while the setters later store whatever they are given. String
 * reads serialize the stored value with this node as context. Typed reads and all serialization
 * paths pass the same object on, and copy() produces a detached Text holding that object.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.XiNode;

import org.xml.sax.SAXException;

/**
 * Datamodel implementation of text node that is a typed value, which can be a sequence.
 *
 */
public class TextTyped extends AbstractTextNode {

    private XmlTypedValue typedValue;

    public TextTyped(XmlTypedValue typedValue) {
        super(null);
        // Validation runs before the field is set, so a freshly constructed node never holds a
        // null or empty value until a setter replaces it.
        checkValue(typedValue);
        this.typedValue = typedValue;
    }

    public TextTyped(XiNode parent, XmlTypedValue typedValue) {
        super((ContainerNode)parent);
        checkValue(typedValue);
        this.typedValue = typedValue;
    }

    /**
     * Null is tested first because calling isEmpty on null would throw NullPointerException
     * instead of giving the clearer message.
     */
    private void checkValue(XmlTypedValue typedValue) {
        if (typedValue == null) {
            throw new IllegalArgumentException("typed-value is null");
        }
        if (typedValue.isEmpty()) {
            throw new IllegalArgumentException("typed-value is empty");
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getLegacyStringValue()
     */
    public String getLegacyStringValue() {
        // A value with its own legacy form uses it; otherwise the plain serialized form is
        // returned, as in getStringValue.
        if (typedValue instanceof XmlTypedValue2) {
            return ((XmlTypedValue2)typedValue).getLegacySerializedForm(this);
        }
        return typedValue.getSerializedForm(this);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getLegacyStringValue(XmlNodeTest)
     */
    public String getLegacyStringValue(XmlNodeTest nodeTest) {
        if (nodeTest.matches(this)) {
            return getLegacyStringValue();
        } else {
            return "";
        }
    }

    public String getStringValue() {
        return typedValue.getSerializedForm(this);
    }

    public String getStringValue(XmlNodeTest nodeTest) {
        if (nodeTest.matches(this)) {
            return getStringValue();
        } else {
            return "";
        }
    }

    public void setStringValue(String value) {
        // Replaces the typed content with one untyped atomic value, dropping any earlier type or
        // sequence.
        typedValue = new XmlUntypedAtomicValue(value); // TODO should cast
    }

    public XmlTypedValue getTypedValue() {
        return typedValue;
    }

    public XmlTypedValue getTypedValue(XmlNodeTest nodeTest) {
        if (nodeTest.matches(this)) {
            return typedValue;
        } else {
            return AtomSequence.EMPTY;
        }
    }

    public void setTypedValue(XmlTypedValue typedValue) {
        // Stores the value without checkValue, so null or empty values are accepted here even
        // though the constructors reject them.
        this.typedValue = typedValue;
    }

    public boolean isLexical() {
        return false;
    }

    public XiNode copy() {
        // Copies into a Text, not a TextTyped; the new node has no parent and shares this node's
        // typed value object.
        return new Text(typedValue);
    }

    public void serialize(XmlSequenceHandler sHandler) throws SAXException {
        // Each serialization path hands the stored value to the handler's text callback with the
        // flag false.
        sHandler.text(typedValue, false);
    }

    public void content(XmlContentHandler cHandler) throws SAXException {
        cHandler.text(typedValue, false);
    }

    public void serialize(XmlContentHandler cHandler) throws SAXException {
        cHandler.text(typedValue, false);
    }

    public void setAtomicValue(XmlAtomicValue value) {
        // A single atom becomes the whole content, while the array form below wraps its atoms in
        // an AtomSequence.
        typedValue = value;
    }

    public void setAtomicValues(XmlAtomicValue[] values) {
        typedValue = new AtomSequence(values);
    }
}
