/*
 * Stateless singleton that writes an integer in plain decimal, e.g. 42 as "42"; NumberFormatter
 * falls back to it when no lookup is created.
 */
package com.tibco.xml.transform.expr.numbering;

import com.tibco.xml.xquery.TokenNameLookup;

public class PlainIntFormatter implements TokenNameLookup {
    private final static TokenNameLookup instance = new PlainIntFormatter();

    public final static TokenNameLookup getInstance() {
        return instance;
    }

    public String tokenName(int i) {
        return Integer.toString(i);
    }

    private PlainIntFormatter() {
        // nothing
    }
}
