package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

/**
 * The remainder for a sequence type: the skipped, matched and remaining parts.
 */
public final class SmSequenceTypeRemainder {

    /**
     * The portion of the type which has been skipped.
     */
    private SmSequenceType skipped;

    /**
     * The portion of the type which matches the operand.
     */
    private SmSequenceType matched;

    /**
     * The remainder of the type.
     */
    private SmSequenceType remainder;

    /**
     * Creates a new SmSequenceTypeRemainder.
     *
     * @param matched the matched sequence type, not null
     * @param skipped the skipped sequence type
     * @param remainder the remainder sequence type, not null
     */
    public SmSequenceTypeRemainder(SmSequenceType matched,
                                   SmSequenceType skipped,
                                   SmSequenceType remainder) {
        // There are no setters, so the three parts are fixed once constructed. The fields are
        // assigned before the null check, but an exception discards the object anyway.
        this.skipped = skipped;
        this.matched = matched;
        this.remainder = remainder;
        // Only matched and remainder are required; skipped may be null.
        if (matched == null || remainder == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Gets the skipped sequence type.
     *
     * @return the skipped sequence type.
     */
    public SmSequenceType getSkipped() {
        return skipped;
    }

    /**
     * Gets the matched sequence type.
     *
     * @return the matched sequence type
     */
    public SmSequenceType getMatched() {
        return matched;
    }

    /**
     * Gets the remainder sequence type.
     *
     * @return the remainder sequence type
     */
    public SmSequenceType getRemainder() {
        return remainder;
    }

    /**
     * Returns a String representation of this object.
     *
     * @return a String representation of this object
     */
    @Override
    public String toString() {
        // This resolver maps every namespace URI to the empty prefix and never throws
        // NamespaceNotFoundException, so toString needs no namespace bindings.
        return newFormat(new NamespaceToPrefixResolver() {
            @Override
            public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
                return "";
            }
        });
    }

    /**
     * Creates a string representation of this object.
     *
     * @param nr the namespace to prefix resolver, not null
     *
     * @return a string representation of this object
     */
    public String newFormat(NamespaceToPrefixResolver nr) {
        // Output reads, in order, "skipped=..., match=..., remainder=...", each formatted with the
        // given resolver.
        return new StringBuilder("skipped=")
                 .append(getSkipped() == null ? "null" : getSkipped().formatAsSequenceType(nr))
                 .append(" match=")
                 .append(getMatched().formatAsSequenceType(nr))
                 .append(" remainder=")
                 .append(remainder.formatAsSequenceType(nr)).toString();
    }
}
