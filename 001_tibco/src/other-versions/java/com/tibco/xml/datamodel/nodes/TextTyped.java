/*
 * Text node variant that holds its content as a typed value and, unlike Text, rejects null and
 * empty values in its constructors whatever the debug setting. Node kind, context and schema
 * behaviour come from XiAbstractTextNode, while this class supplies storage. String, legacy string
 * and atomic reads derive from the one typedValue field, and each output path emits that value as
 * a single text event.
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

public class  TextTyped
    extends XiAbstractTextNode
{
    /**
     * Non-null and non-empty right after construction; the setters assign without repeating that
     * check.
     */
    private XmlTypedValue typedValue;

    /**
     * Null is tested before isEmpty, so a null argument gives IllegalArgumentException rather than
     * a NullPointerException.
     */
    private void validateValue(XmlTypedValue typedValue)
    {
        if (typedValue==null)     throw new IllegalArgumentException("typed-value is null");
        if (typedValue.isEmpty()) throw new IllegalArgumentException("typed-value is empty");
    }

    /**
     * Legacy serialization is used only for XmlTypedValue2 values; other values use the normal
     * serialized form.
     */
    public String getLegacyStringValue()
    {
        if (typedValue instanceof XmlTypedValue2)
            return ((XmlTypedValue2)typedValue).getLegacySerializedForm(this);
        else
            return typedValue.getSerializedForm(this);
    }

    public String getLegacyStringValue(XmlNodeTest test)
    {
        if (test.matches(this))
            return getLegacyStringValue();
        else
            return "";
    }

    public String getStringValue()
    {
        return typedValue.getSerializedForm(this);
    }

    public String getStringValue(XmlNodeTest test)
    {
        if (test.matches(this))
            return getStringValue();
        else
            return "";
    }

    /**
     * Replaces the typed content with an untyped atomic value, discarding any earlier type.
     */
    public void setStringValue(String str)
    {
        typedValue=new XmlUntypedAtomicValue(str);
    }

    public XmlTypedValue getTypedValue()
    {
        return typedValue;
    }

    public XmlTypedValue getTypedValue(XmlNodeTest test)
    {
        if (test.matches(this))
            return typedValue;
        else
            return AtomSequence.EMPTY;
    }

    public void setTypedValue(XmlTypedValue typedValue)
    {
        this.typedValue=typedValue;
    }

    public boolean isLexical()
    {
        return false;
    }

    /**
     * Produces a detached Text, not a TextTyped, that shares the same value object.
     */
    public XiNode copy()
    {
        return new Text(typedValue);
    }

    public void serialize(XmlSequenceHandler handler)
        throws SAXException
    {
        handler.text(typedValue, false);
    }

    public void content(XmlContentHandler handler)
        throws SAXException
    {
        handler.text(typedValue, false);
    }

    public void serialize(XmlContentHandler handler)
        throws SAXException
    {
        handler.text(typedValue, false);
    }

    public void setAtomicValue(XmlAtomicValue atomicValue)
    {
        typedValue=atomicValue;
    }

    /**
     * The array is wrapped in an AtomSequence, so the atomic count then reads that sequence's
     * size().
     */
    public void setAtomicValues(XmlAtomicValue atomicValues[])
    {
        typedValue=new AtomSequence(atomicValues);
    }

    /**
     * Validation follows the super call, which Java requires to come first; an invalid value
     * aborts construction with IllegalArgumentException.
     */
    public TextTyped(XmlTypedValue typedValue)
    {
        super(null);

        validateValue(typedValue);
        this.typedValue=typedValue;
    }

    /**
     * The parent must be an XiParentNode or null because of the cast.
     */
    public TextTyped(XiNode parent, XmlTypedValue typedValue)
    {
        super((XiParentNode)parent);

        validateValue(typedValue);
        this.typedValue=typedValue;
    }
}
