package com.tibco.xml.data.primitive.values;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * The empty sequence. Only INSTANCE exists, so identity comparison is enough to detect it.
 */
final class EmptyXmlTypedValue implements XmlTypedValue2 {

	private static final XmlTypedValue2 INSTANCE = new EmptyXmlTypedValue();
	
	/** @return A single instance of EmptyXmlTypedValue */
	public static XmlTypedValue2 getInstance() {
		return INSTANCE;
	}

	/**
	 * There are no atoms, so every index, including 0, is out of range.
	 */
	public XmlAtomicValue getAtom(int atomIndex) throws ArrayIndexOutOfBoundsException {
		throw new ArrayIndexOutOfBoundsException();
	}

	/** @return <b>null</b> */
	public SmType getType() {
		return null;
	}

	/**
	 * @return An empty string
	 */
	public String getSerializedForm(NamespaceToPrefixResolver prefixResolver) {
		return "";
	}

	/**
	 * @return An empty string
	 */
	public String getSerializedForm(SerializationContext context) {
		return "";
	}

	/**
	 * @return An empty string
	 */
	public String getLegacySerializedForm(SerializationContext context) {
		return "";
	}

	/**
	 * @return All namespaces required by this value in the given context.
	 */
	public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
		// An empty value needs no namespaces, so the empty value itself is the answer.
		return INSTANCE;
	}

	/** @return <b>false</b> */
	public boolean containsNewLineChar() {
		return false;
	}

	/** @return <b>true</b> */
	public boolean isWhitespace() {
		// Empty content counts as whitespace-only.
		return true;
	}

	/** @return <b>0</b> */
	public int size() {
		return 0;
	}

	/** @return <b>true</b> */
	public boolean isEmpty() {
		return true;
	}

	/** @return <b>false</b> */
	public boolean isSingleton() {
		// Size is 0, so this is neither a singleton nor a node or atom set.
		return false;
	}

	/** @return <b>false</b> */
	public boolean isNodeSet() {
		return false;
	}

	/** @return <b>false</b> */
	public boolean isAtomSet() {
		return false;
	}

	public XmlItem getItem(int itemIndex) throws ArrayIndexOutOfBoundsException {
		throw new ArrayIndexOutOfBoundsException();
	}

	/**
	 * Start and end are still emitted so the handler sees an empty sequence rather than nothing.
	 */
	public void serialize(XmlSequenceHandler handler) throws SAXException {
		handler.startSequence();
		handler.endSequence();
	}

	/**
	 * @return "()"
	 * @see Object#toString()
	 */
	public String toString() {
		return "()";
	}
	/**
	 * Constant hash, consistent with the identity equality inherited from Object for the single
	 * instance.
	 */
	static final int HASH_CODE = 1777;
	public int hashCode() {
		return HASH_CODE;
	}

	/**
	 * Private to keep INSTANCE the only instance.
	 */
	private EmptyXmlTypedValue() {
		// private constructor
	}
}
