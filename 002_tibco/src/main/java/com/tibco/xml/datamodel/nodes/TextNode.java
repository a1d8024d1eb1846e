/*
 * Holds a leaf's content as one mutable string and exposes it through both the string and the
 * atomic-value methods of the node. The string getters return the field directly, and their
 * test-taking forms return it only when the test matches this node, or "" otherwise. Atomic access
 * wraps the string in a new XsString on each call and treats a null string as zero values. The
 * typed-value getters return the empty sequence even when a string is present. Declaration, type
 * and validity are not kept: the getters give null and the setters do nothing.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * @shortdesc A superclass for leaf nodes holding a plain string value.
 */
abstract class TextNode extends LeafNode {

    /**
     * May be null. Then getAtomicValueCount() is 0 and getAtomicValue(int) throws, while the
     * string getters return the null as it is.
     */
    protected String m_value;

    /**
     * Constructor
     * 
     * @param stringValue the node's string value
     */
    public TextNode(ContainerNode parent, XmlNodeKind nodeKind, String stringValue) {
        super(parent, nodeKind);
        m_value = stringValue;
    }

    /**
     * {@inheritDoc}
     */
    public final String getLegacyStringValue() {
        return m_value;
    }

    /**
     * {@inheritDoc}
     */
    public final String getLegacyStringValue(XmlNodeTest test) {
        // When the test rejects this node the result is "" rather than null. The test is called
        // directly, so it must not be null.
        return test.matches(this) ? getLegacyStringValue() : "";
    }

    /**
     * {@inheritDoc}
     */
    public final String getStringValue() {
        return m_value;
    }

    /**
     * {@inheritDoc}
     */
    public final String getStringValue(XmlNodeTest test) {
        return test.matches(this) ? getStringValue() : "";
    }
    
    /**
     * {@inheritDoc}
     */
    public final void setStringValue(String stringValue) {
        m_value = stringValue;
    }

    /**
     * {@inheritDoc}
     */
    public final XmlTypedValue getTypedValue() {
        // Always empty, whatever m_value holds; getAtomicValue() is the way to reach the content
        // as a value.
        return AtomSequence.EMPTY;
    }

    /**
     * {@inheritDoc}
     */
    public final XmlTypedValue getTypedValue(XmlNodeTest test) {
        return AtomSequence.EMPTY;
    }

    /**
     * {@inheritDoc}
     */
    public final boolean isLexical() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public final void setTypedValue(XmlTypedValue typedValue) {
        // Typed values cannot be stored here, and setAtomicValue is the typed way to set the
        // content.
        throw new UnsupportedOperationException();
    }

    
    /**
     * {@inheritDoc}
     */
    public final String getPrefix() {
        // Nodes of this kind have no prefix, so asking for one throws UndefinedPropertyException
        // with "prefix".
        throw new UndefinedPropertyException("prefix", getNodeKind());
    }

    /**
     * {@inheritDoc}
     */
    public final XmlAtomicValue getAtomicValue() {
        // Builds a fresh XsString on every call. An earlier result keeps the old string after
        // setStringValue replaces m_value.
        return new XsString(m_value);
    }
    
    /**
     * {@inheritDoc}
     */
    public final SmDataComponent getDeclaration() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public final void setDeclaration(SmDataComponent declaration) {
        // no-op
    }

    /**
     * {@inheritDoc}
     */
    public final SmType getType() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public final void setType(SmType type) {
        // no-op
    }

    /**
     * {@inheritDoc}
     */
    public final XmlValidity getValidity() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public final void setValidity(XmlValidity validity) {
        // no-op
    }
    
    /**
     * {@inheritDoc}
     */
    public final XmlAtomicValue getAtomicValue(int index) {
        // Treats the content as a sequence of at most one item. Index 0 with a non-null value
        // gives a new XsString. A null value, or any other index such as 1 or -1, throws
        // ArrayIndexOutOfBoundsException.
        if (m_value == null) {
            throw new ArrayIndexOutOfBoundsException();
        } else if (index == 0) {
            return new XsString(m_value);
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }    
    }
    
    /**
     * {@inheritDoc}
     */
    public final int getAtomicValueCount() {
        // Agrees with getAtomicValue(int): 0 when m_value is null, else 1.
        if (m_value == null) {
            return 0;
        } else {
            return 1;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public final void setAtomicValue(XmlAtomicValue atomicValue) {
        // Null clears the content, so the count becomes 0.
        if (atomicValue == null) {
            m_value = null;
        } else { 
            // Only the string cast is stored, so the atomic value's own type is lost; reading it
            // back gives an XsString.
            m_value = atomicValue.castAsString();        
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public final void setAtomicValues(XmlAtomicValue[] atomicValues) {
        // Setting several values at once is rejected, since this node holds at most one.
        throw new UnsupportedOperationException();        
    }
    
}
