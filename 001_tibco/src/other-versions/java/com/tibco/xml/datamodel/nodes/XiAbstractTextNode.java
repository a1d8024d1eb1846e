/*
 * Shared base for text nodes whose value storage differs by subclass. It fixes the node kind as
 * TEXT, takes whitespace policy and system id from the parent, and reports no name, schema type,
 * declaration or validity. Atomic reads are derived from the subclass's getTypedValue. These
 * methods are final so variants cannot change them, and the abstract methods list what each
 * variant must supply for storage, copying and output.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

abstract class  XiAbstractTextNode
    extends XiLeafNode
{
    public final XmlNodeKind getNodeKind()                               { return XmlNodeKind.TEXT; }

    /**
     * Detached nodes answer false; attached ones defer to the parent's lexical context.
     */
    public final boolean getPreserveWhitespace()
    {
        XmlLexicalContext parent=this.m_parent;
        if (parent != null)
            return parent.getPreserveWhitespace();
        else
            return false;
    }

    public final String  getSystemId()
    {
        Locator parent=this.m_parent;
        if (parent != null)
            return parent.getSystemId();
        else
            return null;
    }

    public final ExpandedName getName()
    {
        return null;
    }

    /**
     * A prefix is undefined for text, so asking throws instead of returning null as getName does.
     */
    public final String  getPrefix()
    {
        throw new UndefinedPropertyException("prefix",getNodeKind());
    }

    /**
     * Goes through the abstract getTypedValue, so for a variant that rebuilds its value each call,
     * every atomic read works on a fresh object.
     */
    public final XmlAtomicValue getAtomicValue()
    {
        return getTypedValue().getAtom(0);
    }

    public final XmlAtomicValue getAtomicValue(int i)
    {
        return getTypedValue().getAtom(i);
    }

    public final int getAtomicValueCount()
    {
        return getTypedValue().size();
    }

    public final SmDataComponent getDeclaration()
    {
        return null;
    }

    /**
     * Schema setters do nothing, matching getters that always return null.
     */
    public final void setDeclaration(SmDataComponent declaration)
    {
    }

    public final SmType getType()
    {
        return null;
    }

    public final void setType(SmType type)
    {
    }

    public final XmlValidity getValidity()
    {
        return null;
    }

    public final void setValidity(XmlValidity validity)
    {
    }

    public abstract void setStringValue(String str);

    public abstract void setTypedValue(XmlTypedValue typedValue);

    public abstract XiNode copy();

    public abstract void setAtomicValue(XmlAtomicValue atomicValue);

    public abstract void setAtomicValues(XmlAtomicValue atomicValues[]);

    public abstract void serialize(XmlContentHandler handler) throws SAXException;

    public abstract String getStringValue();

    public abstract String getStringValue(XmlNodeTest test);

    public abstract XmlTypedValue getTypedValue();

    public abstract boolean isLexical();

    public abstract void serialize(XmlSequenceHandler handler) throws SAXException;

    public abstract void content(XmlContentHandler handler) throws SAXException;

    /**
     * Passes TEXT to the leaf base so the kind is fixed at construction; the parent may be null
     * for a detached node.
     */
    public XiAbstractTextNode(XiParentNode parent)
    {
        super(parent,XmlNodeKind.TEXT);
    }
}
