/*
 * Supplies the shared behaviour of atomic values that wrap a byte array: it holds the array,
 * rejects null at construction, reports the length in bytes and hashes the bytes once, caching the
 * result. Subclasses choose the type name and text form through the abstract methods.
 * castAsBoolean reads that text form, so the boolean cast depends on each subclass's castAsString.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Base class for atomic values backed by a byte array.
 */
abstract class AbstractBinary extends AbstractXmlAtomicValue {
    
    /**
     * Starting value for the byte hash, and also the marker meaning no hash has been computed yet.
     */
    private static final int HASH_SEED = 1117;

    /**
     * Kept as given, not copied; because hashCode caches its result, changing the array after the
     * first hashCode call leaves the cached hash out of date.
     */
    protected final byte[] m_bytes;
    
    public AbstractBinary(byte[] bytes) {
        // Rejecting null here lets length and hashCode dereference m_bytes without checks.
        if (bytes == null) {
            throw new IllegalArgumentException("null byte array?!");
        }
        
        m_bytes = bytes;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getUberType()
     */
    abstract public XmlUberType getUberType();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
     */
    abstract public String castAsString();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getTypeName()
     */
    abstract public ExpandedName getTypeName();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getSerializedForm(com.tibco.xml.data.primitive.NamespaceToPrefixResolver)
     */
    abstract public String getSerializedForm(NamespaceToPrefixResolver context);
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    abstract public String getSerializedForm(SerializationContext context);

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getRequiredInScopeNamespaces(com.tibco.xml.data.primitive.SerializationContext)
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        return EmptyXmlTypedValue.getInstance();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#containsNewLineChar()
     */
    public boolean containsNewLineChar() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isUnknownType()
     */
    abstract public boolean isUnknownType();

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isWhitespace()
     */
    public boolean isWhitespace() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    abstract public boolean isEqualOrDerived(ExpandedName otherTypeName);

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#length()
     */
    public int length() {
        return m_bytes.length;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsBoolean()
     */
    public boolean castAsBoolean() throws XmlAtomicValueCastException {
        // Only the exact strings "1" and "0" convert; any other text, the empty string included,
        // raises a cast exception to xs:boolean that carries the text.
        String value = castAsString();
        if ("1".equals(value)) {
            return true;
        }
        if ("0".equals(value)) {
            return false;
        }
        throw new XmlAtomicValueCastException(this, XsBoolean.NAME,
                new IllegalArgumentException(value));
    }

    private int cachedHash = HASH_SEED;

    public int hashCode() {
        // Each byte is folded in as (hash << 3) ^ byte, with the shift applied first; bytes are
        // signed, so a negative byte sign-extends. For {1, 2}: 1117 << 3 = 8936, ^ 1 = 8937; 8937
        // << 3 = 71496, ^ 2 = 71498. An empty array leaves 1117, and any array whose hash comes
        // out as 1117 is recomputed on every call because it matches the not-yet-computed marker.
        if (cachedHash == HASH_SEED) {
            int hash = HASH_SEED;
            for (int i = 0, z = m_bytes.length; i < z; i++) {
                hash = hash << 3 ^ m_bytes[i];
            }
            cachedHash = hash;
        }
        return cachedHash;
    }
}
