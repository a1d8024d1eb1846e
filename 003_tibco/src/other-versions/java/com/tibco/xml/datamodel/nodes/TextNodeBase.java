/*
 * Supplies the fixed behaviour shared by text nodes: kind TEXT, no name, and no schema
 * declaration, type or validity, whose setters do nothing. Whitespace preservation and the system
 * id are taken from the parent node, and the atomic value methods read the node's typed value.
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
 * The base class for text nodes.
 *  
 */
abstract class TextNodeBase extends LeafNode {

    public TextNodeBase(AbstractParentNode parent) {
        super(parent, XmlNodeKind.TEXT);
    }

    @Override
    public final XmlNodeKind getNodeKind() {
        return XmlNodeKind.TEXT;
    }

    @Override
    public final boolean getPreserveWhitespace() {
        // Detached text reports false here and a null system id below.
        final XiNode parent = m_parent;
        if (parent != null) {
            return parent.getPreserveWhitespace();
        }
        return false;
    }

    @Override
    public final String getSystemId() {
        final XiNode parent = m_parent;
        if (parent != null) {
            return parent.getSystemId();
        }
        return null;
    }

    @Override
    public final ExpandedName getName() {
        return null;
    }

    @Override
    public final String getPrefix() {
        // Text has no prefix, so asking for one throws instead of returning null the way getName
        // does.
        throw new UndefinedPropertyException("prefix", getNodeKind());
    }
    
    @Override
    public final XmlAtomicValue getAtomicValue() {
        // Each call re-reads getTypedValue(); the no-argument form is the atom at index 0, and the
        // count is the typed value's size.
        return getTypedValue().getAtom(0);
    }

    @Override
    public final XmlAtomicValue getAtomicValue(int index) {
        return getTypedValue().getAtom(index);
    }

    @Override
    public final int getAtomicValueCount() {
        return getTypedValue().size();
    }

    @Override
    public final SmDataComponent getDeclaration() {
        return null;
    }

    @Override
    public final void setDeclaration(SmDataComponent decl) {
        // Nop.
    }

    @Override
    public final SmType getType() {
        return null;
    }

    @Override
    public final void setType(SmType type) {
        // Nop.
    }

    @Override
    public final XmlValidity getValidity() {
        return null;
    }

    @Override
    public final void setValidity(XmlValidity validity) {
        // Nop.
    }

}
