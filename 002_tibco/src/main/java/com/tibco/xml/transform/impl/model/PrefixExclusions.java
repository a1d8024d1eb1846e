/*
 * Parses a whitespace-separated list of exclusion tokens into an immutable record and answers
 * whether a given prefix is excluded. parse recognises two reserved tokens, #default and #all, and
 * resolves every other token through the supplied resolver before storing the result.
 * isExcludedPrefixMapping checks the all flag first, then the default flag for a null or empty
 * prefix, and finally the stored list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.transform.model.TmExcludePrefixMapping;

import java.util.StringTokenizer;

public final class PrefixExclusions implements TmExcludePrefixMapping {
    private final boolean excludeAll;
    private final boolean excludeDefault;
    private final String[] excludedPrefixes;

    /**
     * Private, so instances come only from parse.
     */
    private PrefixExclusions(boolean excludeAll,
                             boolean excludeDefault,
                             String[] excludedPrefixes) {
        this.excludeAll = excludeAll;
        this.excludeDefault = excludeDefault;
        this.excludedPrefixes = excludedPrefixes;
    }

    /**
     * @see com.tibco.xml.transform.model.TmExcludePrefixMapping#isExcludedPrefixMapping(String)
     */
    public boolean isExcludedPrefixMapping(String prefix) {
        if (excludeAll) {
            return true;
        } else if (prefix == null || prefix.length() <= 0) {
            return excludeDefault;
        } else {
            // Linear scan that compares the argument with each stored entry using equals; an empty
            // list gives false.
            for (int i = 0; i < excludedPrefixes.length; ++i) {
                if (excludedPrefixes[i].equals(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static PrefixExclusions parse(String strval,
                                         PrefixToNamespaceResolver resolver)
    throws PrefixToNamespaceResolver.PrefixNotFoundException {
        if (strval == null) {
            throw new IllegalArgumentException("strval is null");
        }
        boolean excludeAll = false;
        boolean excludeDefault = false;
        String[] excludedPrefixes = new String[0];

        // StringTokenizer splits on whitespace, so an empty or blank string yields no tokens and
        // an instance that excludes nothing.
        for (StringTokenizer tokeniser = new StringTokenizer(strval); tokeniser.hasMoreTokens();) {
            String token = tokeniser.nextToken();

            if (token.equals("#default")) {
                excludeDefault = true;
            } else if (token.equals("#all")) {
                excludeAll = true;
            } else {
                // The array grows by one per token by copying the old entries. Example: tokens a
                // and b give lengths 1 then 2, holding the resolved values in token order;
                // duplicates are kept.
                String newSet[] = new String[excludedPrefixes.length + 1];
                System.arraycopy(excludedPrefixes, 0, newSet, 0, excludedPrefixes.length);
                // If the resolver throws PrefixNotFoundException, parse stops and passes it on
                // without building an instance.
                newSet[newSet.length - 1] = resolver.getNamespaceURIForPrefix(token);
                excludedPrefixes = newSet;
            }
        }

        return new PrefixExclusions(excludeAll, excludeDefault, excludedPrefixes);
    }
}
