/*
 * Holds a text node's content as raw characters, so values of any type are kept only as their
 * serialized text. The constructors reject null and empty strings, and the setters turn strings,
 * typed values and atom arrays into the same char array. Every read builds a new String from that
 * array, and getTypedValue wraps it in a fresh untyped atomic value. Serialization sends that
 * fresh value to the handler, and copy() yields a detached Text.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.XiNode;

import org.xml.sax.SAXException;

/**
 * Datamodel implementation of lexicographic text node.
 *
 */
public class TextUntyped extends AbstractTextNode {

    /**
     * toCharArray always returns a new array, so this node's content is separate from the string
     * the caller passed.
     */
    private char[] chars;

    public TextUntyped(String string) {
        super(null);
        checkString(string);
        this.chars = string.toCharArray();
    }

    public TextUntyped(XiNode parent, String string) {
        super((ContainerNode)parent);
        checkString(string);
        this.chars = string.toCharArray();
    }

    private void checkString(String string) {
        if (string == null) {
            throw new IllegalArgumentException("string-value is null");
        }
        if (string.length() == 0) {
            throw new IllegalArgumentException("string-value is empty");
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNode#getLegacyStringValue()
     */
    public String getLegacyStringValue() {
        // Legacy and plain string values are identical here because the content has no type; each
        // call allocates a new String.
        return new String(chars);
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
        return new String(chars);
    }

    public String getStringValue(XmlNodeTest nodeTest) {
        if (nodeTest.matches(this)) {
            return getStringValue();
        } else {
            return "";
        }
    }

    public void setStringValue(String value) {
        // There is no checkString here, so a null value throws NullPointerException from
        // toCharArray, and an empty string is stored as an empty array.
        this.chars = value.toCharArray();
    }

    public XmlTypedValue getTypedValue() {
        // Builds a new untyped value on every call, so any type given to setTypedValue is lost,
        // and two calls return distinct objects.
        return new XmlUntypedAtomicValue(new String(chars));
    }

    public XmlTypedValue getTypedValue(XmlNodeTest nodeTest) {
        if (nodeTest.matches(this)) {
            return getTypedValue();
        } else {
            return AtomSequence.EMPTY;
        }
    }

    public void setTypedValue(XmlTypedValue typedValue) {
        // Only the value's serialized text is kept, computed with this node as context; a null
        // value throws NullPointerException.
        this.chars = typedValue.getSerializedForm(this).toCharArray();

    }

    public boolean isLexical() {
        // True because the content is stored as characters, in contrast to TextTyped, which
        // returns false.
        return true;
    }

    public XiNode copy() {
        // Copies into a Text with no parent, built through the string constructor, whose null and
        // empty checks run only when Debug.enabled is set.
        return new Text(new String(chars));
    }

    public void serialize(XmlSequenceHandler sHandler) throws SAXException {
        // Serialization goes through getTypedValue, so each event carries a freshly built untyped
        // value.
        sHandler.text(this.getTypedValue(), false);
    }

    public void content(XmlContentHandler cHandler) throws SAXException {
        cHandler.text(this.getTypedValue(), false);
    }

    public void serialize(XmlContentHandler cHandler) throws SAXException {
        cHandler.text(this.getTypedValue(), false);
    }

    public void setAtomicValue(XmlAtomicValue value) {
        // Keeps only the atom's serialized form, so afterwards isLexical still returns true and
        // getTypedValue returns an untyped value of that text.
        this.chars = value.getSerializedForm(this).toCharArray();
    }

    public void setAtomicValues(XmlAtomicValue[] values) {
        XmlTypedValue typedValue = new AtomSequence(values);
        // The atoms are first gathered into an AtomSequence so the whole sequence is serialized as
        // one string, which is then kept as characters.
        this.chars = typedValue.getSerializedForm(this).toCharArray();
    }

}
