/*
 * Represents a text node that stores its content only as characters, with no type information.
 * Each typed view is rebuilt on demand as an XmlUntypedAtomicValue from those characters, and each
 * typed or atomic setter serializes its argument against this node and keeps only the resulting
 * characters. The constructors reject null or empty strings, but the setters do not. isLexical
 * returns true, which sets it apart from TextTyped.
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

public class TextUntyped
	extends TextNodeBase {

    /**
     * The lexical content. Each getter builds a new String from it, so the array is never handed
     * out.
     */
    private char[] chars;

    /*
     * Constructors
     */

    public TextUntyped(String string_value) {
        super(null);
        checkString(string_value);
        // toCharArray makes a new array, so the node does not share storage with the caller's
        // string.
        this.chars = string_value.toCharArray();
    }
    
    public TextUntyped(XiNode parent, String string_value) {
        super((AbstractParentNode) parent);
        checkString(string_value);
        this.chars = string_value.toCharArray();
    }

    private void checkString(String stringValue) {
        if (stringValue == null) {
            throw new IllegalArgumentException("string-value is null");
        }
        if (stringValue.length() == 0) {
            throw new IllegalArgumentException("string-value is empty");
        }        
    }
    
    public String getLegacyStringValue() {
        // Both string getters return the same text, because character content has no separate
        // legacy form.
        return new String(chars);
    }

    public String getLegacyStringValue(XmlNodeTest nt) {
        if (nt.matches(this)) {
            return getLegacyStringValue();
        }
        return "";
    }
    
    public String getStringValue() {
        return new String(chars);
    }

    public String getStringValue(XmlNodeTest nt) {
        if (nt.matches(this)) {
            return getStringValue();
        }
        return "";
    }

    public void setStringValue(String value) {
        // Does no null or empty check; a null argument throws NullPointerException from
        // toCharArray.
        this.chars = value.toCharArray();
    }

    public XmlTypedValue getTypedValue() {
        // A new untyped value is built on every call, so two calls return distinct objects with
        // equal text, and the node keeps no reference to either.
        return new XmlUntypedAtomicValue(new String(chars));
    }
       
    public XmlTypedValue getTypedValue(XmlNodeTest nt) {
        if (nt.matches(this)) {
            return getTypedValue();
        }
        return AtomSequence.EMPTY;
    }

    public void setTypedValue(XmlTypedValue typed_value) {
        // Only the serialized form survives and the original type is lost; a value serialized as
        // "42" comes back from getTypedValue as an untyped "42".
        this.chars = typed_value.getSerializedForm(this).toCharArray();
    }

    public boolean isLexical() {
    	return true;
    }

    /*
     * Write methods
     */
    
    public XiNode copy() {
        // The copy is a Text holding an untyped atomic value, with no parent. It goes through
        // Text's string constructor, so Text's debug checks apply to these characters.
        return new Text(new String(chars));
    }

    public void serialize(XmlSequenceHandler handler) throws SAXException {
        // Builds a fresh untyped value for each event from the current characters.
        handler.text(getTypedValue(), false);
    }
    
    public void content(XmlContentHandler handler) throws SAXException {
        handler.text(getTypedValue(), false);
    }
    
    public void serialize(XmlContentHandler handler) throws SAXException {
        handler.text(getTypedValue(), false);
    }

    public void setAtomicValue(XmlAtomicValue value) {
        this.chars = value.getSerializedForm(this).toCharArray();
    }
   
    public void setAtomicValues(XmlAtomicValue[] values) {
        // The atoms are joined through AtomSequence's serialized form, and only the resulting
        // characters are kept.
        this.chars = new AtomSequence(values).getSerializedForm(this).toCharArray();
    }
}
