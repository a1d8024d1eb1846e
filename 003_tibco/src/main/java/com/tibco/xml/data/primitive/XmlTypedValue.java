package com.tibco.xml.data.primitive;

import com.tibco.xml.schema.SmType;

/**
 * A typed value is itself a sequence, so size() and isEmpty() apply. The empty value has size 0,
 * serialises to "" and counts as whitespace.
 */
public interface XmlTypedValue extends XmlSequence {

    /**
     * Uses the same indexing as getItem, but the result is typed as an atom. The empty value
     * throws for every index.
     */
    public XmlAtomicValue getAtom(int n)
        throws ArrayIndexOutOfBoundsException;

    /**
     * Can be null: the empty typed value has no type, so check before use.
     */
    public SmType getType();

    /**
     * Returns the string serialisation for this XmlTypedValue.
     * A resolver must be supplied if the serialised form is required.
     * Generally if the component within this XmlTypedValue are of type=QName or atomic
     * then a resolver should be supplied, to resolve URIs to prefixes.
     *
     * <p>
     * Usually is used where the QName would appear in the serialised form,
     * i.e. element text or attribute value.
     * A resovler is not required if only the locals parts of the component QNames
     * are serialised - as happens when serialising element tags,
     * or for cast to xs:string.
     * </p>
     *
     * @param resolver - resolve namespace into tags, can be null.
     * @return the serialised form, never null.
     */
    public String getSerializedForm(final NamespaceToPrefixResolver resolver);
    /**
     * As getSerializesForm() except that SerializationContext (which contains
     * a NamespaceToTagDecoder is used.
     * @param context - the SerializationContext
     * @return the serialised form, never null.
     */
    public String getSerializedForm(final SerializationContext context);

    /**
     * Returns this XmlTypedValue with all the namespaces that make
     * up URIs replacted by sequence numbers, wrt to the
     * SerializationContexts NamespaceToTagDecoder.
     * As this process minimises the URIs, any prefix maps are applied
     * to the given namespacetotagencoder, and the
     * extra NamespaceMappings added to the nstotagencoder when
     * the URIs were replaced by seq numbers.
     */
    public XmlTypedValue getRequiredInScopeNamespaces(final SerializationContext nsTracker);

    /**
     * Contains a new line char at the start, end or is a new line.
     * Used to determine if this value is being used as a format whitekspace in this serialised from.
     *
     * Use to check if string is JUST new line chars.
     */
    public boolean containsNewLineChar();

    /**
     * isWhitespace.
     *
     * If you have an xs:string which only as Chars. control chars or
     * spaces & you then want to serialise the string as xml,
     * then you must escape any chars that arent control chars or spaces.
     *
     * @return - if an xs:String with this typed value.
     */
    public boolean isWhitespace();
}
