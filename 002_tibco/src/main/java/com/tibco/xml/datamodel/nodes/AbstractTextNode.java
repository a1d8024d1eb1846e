/*
 * Base for text nodes: it reports the TEXT kind, has no name, declaration, type or validity, and
 * ignores attempts to set them. Whitespace preservation and system id come from the parent
 * container, with false and null used when the node is detached. Atomic-value access goes through
 * getTypedValue() on every call.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * Abstract base type for text nodes.
 */
abstract class AbstractTextNode extends LeafNode {

    /**
     * Construct the node.
     * 
     * @param parent the parent of this node if any.
     */
    public AbstractTextNode(ContainerNode parent) {
        // The same TEXT kind is handed to the superclass and returned by the final getNodeKind, so
        // both views agree.
        super(parent, XmlNodeKind.TEXT);
    }

    public final XmlNodeKind getNodeKind() {
        return XmlNodeKind.TEXT;
    }

    /**
     * A node without a parent cannot inherit the setting, so it reports false.
     */
    public final boolean getPreserveWhitespace() {
        if (m_parent != null) {
            return m_parent.getPreserveWhitespace();
        }
        return false;
    }

    public final String getSystemId() {
        if (m_parent != null) {
            return m_parent.getSystemId();
        }
        return null;
    }

    public final ExpandedName getName() {
        return null;
    }

    public final String getPrefix() {
        // getName answers null, but a prefix request throws instead, marking the property as
        // undefined for this kind.
        throw new UndefinedPropertyException("prefix", getNodeKind());
    }

    /**
     * Same as getAtomicValue(0); the count and indexed forms also re-read getTypedValue() each
     * time.
     */
    public final XmlAtomicValue getAtomicValue() {
        return getTypedValue().getAtom(0);
    }

    public final XmlAtomicValue getAtomicValue(int index) {
        return getTypedValue().getAtom(index);
    }

    public final int getAtomicValueCount() {
        return getTypedValue().size();
    }

    /**
     * Declaration, type and validity always read back as null, so schema annotation never sticks
     * to a text node.
     */
    public final SmDataComponent getDeclaration() {
        return null;
    }

    public final void setDeclaration(SmDataComponent decl) {
        // no op for text node
    }

    public final SmType getType() {
        return null;
    }

    public final void setType(SmType type) {
        // no op for text nodes
    }

    public final XmlValidity getValidity() {
        return null;
    }

    public final void setValidity(XmlValidity validity) {
        // no op for text nodes
    }
}
