/*
 * Holds the codepoint collation URI constant; the private constructor blocks instantiation.
 */
package com.tibco.xml.xpath.function;

class ReservedNamespaces {
    public static final String CODEPOINT_COLLATION_URI
        = "http://www.w3.org/2003/11/xpath-functions/collation/codepoint"; //$NON-NLS-1$

    private ReservedNamespaces() {
    }
}
