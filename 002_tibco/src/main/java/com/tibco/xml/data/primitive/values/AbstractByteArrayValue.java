package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Xml typed value boiler plate around an array of bytes.
 */
abstract class AbstractByteArrayValue extends AbstractXmlAtomicValue
{
    /**
     * NOTE: the byte array MUST NOT BE MODIFIED.
     */
    protected final byte[] m_bytes;

    /**
     * @param b array of bytes (in Java representation) to be wrapped.
     * Cannot be null. The byte array MUST NOT BE MODIFIED.
     */
    public AbstractByteArrayValue(byte[] b) {
        if (b == null) {
            throw new IllegalArgumentException("null byte array?!");
        }
        // The array is kept, not copied. Changing it later would also make the cached hash stale.
        this.m_bytes = b;
    }

    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext serializationContext) {
        return EmptySequence.getInstance();
    }

    public boolean containsNewLineChar() {
        return false;
    }

    public boolean isWhitespace() {
        return false;
    }

    public int length() {
        return this.m_bytes.length;
    }

    public boolean castAsBoolean() throws XmlAtomicValueCastException {
        String val = castAsString();
        // Only the string forms "1" and "0" convert. Anything else throws.
        if ("1".equals(val)) {
            return true;
        } else if ("0".equals(val)) {
            return false;
        }
        throw new XmlAtomicValueCastException(this, XsBoolean.NAME, new IllegalArgumentException(val));
    }
    @Override
    public int hashCode() {
        // HASH_SEED marks "not yet computed". A hash that happens to equal it is just recomputed
        // each call. Concurrent callers compute the same value.
        if (cachedHash == HASH_SEED) {
            int res = HASH_SEED;
            for (int x = 0, z=this.m_bytes.length ; x < z ; x++) {
                // Shift left by 3, then XOR each byte, e.g. seed 1117 with byte 1 gives 8936^1 =
                // 8937. Negative bytes are sign-extended before the XOR.
                res = (res<<3)^this.m_bytes[x];
            }
            cachedHash = res;
        }
        return cachedHash;
    }
    private int cachedHash = HASH_SEED;
    private static final int HASH_SEED = 1117;
}
