package com.tibco.xml.data.primitive;

/**
 * Static helpers for comparing namespace URIs.
 */
public class NsSupport {

	/**
	 * Determine if two namespace URIs are effectively
	 * the same. A null and an empty namespace are both
	 * treated as the zero-length namespace.
	 * 
	 * Two namespaces are the same if both are zero-length
	 * or if they are identical non-empty strings.
	 * 
	 * @param nsuri1 the first namespace.
	 * @param nsuri2 the second namespace.
	 * @return true if two namespaces are equivalent, otherwise false.
	 */
	public static boolean isSameNamespace(String nsuri1, String nsuri2) {
		final boolean zeroNsuri1 = (nsuri1 == null || nsuri1.length() == 0);
		final boolean zeroNsuri2 = (nsuri2 == null || nsuri2.length() == 0);
		// null and "" compare equal, so isSameNamespace(null, "") is true while
		// isSameNamespace(null, "a") is false.
		if (zeroNsuri1)
			return zeroNsuri2;
		else if (zeroNsuri2)
			return false;
		else
			return nsuri1.equals(nsuri2);
	}
}
