/*
 * A single shared zero-length sequence that also acts as a typed value, reached through
 * getInstance. Every query answers as if nothing is there: size 0, no items or atoms, no type,
 * empty serialized forms, and itself as the set of required namespaces. Serializing sends only a
 * start and end pair to the handler, toString gives (), and the hash is a fixed constant.
 */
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
 * Implementation of XmlSequence for zero-length sequence.
 * 
 */
final class EmptySequence implements XmlTypedValue2 {
    /**
     * Built once when the class loads; the private constructor keeps it the only instance, so
     * identity comparison with getInstance() is enough.
     */
    private static final XmlTypedValue2 EMPTY = new EmptySequence();
    
    private EmptySequence() {
    }
    public static XmlTypedValue2 getInstance() {
        return EMPTY;
    }
    
    public XmlAtomicValue getAtom(int i) throws ArrayIndexOutOfBoundsException {
        throw new ArrayIndexOutOfBoundsException();
    }
    public SmType getType() {
        return null;
    }
    public String getSerializedForm(NamespaceToPrefixResolver ns) {
        return "";
    }
    public String getSerializedForm(SerializationContext sc) {
        return "";
    }
    
    public String getLegacySerializedForm(SerializationContext sc) {
        return "";
    }
    
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext sc) {
        // Returns itself, since an empty value needs no namespaces.
        return EMPTY;
    }
    public boolean containsNewLineChar() {
        return false;
    }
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
        // Zero items is not a singleton, and is reported as neither a node set nor an atom set.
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

    public void serialize(XmlSequenceHandler handler) throws SAXException {
        // The pair is still sent so the handler receives an empty sequence rather than no event at
        // all.
        handler.startSequence();
        handler.endSequence();
    }
    
    public String toString() {
        return "()";
    }
    
    /**
     * Package-visible fixed hash returned for the singleton.
     */
    static final int EMPTY_HASH_CODE = 1777;
    
    public int hashCode() {
        return EMPTY_HASH_CODE;
    }
}
