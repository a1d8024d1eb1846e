/*
 * Decides whether a namespace URI is excluded, based on a whitespace-separated list read once by
 * parse, the only way to build an instance. The keywords #all and #default set flags, and every
 * other token is resolved to a namespace URI up front, so lookups compare URIs only.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.transform.model.TmExcludePrefixMapping;

import java.util.StringTokenizer;

/**
 * An implementation of TmExcludePrefixMapping based on a list of prefixes.
 * The prefixes are resolved using a PrefixToNameSpaceResolver.
 */
public final class PrefixExclusion implements TmExcludePrefixMapping {
	private final boolean allNamespaces;
	private final boolean defaultNamespace;
	/**
	 * Despite the name, holds resolved namespace URIs, not prefixes.
	 */
	private final String[] prefixes;

	private PrefixExclusion(boolean allNamespaces, boolean defaultNamespace, String[] prefixes) {
		this.allNamespaces = allNamespaces;
		this.defaultNamespace = defaultNamespace;
		this.prefixes = prefixes;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.transform.model.TmExcludePrefixMapping#isExcludedPrefixMapping(java.lang.String)
	 */
	@Override
	public boolean isExcludedPrefixMapping(String namespaceURI) {
		if (allNamespaces) {
			return true;
		}
		// A null or empty URI stands for the default namespace and is decided by the #default flag
		// alone.
		if (namespaceURI == null || namespaceURI.length() == 0) {
			return defaultNamespace;
		}
		for (int i = 0; i < prefixes.length; i++) {
			if (prefixes[i].equals(namespaceURI)) {
				return true;
			}
		}
		return false;
	}

	public static PrefixExclusion parse(String strval, PrefixToNamespaceResolver resolver) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		if (strval == null) {
			throw new IllegalArgumentException("strval is null");
		}
		boolean allNamespaces = false;
		boolean defaultNamespace = false;
		String[] prefixes = new String[0]; //Empty list
		// Splits on whitespace; an empty string gives no tokens, so every lookup returns false.
		final StringTokenizer st = new StringTokenizer(strval);
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.equals("#default")) {
				defaultNamespace = true;
				continue;
			} else if (token.equals("#all")) {
				allNamespaces = true;
				continue;
			}
			// Grows the array by one per prefix token; for "a b" with a resolving to A and b to B
			// the result is [A, B]. A prefix the resolver cannot find ends the parse with its
			// PrefixNotFoundException and no instance is built.
			String[] newPrefixes = new String[prefixes.length + 1];
			System.arraycopy(prefixes, 0, newPrefixes, 0, prefixes.length);
			prefixes = newPrefixes;
			prefixes[prefixes.length-1] = resolver.getNamespaceURIForPrefix(token);
		}
		return new PrefixExclusion(allNamespaces, defaultNamespace, prefixes);
	}

}
