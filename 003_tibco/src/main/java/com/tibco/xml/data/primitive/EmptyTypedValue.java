/*
 * Stands for a typed value with no atoms, as one instance. Every serialized form is the empty
 * string and the type is null. It counts as whitespace and gives the sequence answers for size
 * zero. Hashing is fixed and equality is left to Object identity. Since the constructor is
 * private, that identity always means this one instance.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * The empty typed value. <br>
 * <br>
 *
 */

final class EmptyTypedValue implements XmlTypedValue2 {

    /**
     * Private constructor, use the singleton getInstance() method.
     */
    private EmptyTypedValue () {}


    /**
     * Shared by getInstance and getRequiredInScopeNamespaces, so both hand back the same object.
     */
    private static final XmlTypedValue2 INSTANCE =
        new EmptyTypedValue ();

    public static XmlTypedValue2 getInstance () {
        return INSTANCE;
    }



    @Override
    public XmlAtomicValue getAtom(int n)
        throws ArrayIndexOutOfBoundsException {
        // There are no atoms, so every n is out of range.
        throw new ArrayIndexOutOfBoundsException();
    }



    @Override
    public SmType getType() {
        // Callers of getType must handle null here, since an empty value carries no schema type.
        return null;
    }

    @Override
    public String getSerializedForm(final NamespaceToPrefixResolver resolver) {
        // Gives the empty string whatever the resolver, null included, because no QName content
        // needs prefixes.
        return "";
    }

    /*
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    @Override
    public String getSerializedForm(SerializationContext namespaceResolver) {
        return "";
    }



    @Override
    public String getLegacySerializedForm(SerializationContext namespaceResolver) {
        return "";
    }

    @Override
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext tracker) {
        // An empty value holds no namespaces to rewrite, so the rewritten form is the same
        // singleton and the tracker is left untouched.
        return INSTANCE;
    }


    /*
     * @see com.tibco.xml.data.primitive.XmlTypedValue#containsNewLineChar()
     */
    @Override
    public boolean containsNewLineChar() {
        return false;
    }


    /*
     * @see com.tibco.xml.data.primitive.XmlTypedValue#isWhitespace()
     */
    @Override
    public boolean isWhitespace() {
        // True because an empty string holds no non-whitespace character, so the empty value
        // counts as whitespace only.
        return true;
    }

    /**
     * @see XmlSequence#isNodeSet()
     */
    @Override
    public boolean isNodeSet() {
        return false;
    }


    /**
     * @see XmlSequence#isAtomSet()
     */
    @Override
    public boolean isAtomSet() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }


    @Override
    public boolean isSingleton() {
        return false;
    }


    /**
     *
     * @see XmlSequence#size()
     */
    @Override
    public int size() {
        return 0;
    }


    /**
     * @see XmlSequence#getItem(int)
     */
    @Override
    public XmlItem getItem (final int n)
        throws ArrayIndexOutOfBoundsException {
        throw new ArrayIndexOutOfBoundsException();
    }

    @Override
    public void serialize (final XmlSequenceHandler sequenceHandler)
        throws SAXException {
        sequenceHandler.startSequence();
        sequenceHandler.endSequence();
    }


    // ////////////////////////////////////////////////////////////////////
    // Class overrides
    // ////////////////////////////////////////////////////////////////////

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the parenthesised form of an empty sequence instead of the default class-and-hash
        // text.
        return "()";
    }
    
    /**
     * A fixed hash code. Since equals is not overridden and only one instance exists, this value
     * agrees with Object identity equality.
     */
    static final int EMPTY_HASH_CODE = 1777;

    @Override
    public int hashCode() {
        return EMPTY_HASH_CODE;
    }



}
