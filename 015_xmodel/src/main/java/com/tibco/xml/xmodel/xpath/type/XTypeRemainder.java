package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;

/**
 * Class for carrying the result of matching a sequence of types. <p/>
 * Field skipped holds the part of the sequence that was not matched, the
 * matched field the part that was matched, and the remainder field the
 * remaining items of the sequence.
 * <p/>
 * If not matched successfully, the skipped field might be empty on partial
 * matches, if the first item to match is not a skipped type. On no match at
 * all, the skipped field should be the whole parameter type sequence, itself,
 * and the matched field the empty sequence. The remainder, then, should also
 * be the parameter type sequence.
 * <p/>
 */
public final class XTypeRemainder {
    /**
     * None of these fields is reassigned after construction.
     */
    private XType skipped;
    private XType matched;
    private XType remainder;
    
    /**
     * Use this form when nothing was skipped. The skipped part is SimpleXTypes.EMPTY.
     */
    public XTypeRemainder(XType matched, XType remainder) {
        this(matched, SimpleXTypes.EMPTY, remainder);
    }

    /**
     * matched and remainder must not be null or a NullPointerException is thrown. skipped is not
     * checked.
     */
    public XTypeRemainder(XType matched, XType skipped, XType remainder) {
        this.skipped = skipped;
        this.matched = matched;
        this.remainder = remainder;
        if (this.matched == null || this.remainder == null) {
            throw new NullPointerException();
        }
    }
    
    /**
     * Get the part of a sequence of candidate XType that is not matched.
     * @return XType for the part in the sequence not matched
     */
    public XType getSkipped() {
        return skipped;
    }
    
    /**
     * Get the part of the sequence of candidate XType that is matched.
     * @return XType for that part in the sequence that was matched
     */
    public XType getMatched() {
        return matched;
    }
    
    /**
     * Get the remainder of the original sequence of candidate type XType.
     * @return XType for the remaining steps
     */
    public XType getRemainder() {
        return remainder;
    }
    
    /**
     * Names are formatted without namespace prefixes.
     */
    public String toString() {
        INamespaceResolver nsResolver = AbstractXType.smResolverNoPrefix;
        return new StringBuilder()
        .append("skipped=").append(getSkipped().formatAsSequenceType(nsResolver))
        .append(" match=").append(getMatched().formatAsSequenceType(nsResolver))
        .append(" remainder=").append(remainder.formatAsSequenceType(nsResolver))
        .toString();
    }

}
