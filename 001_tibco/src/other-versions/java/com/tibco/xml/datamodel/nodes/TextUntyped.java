/*
 * Text node variant that stores its content as raw characters and rebuilds string and typed views
 * on each request. Each setter turns its input into characters via its string or serialized form,
 * so type information is dropped. Each getter or output call builds a fresh String or
 * XmlUntypedAtomicValue from the array. The constructors reject null and empty strings.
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

public class  TextUntyped
    extends XiAbstractTextNode
{
    /**
     * Character content; each read copies it into a new String, so callers never receive the array
     * itself.
     */
    private char[] chars;

    private void validateString(String string)
    {
        if (string==null)        throw new IllegalArgumentException("string-value is null");
        if (string.length()==0)  throw new IllegalArgumentException("string-value is empty");
    }

    public String getLegacyStringValue()
    {
        // Legacy and current string values are the same here because no typed value is kept.
        return new String(chars);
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
        return new String(chars);
    }

    public String getStringValue(XmlNodeTest test)
    {
        if (test.matches(this))
            return getStringValue();
        else
            return "";
    }

    public void setStringValue(String str)
    {
        // No empty check here, unlike the constructors: an empty string yields an empty array, and
        // a null string throws NullPointerException from toCharArray.
        chars=str.toCharArray();
    }

    public XmlTypedValue getTypedValue()
    {
        // A new untyped atomic value is built per call, so two calls return distinct objects with
        // equal content.
        return new XmlUntypedAtomicValue(new String(chars));
    }

    public XmlTypedValue getTypedValue(XmlNodeTest test)
    {
        if (test.matches(this))
            return getTypedValue();
        else
            return AtomSequence.EMPTY;
    }

    public void setTypedValue(XmlTypedValue typedValue)
    {
        // Keeps only the serialized text; for example, a value serializing to "42" is stored as
        // the characters '4' and '2' and read back as untyped.
        chars=typedValue.getSerializedForm(this).toCharArray();
    }

    public boolean isLexical()
    {
        // True because the content lives only as characters.
        return true;
    }

    public XiNode copy()
    {
        // The copy is a detached Text built from the string, so it holds a typed value rather than
        // a character array.
        return new Text(new String(chars));
    }

    public void serialize(XmlSequenceHandler handler)
        throws SAXException
    {
        // The typed view is rebuilt for output, so handlers always receive an untyped atomic
        // value.
        handler.text(getTypedValue(), false);
    }

    public void content(XmlContentHandler handler)
        throws SAXException
    {
        handler.text(getTypedValue(), false);
    }

    public void serialize(XmlContentHandler handler)
        throws SAXException
    {
        handler.text(getTypedValue(), false);
    }

    public void setAtomicValue(XmlAtomicValue atomicValue)
    {
        chars=atomicValue.getSerializedForm(this).toCharArray();
    }

    public void setAtomicValues(XmlAtomicValue atomicValues[])
    {
        // Several atoms are joined into one character run through the sequence's serialized form,
        // and a later getTypedValue returns them as one untyped atom.
        AtomSequence seq=new AtomSequence(atomicValues);
        chars=seq.getSerializedForm(this).toCharArray();
    }

    /**
     * toCharArray gives the node its own array, separate from the caller's String.
     */
    public TextUntyped(String text)
    {
        super(null);

        validateString(text);
        this.chars=text.toCharArray();
    }

    public TextUntyped(XiNode parent, String text)
    {
        super((XiParentNode)parent);

        validateString(text);
        this.chars=text.toCharArray();
    }
}
