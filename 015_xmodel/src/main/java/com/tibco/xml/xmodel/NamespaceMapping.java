/*
 * Tracks which prefixes are in scope while XML is written, as a stack holding one map of prefix to
 * URI for each open element. A caller pushes a context when an element opens, declares that
 * element's prefixes into it, and pops it when the element closes. Lookups search from the
 * innermost context outward, so an inner declaration hides an outer one with the same prefix.
 */
package com.tibco.xml.xmodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Stack of prefix declarations for XsltSerializer, one context per open element.
 */
public class NamespaceMapping {

    /**
     * Index 0 is the outermost context; LinkedHashMap keeps declarations in the order they were
     * made, which is the order getDeclaredPrefixes returns them.
     */
    private final ArrayList<LinkedHashMap<String, String>> contexts = new ArrayList<LinkedHashMap<String, String>>();

    public void pushContext() {
        contexts.add(new LinkedHashMap<String, String>());
    }

    /**
     * Needs a pushed context, as do declarePrefix and getDeclaredPrefixes; on an empty stack the
     * index -1 throws.
     */
    public void popContext() {
        contexts.remove(contexts.size() - 1);
    }

    public void declarePrefix(String prefix, String uri) {
        contexts.get(contexts.size() - 1).put(prefix, uri);
    }

    public boolean hasDeclaredPrefixes() {
        return !contexts.isEmpty() && !contexts.get(contexts.size() - 1).isEmpty();
    }

    /** The prefixes declared in the innermost context. */
    public Iterator<String> getDeclaredPrefixes() {
        return contexts.get(contexts.size() - 1).keySet().iterator();
    }

    /** The URI bound to the prefix in scope, or null. */
    public String getUri(String prefix) {
        for (int i = contexts.size() - 1; i >= 0; i--) {
            String uri = contexts.get(i).get(prefix);
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }

    /**
     * A prefix in scope for the URI; a non-empty prefix is preferred over the default namespace's "".
     * Null when none is in scope.
     */
    public String getPrefix(String uri) {
        boolean isDefault = false;
        for (int i = contexts.size() - 1; i >= 0; i--) {
            for (java.util.Map.Entry<String, String> e : contexts.get(i).entrySet()) {
                // Checking getUri as well skips a binding hidden by a nearer context: with p bound
                // to A outside and to B inside, getPrefix(A) does not return p.
                if (uri.equals(e.getValue()) && uri.equals(getUri(e.getKey()))) {
                    if (e.getKey().length() > 0) {
                        return e.getKey();
                    }
                    isDefault = true;
                }
            }
        }
        // The empty prefix is returned only when no non-empty prefix in scope matched in any
        // context.
        return isDefault ? "" : null;
    }

    /** True when the URI is the default namespace in scope. */
    public boolean isBoundUri(String uri) {
        return uri.equals(getUri(""));
    }
}
