/*
 * Holds untyped text as an XML atomic value named untypedAtomic in the XPath datatypes namespace,
 * passing the text as a String to its AbstractString base. Every constructor converts its input to
 * a String first, and append returns a new instance instead of changing this one. Type checks
 * accept only the exact name, while isUnknownType reports true.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.XmlUntypedAtomic;

/** 
 * The unknown type.
 * 
 */
public class XmlUntypedAtomicValue extends AbstractString implements XmlUntypedAtomic {

    /** 
     * name of this atomic value
     */ 
    public final static ExpandedName NAME = 
        ExpandedName.makeName("http://www.w3.org/2003/11/xpath-datatypes", "untypedAtomic");
    
    /** 
     * {@inheritDoc}
     */
    public XmlUntypedAtomic append(char[] text, int start, int length) {
    	// Copies the current text and then the given slice into a fresh buffer; for example "ab"
    	// with text {'x','y','z'}, start 1 and length 2 gives "abyz". Bad bounds throw from
    	// StringBuffer.append.
    	StringBuffer sb = new StringBuffer();
    	sb.append(m_value);
    	sb.append(text, start, length);
    	return new XmlUntypedAtomicValue(sb.toString());
    }
    
    /**
     * {@inheritDoc}
     */
    public XmlUberType getUberType() {
        return UT.UNKNOWN;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.AbstractXmlPrimitiveType#getTypeName()
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEqualOrDerived(ExpandedName declaredTypeExpandedName) {
        if (declaredTypeExpandedName.equals(NAME)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUnknownType() {
        return true;
    }

    /**
     * Constructor
     * @param val
     * @param offset
     * @param length
     */
    public XmlUntypedAtomicValue(char[] val, int offset, int length) {
        // The String constructor copies the chars, and throws IndexOutOfBoundsException when
        // offset and length reach past the array.
        super(new String(val, offset, length));
    }
    
    /**
     * Constructor
     * @param text
     */
    public XmlUntypedAtomicValue(String text) {
        super(text);
    }
    
    /**
     * Constructor
     * 
     * @param val
     * @param isWhitespace
     *                not used.
     */
    public XmlUntypedAtomicValue(final char[] val, boolean isWhitespace) {
        // The isWhitespace flag is ignored; the whole array becomes the text.
        super(new String(val));
    }
    
    /**
     * Constructor
     * @param text
     */
    public XmlUntypedAtomicValue(StringBuffer text) {
        super(text.toString());
    }
    
}
