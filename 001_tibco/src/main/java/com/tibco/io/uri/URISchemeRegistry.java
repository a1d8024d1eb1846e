/*
 * Maps lowercased scheme names, and separately Java classes, to prototype URIScheme instances.
 * makeURIScheme looks up the prototype and calls its construct method for a URI string or for an
 * object. Unknown names or classes yield null.
 */
package com.tibco.io.uri;

import java.util.Hashtable;

public class URISchemeRegistry implements URIScheme.Manager {
	private Hashtable schemesByClass = new Hashtable();
	private Hashtable schemesByName = new Hashtable();

	/**
	 * A later registration under the same name or class replaces the earlier one; a null name or
	 * class skips that table.
	 */
	public void registerScheme(String name,Class base,URIScheme prototype) {
		if (name != null) {
			schemesByName.put(name.toLowerCase(),prototype);
		}

		if (base != null) {
			schemesByClass.put(base,prototype);
		}
	}

	/**
	 * clientType must be non-null; it is passed as the hint and url as the text to parse, so
	 * prototypes receive the whole URI.
	 */
	public URIScheme makeURIScheme(String clientType,String url) { 
		URIScheme prototype = (URIScheme)schemesByName.get(clientType.toLowerCase());
		URIScheme result = null;
		if (prototype != null) {
			result = prototype.construct(clientType,url);
		}
		return result; 
	}

	public boolean isValidSchemeName(String name) {
		return ((URIScheme)schemesByName.get(name.toLowerCase())) != null;
	}

	/**
	 * Lookup is by exact class, so a subclass of a registered class finds nothing.
	 */
	public URIScheme makeURIScheme(Class base, Object object) {
		URIScheme prototype = (URIScheme)schemesByClass.get(base);
		URIScheme result = null;
		if (prototype != null) {
			result = prototype.construct(object);
		}
		return result;
	}
};
