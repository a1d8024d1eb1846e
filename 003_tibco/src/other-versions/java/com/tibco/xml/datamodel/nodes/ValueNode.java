/*
 * Gives leaf nodes a single mutable string, m_value, which is both the string value and the only
 * atomic value; each atomic read wraps it in a new XsString. A null value counts as zero atoms and
 * any other value as one. Typed-value reads return an empty sequence. Declaration, type and
 * validity are not stored: their setters do nothing and their getters return null.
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
 * Base class for nodes that have only a String value.
 */
abstract class ValueNode extends LeafNode {
    /**
     * May be null; a null value means the node has no atoms.
     */
    protected String m_value;
    

    public ValueNode(AbstractParentNode parent,XmlNodeKind nodeKind,String value) {
        super(parent,nodeKind);
        m_value = value;
    }
    
    public final String getLegacyStringValue() {
        return m_value;
    }
    
    public final String getLegacyStringValue(XmlNodeTest test) {
        // A node that fails the test yields "" instead of null.
        return test.matches(this)?getLegacyStringValue():"";
    }

    public final String getStringValue() {
        return m_value;
    }
    
    public final String getStringValue(XmlNodeTest test) {
        return test.matches(this)?getStringValue():"";
    }    
    
    public final void setStringValue(String value) {
        m_value = value;
    }
    
    /**
     * The typed value is always empty, even when m_value is set; callers wanting the content use
     * getStringValue or getAtomicValue.
     */
    public final XmlTypedValue getTypedValue() {
        return AtomSequence.EMPTY;
    }

    public final XmlTypedValue getTypedValue(XmlNodeTest test) {
        return AtomSequence.EMPTY;
    }

    public final boolean isLexical(){
    	return true;
    }
    
    public final void setTypedValue(XmlTypedValue value) {
        throw new UnsupportedOperationException();
    }

    public final String getPrefix() {
        throw  new UndefinedPropertyException("prefix", getNodeKind());
    }
    
    public final XmlAtomicValue getAtomicValue() {
        return new XsString(m_value);
    }
    
    public final SmDataComponent getDeclaration() {
        return null;
    }
    
    public final void setDeclaration(SmDataComponent decl) {
    }
    
    public final SmType getType() {
        return null;
    }
    
    public final void setType(SmType type) {
    }
    
    public final XmlValidity getValidity() {
        return null;
    }
    
    public final void setValidity(XmlValidity state) {
    }
    
    // Atom access
    
    public final XmlAtomicValue getAtomicValue(int i) {
        // With m_value "abc", i of 0 returns XsString("abc") and i of 1 throws; a null m_value
        // throws for every i. This matches getAtomicValueCount, which reports 1 or 0.
        if (m_value == null) {
            throw new ArrayIndexOutOfBoundsException();
        } else if (i == 0) {
            return new XsString(m_value);
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }
    
    public final int getAtomicValueCount() {
        return m_value == null?0:1;
    }

    public final void setAtomicValue(XmlAtomicValue value) {
        if (value == null) {
            m_value = null;
        } else {
            // castAsString turns any atomic type into text, so a later getAtomicValue gives back
            // an XsString and not the original atomic type.
            m_value = value.castAsString();
        }
    }
    
    public final void setAtomicValues(XmlAtomicValue[] values) {
        throw new UnsupportedOperationException();
    }    
    
}
