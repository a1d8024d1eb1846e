package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

/**
 * This class is an aggregation of a two types resulting from a localization of a sequence type.
 * The first of the two is the type matched. The second is the remainder.
 */
public final class SmSequenceTypeRemainder {
	private SmSequenceType matched; //RH
	private SmSequenceType skipped;
	private SmSequenceType remainder; //LH

	/**
	 * The skipped bit is what we waded through to find the match,
	 * and can occur for three reasons:<br>
	 * <li>There may simply be some components in the model that have not yet been processed. For instance
	 * the following may have resolved to skip 3 items
	 * <pre>
	 * [ [a] b c d ]
	 * [ [a b] c ]
	 * [ [b | c] d ]
	 * [ [] [a]* ]
	 * </pre>
	 * <li>Alternate skipping to the next alternative for a ?, *, +\{n,m\} 
	 * <li>The last possibility is for xpath node() which matches anything
	 * @return type of the particles that were skipped while looking for the match.
	 */
	public SmSequenceType getSkipped() {
		return skipped;
	}

	/**
	 * @return type of the particles that fit exactly the entries that matched them.
	 */
	public SmSequenceType getMatched() {
		return matched;
	}

	/**
	 * @return type of the particles that are left to process.
	 */
	public SmSequenceType getRemainder() {
		return remainder;
	}
	
	public String toString() {
		// This resolver returns the same prefix for every namespace, so toString needs no bindings
		// and never raises NamespaceNotFoundException.
		return newFormat(new NamespaceToPrefixResolver() {
            public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceNotFoundException {
                return "";
            }});
	}
	
	public String newFormat(NamespaceToPrefixResolver resolver) {
		// Output order is skipped, match, remainder, which differs from the constructor's argument
		// order.
		return "skipped=" + getSkipped().formatAsSequenceType(resolver) + " match=" + getMatched().formatAsSequenceType(resolver) +
            " remainder=" + remainder.formatAsSequenceType(resolver);
	}

	public SmSequenceTypeRemainder(SmSequenceType matched, SmSequenceType skipped, SmSequenceType remainder) {
		this.skipped = skipped;
		this.matched = matched;
		this.remainder = remainder;
		// The fields are assigned before this check, but a failed check throws, so no instance
		// exists with a null matched or remainder. Skipped is not checked.
		if (matched == null || remainder == null) {
			throw new NullPointerException();
		}
	}
}
