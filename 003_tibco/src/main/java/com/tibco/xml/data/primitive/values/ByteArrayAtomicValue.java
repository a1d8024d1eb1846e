/*
 * Abstract base for atomic values backed by a byte array. It rejects a null array, reports the
 * byte count as the length, and never reports whitespace, newlines or required namespaces. Its
 * boolean cast and its cached hash are both derived from the content.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;

abstract class ByteArrayAtomicValue extends AbstractXmlAtomicValue {

    /**
     * Holds the caller's array itself rather than a copy, so later changes to that array show up
     * in length() and in a hash that has not been cached yet.
     */
    protected final byte[] m_bytes;

    public ByteArrayAtomicValue(byte[] bytes) {
        if (bytes == null) {
            throw new IllegalArgumentException("null byte array?!");
        }
        m_bytes = bytes;
    }

    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext ctxt) {
        return EmptySequence2.getInstance();
    }

    public boolean containsNewLineChar() {
        return false;
    }

    public boolean isWhitespace() {
        return false;
    }

    public int length() {
        return m_bytes.length;
    }

    /**
     * Reads the text form from castAsString, so only the texts "1" and "0" convert. Any other
     * text, including "true" or "false", throws a cast exception carrying that text.
     */
    public boolean castAsBoolean() throws XmlAtomicValueCastException {
        final String s = castAsString();
        if ("1".equals(s)) {
            return true;
        } else if ("0".equals(s)) {
            return false;
        } else {
            throw new XmlAtomicValueCastException(this, XsBoolean.NAME, new IllegalArgumentException(s));
        }
    }

    private static final int UNSET_HASH = 0x45D;

    private int hashCache = UNSET_HASH;

    public int hashCode() {
        // computed lazily; UNSET_HASH marks a hash that was not computed yet
        if (hashCache == UNSET_HASH) {
            int i = UNSET_HASH;
            final byte[] b = m_bytes;
            final int l = b.length;
            // Each byte shifts the running value left by three bits and is XORed in. For example,
            // the bytes {1} give (0x45D << 3) ^ 1 = 0x22E9. An empty array leaves the hash at
            // UNSET_HASH, so the loop runs again on every call and returns the same result.
            for (int x = 0; x < l; ++x) {
                i = (i << 3) ^ b[x];
            }
            hashCache = i;
        }
        return hashCache;
    }
}
