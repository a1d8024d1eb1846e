/*
 * Keeps the node's content as one string in m_value. The string getters return it directly, and
 * the atomic-value views wrap it in a new XsString on each call. Typed values always read as an
 * empty sequence, and declaration, type and validity read as null while their setters do nothing.
 * Name, kind, copying and serialization are left to subclasses.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * A node that starts as lexical, and only lazily instantiates atomic values
 */
abstract class XiOptionalLeafNode extends XiLeafNode {

    public XiOptionalLeafNode(XiParentNode parent, XmlNodeKind nodeKind, String value) {
        super(parent, nodeKind);
        m_value = value;
    }

    protected String m_value;
    
    public final String getLegacyStringValue() {
        return m_value;
    }
    
    /**
     * When the test fails this returns "" rather than null. When it matches, it returns m_value,
     * which may itself be null.
     */
    public final String getLegacyStringValue(XmlNodeTest test) {
        if (test.matches(this)) {
            return getLegacyStringValue();
        }
        return "";
    }

    public final String getStringValue() {
        return m_value; // Valid, not necessarily set
    }

    public final String getStringValue(XmlNodeTest test) {
        if (test.matches(this)) {
            return getStringValue();
        }
        return "";
    }

    public final void setStringValue(String stringValue) {
        m_value = stringValue;
    }

    /**
     * Always empty, even when m_value holds text, so code that wants the value as data must use
     * getAtomicValue.
     */
    public final XmlTypedValue getTypedValue() {
        return AtomSequence.EMPTY;
    }

    public final XmlTypedValue getTypedValue(XmlNodeTest test) {
        return AtomSequence.EMPTY;
    }

    /**
     * Returns true in every case, since this class never stores anything other than the string.
     */
    public final boolean isLexical() {
        return true; // Initially it is
    }


    public final void setTypedValue(XmlTypedValue typedValue) {
        throw new UnsupportedOperationException(); // Usually won't be tried
    }
    
    /**
     * These nodes have no prefix property, so asking for one always throws.
     */
    public final String getPrefix() {
        throw new UndefinedPropertyException("prefix", getNodeKind());
    }

    // Redefined from XiLeafNode
    public abstract XiNode copy();

    public abstract void serialize(XmlContentHandler context) throws SAXException;

    public abstract XmlNodeKind getNodeKind();

    public abstract ExpandedName getName();

    /**
     * Builds a new XsString on every call, so two calls return distinct objects holding the same
     * text.
     */
    public final XmlAtomicValue getAtomicValue() {
        return new XsString(m_value);
    }

    public final SmDataComponent getDeclaration() {
        // In a trivial node, there is usually no declaration
        return null;
    }

    public final void setDeclaration(SmDataComponent declaration) {
        // Do nothing
    }

    public final SmType getType() {
        return null;
    }

    public final void setType(SmType type) {
        // Do nothing
    }

    public final XmlValidity getValidity() {
        return null;
    }

    public final void setValidity(XmlValidity validity) {
        // Do Nothing
    }
    
    /**
     * Only index 0 exists, and only while m_value is non-null. For m_value "abc", index 0 gives
     * XsString("abc"), while index 1, or any index when m_value is null, throws.
     */
    public final XmlAtomicValue getAtomicValue(int index) {
        if (m_value == null) {
            throw new ArrayIndexOutOfBoundsException();
        }
        if (index == 0) {
            return new XsString(m_value);
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Returns 0 or 1, matching the indexes that getAtomicValue(int) accepts.
     */
    public final int getAtomicValueCount() {
        if (m_value == null) {
            return 0;
        }
        return 1;
    }

    /**
     * Null clears the value. Otherwise only castAsString() is kept, so the original atomic type is
     * lost and later reads return an XsString.
     */
    public final void setAtomicValue(XmlAtomicValue atomicValue) {
        if (atomicValue == null) {
            m_value = null;
        } else {
            m_value = atomicValue.castAsString();
        }
    }

    /**
     * Always throws, because the node holds at most one value.
     */
    public final void setAtomicValues(XmlAtomicValue[] atomicValue) {
        throw new UnsupportedOperationException();
    }
    
    public abstract void serialize(XmlSequenceHandler context) throws SAXException;

    public abstract boolean getPreserveWhitespace();

    public abstract String getSystemId();

    public abstract void content(XmlContentHandler context) throws SAXException;
 

 
}
