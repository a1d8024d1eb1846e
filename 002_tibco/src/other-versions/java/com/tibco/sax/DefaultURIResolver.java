/*
 * Resolves a system id by cleaning it with ResolverUtilities and wrapping it in a
 * com.tibco.io.uri.URI. It returns an InputSource that carries the URI's full name and an open
 * byte stream, or null when either step fails.
 */
package com.tibco.sax;

import com.tibco.io.uri.URI;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
This implementation of org.xml.sax.EntityResolver uses com.tibco.io.uri.URI to resolve systemID entries as <tt>org.xml.sax.InputSource</tt>.

@see com.tibco.io.uri.URI 
 */
public class DefaultURIResolver implements EntityResolver {
	public static final DefaultURIResolver INSTANCE = new DefaultURIResolver();
	
	public DefaultURIResolver() {
	}

	/**
	Resolves the system id through a URI and opens it as a byte stream.
	
	@param publicId the public id (not used)
	@param systemId the system id to resolve
	@return an InputSource, or null if the URI could not be opened
	 */
	public InputSource resolveEntity(String publicId, String systemId) {
		String fixedName = ResolverUtilities.fixDoubleAbsolute(ResolverUtilities.pruneInnerParenting(systemId));
		URI uri = new URI(fixedName);
		InputSource is = new InputSource();
		// Only failures inside this block become null, which lets a chaining resolver fall
		// through; the URI itself is built before the block.
		try {
			is.setSystemId(uri.getFullName());
			is.setByteStream(uri.createInputStream());
		} catch (Exception e) {
			return null;
		}
		return is;
	}
}
