/*
 * Provides one shared, stateless empty typed value. Every size query answers zero or empty,
 * indexed access throws, every serialized form is an empty string, and serializing sends only an
 * empty start/end pair to the handler. AtomSequence uses its fixed hash code as the starting value
 * of its own hash and as the marker for an unset cache.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * An empty XmlTypedValue2
 */
final class EmptyAtomSequence implements XmlTypedValue2 {

	/**
	 * The only instance; the private constructor stops callers from making more.
	 */
	private static final XmlTypedValue2 INSTANCE = new EmptyAtomSequence();

	public static XmlTypedValue2 getInstance() {return INSTANCE;}


	public XmlAtomicValue getAtom(int i) throws ArrayIndexOutOfBoundsException {
		throw new ArrayIndexOutOfBoundsException();
	}

	public SmType getType() {
		return null;
	}

	public String getSerializedForm(NamespaceToPrefixResolver nsserializer) {
		return "";
	}

	public String getSerializedForm(SerializationContext nsserializer) {
		return "";
	}

	public String getLegacySerializedForm(SerializationContext nsserializer) {
		return "";
	}

	/**
	 * Returns itself, because an empty value needs no namespace declarations.
	 */
	public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext nsserializer) {
		return INSTANCE;
	}

	public boolean containsNewLineChar() {
		return false;
	}

	/**
	 * True because an empty value has no character that could fail the whitespace test.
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

	public XmlItem getItem(int i) throws ArrayIndexOutOfBoundsException {
		throw new ArrayIndexOutOfBoundsException();
	}

	public void serialize(XmlSequenceHandler samv) throws SAXException {
		samv.startSequence();
		samv.endSequence();
	}

	public String toString() {
		return "()";
	}
    
    /**
     * AtomSequence uses this both as its hash seed and as the marker meaning its cached hash must
     * be recomputed.
     */
    static final int EMPTY_HASH_CODE = 1777;
    
	public int hashCode() {
		return EMPTY_HASH_CODE;
	}

    private EmptyAtomSequence(){
    	//NOP
    }
}
