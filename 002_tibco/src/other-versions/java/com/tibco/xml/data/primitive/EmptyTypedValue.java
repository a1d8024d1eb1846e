/*
 * A shared typed value holding no atoms: it reports no type, serializes to the empty string in
 * each form, prints as "()", and writes an empty sequence to a handler.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * An empty singleton implements XmlTypedValue.
 */
final class EmptyTypedValue implements XmlTypedValue2 {
    final private static XmlTypedValue2 INSTANCE = new EmptyTypedValue();
    
    /**
     * Fixed hash for the single instance; equals is left as identity, which agrees with a constant
     * hash because the private constructor allows only one instance.
     */
    final static int HASH_CODE = 1777;
    
    private EmptyTypedValue() {}
    
    public static XmlTypedValue2 getInstance() {
        return INSTANCE;
    }

    public XmlAtomicValue getAtom(int index) 
    throws ArrayIndexOutOfBoundsException 
    {
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * No atoms means no type, so callers get null here and must check for it.
     */
    public SmType getType() {
        return null;
    }

    public String getSerializedForm(NamespaceToPrefixResolver ntpResolver) {
        return "";
    }

    public String getSerializedForm(SerializationContext context) {
        return "";
    }
    
    public String getLegacySerializedForm(SerializationContext context) {
    	return "";
    }
    
    /**
     * An empty value needs no namespaces, so the answer is this same empty singleton.
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
    	return getInstance();
    }
    
	public boolean containsNewLineChar() {
		return false;
	}
	
	/**
	 * With no characters to test, the empty value counts as whitespace, and containsNewLineChar
	 * reports false.
	 */
	public boolean isWhitespace() {
		return true;
	}
	
    public int size() {
        return 0;
    }

    public boolean isEmpty() {
        return true;
    }

    public boolean isSingleton() {
        return false;
    }

    public boolean isNodeSet() {
        return false;
    }

    public boolean isAtomSet() {
        return false;
    }

    public XmlItem getItem(int index) 
    throws ArrayIndexOutOfBoundsException 
    {
        throw new ArrayIndexOutOfBoundsException();
    }

    public void serialize(XmlSequenceHandler ch) throws SAXException {
        ch.startSequence();
        ch.endSequence();
    }
    
    public String toString() {
        return "()";    
    }
    
    public int hashCode() {
        return HASH_CODE;
    }
    
}
