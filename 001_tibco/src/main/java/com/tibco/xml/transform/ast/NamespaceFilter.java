/*
 * Name test over namespace URIs, built from a whitespace-separated token list. "#all" matches any
 * URI, "#default" matches the empty or absent namespace, and each other token is a prefix resolved
 * to a URI through the supplied resolver. Instances are made only through parseNamespaceList.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.transform.node.NameTest;

import java.util.StringTokenizer;

public final class NamespaceFilter implements NameTest {
    private final boolean matchAll;
    private final boolean matchDefault;
    private final String[] namespaces;
	public boolean matches(String uri) {
		// #all overrides all
		if (matchAll) { return true; }
		// A null or empty URI counts as the default namespace, so only the "#default" token makes
		// it match.
		if (uri == null || (uri.length() == 0)) {
			return matchDefault;
		} else {
			for (int i=0; i< namespaces.length; i++) {
				if (namespaces[i].equals(uri)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static NamespaceFilter parseNamespaceList(String strval, PrefixToNamespaceResolver resolver) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		if (strval == null) {
			throw new IllegalArgumentException("strval is null");
		}
		boolean all = false;
		boolean _default = false;
		String[] ns = new String[0];
		StringTokenizer strings = new StringTokenizer(strval);
		while (strings.hasMoreTokens()) {
            String next = strings.nextToken();
            if (next.equals("#default")) {
                _default = true;
            }
            else if (next.equals("#all")) {
                all = true;
            } else {
                // The array grows by one per prefix and keeps order and duplicates. For "#default
                // xs" the result has matchDefault true and one entry holding the URI bound to xs.
                // An unbound prefix raises PrefixNotFoundException out of the parse.
                String oldns [] = ns;
                ns = new String [oldns.length+1];
                System.arraycopy(oldns,0,ns,0,oldns.length);
                ns[ns.length-1] = resolver.getNamespaceURIForPrefix(next);
            }
		}
		return new NamespaceFilter(all, _default, ns);
	}

	private NamespaceFilter(boolean matchAll, boolean matchDefault, String[] namespaces) {
		this.matchAll = matchAll;
		this.matchDefault = matchDefault;
		this.namespaces = namespaces;
	}
}
