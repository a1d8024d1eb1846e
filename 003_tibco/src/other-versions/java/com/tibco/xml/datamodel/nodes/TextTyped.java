/*
 * Represents a text node that keeps its content as a typed value, building on TextNodeBase for the
 * rest of its behaviour. Unlike Text, both constructors always reject a null or empty value,
 * whatever the debug setting, but the setters store whatever they are given. The string getters
 * serialize the stored value against this node, output goes to handlers unchanged, and copies come
 * out as plain Text nodes.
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

public class TextTyped
	extends TextNodeBase {

    /**
     * Neither null nor empty right after construction; setTypedValue and the atomic setters can
     * change that later.
     */
    private XmlTypedValue typedValue;

    /*
     * Constructors
     */

    public TextTyped(XmlTypedValue typed_value) {
        super(null);
        checkValue(typed_value);
        typedValue = typed_value;
    }
    
    public TextTyped(XiNode parent, XmlTypedValue typed_value) {
        // The parent must be an AbstractParentNode or null; any other XiNode fails with
        // ClassCastException.
        super((AbstractParentNode) parent);
        checkValue(typed_value);
        typedValue = typed_value;
    }

    private void checkValue(XmlTypedValue typedValue) {
        if (typedValue == null) {
            throw new IllegalArgumentException("typed-value is null");
        }
        // Atomic values are tested too, whereas Text lets atomic values skip this emptiness check.
        if (typedValue.isEmpty()) {
            throw new IllegalArgumentException("typed-value is empty");
        }
    }    

    public String getLegacyStringValue() {
        // Uses the legacy serialized form when the value provides one, and otherwise falls back to
        // the normal serialized form.
        if (typedValue instanceof XmlTypedValue2) {
            return ((XmlTypedValue2)typedValue).getLegacySerializedForm(this);
        }
        else {
            return typedValue.getSerializedForm(this);
        }
    }

    public String getLegacyStringValue(XmlNodeTest nt) {
        // A rejected node test gives the empty string, never null.
        if (nt.matches(this)) {
            return getLegacyStringValue();
        }
        return "";
    }
    
    public String getStringValue() {
        return typedValue.getSerializedForm(this);
    }

    public String getStringValue(XmlNodeTest nt) {
        if (nt.matches(this)) {
            return getStringValue();
        }
        return "";
    }

    public void setStringValue(String value) {
        // Replaces the typed content with an untyped atomic value, dropping type information;
        // neither null nor empty is checked.
        typedValue = new XmlUntypedAtomicValue(value);
    }

    public XmlTypedValue getTypedValue() {
        return typedValue;
    }
       
    public XmlTypedValue getTypedValue(XmlNodeTest nt) {
        if (nt.matches(this)) {
            return typedValue;
        }
        return AtomSequence.EMPTY;
    }

    public void setTypedValue(XmlTypedValue typed_value) {
        typedValue = typed_value;
    }
    
    public boolean isLexical() {
    	return false;
    }
    
    /*
     * Write methods
     */
    
    public XiNode copy() {
        // The copy is a Text, not a TextTyped, so the class changes on copy; the copy has no
        // parent and holds the same value object.
        return new Text(typedValue);
    }

    public void serialize(XmlSequenceHandler handler) throws SAXException {
        // Each output path hands the stored value to the handler unchanged, with the same false
        // flag.
        handler.text(typedValue, false);
    }
    
    public void content(XmlContentHandler handler) throws SAXException {
        handler.text(typedValue, false);
    }
    
    public void serialize(XmlContentHandler handler) throws SAXException {
        handler.text(typedValue, false);
    }

    public void setAtomicValue(XmlAtomicValue value) {
        typedValue = value;
    }
    
    public void setAtomicValues(XmlAtomicValue[] values) {
        // Wraps the array as one AtomSequence value; the array is not checked.
        typedValue = new AtomSequence(values);
    }
}
