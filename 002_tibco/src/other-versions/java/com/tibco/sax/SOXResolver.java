/*
 * Resolves schema DTD entities in three steps. A known schema DTD is served from a class-path
 * resource. Next, an id with the sox prefix is mapped to a relative path and tried under each
 * semicolon-separated soxPath entry. Last, an optional fallback resolver receives the original
 * ids. Path lookups use a resolver that only checks existence, so their results carry a system id
 * but no stream.
 */
package com.tibco.sax;

import com.tibco.io.uri.URI;
import com.tibco.util.RuntimeWrapException;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
Resolver for Commerce One XSD equivalent DTDs.

 */
public class SOXResolver implements EntityResolver {
	//-----------------------------
	private static class UriExistenceResolver implements EntityResolver {
		/**
		 * Returns an InputSource holding only the full name when the URI exists, leaving the
		 * opening to whoever consumes the system id; otherwise it returns null so the path search
		 * moves on.
		 */
		public InputSource resolveEntity(String pubID, String sysID) throws SAXException, IOException {
			URI uriRef = new URI(sysID);
			if (uriRef.exists()) {
                return new InputSource(uriRef.getFullName());
            }
            else
                return null;
		}

		UriExistenceResolver() {
		}
	}

	static private final EntityResolver uriResolver = new UriExistenceResolver();

	//-----------------------------

	private EntityResolver fallbackResolver;

	/**
	 * A ';'-separated list of URI locations to search for the entity.
	 *
	 * For example:
	 * 	urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd$1.0
	 * would result in
	 *  EntityResolver= resolveEntity(null, <soxPath entry> + "/com/commerceone/xdk/xml/n1_0/schema.dtd")
	 *
	 * @see #resolveEntityOnSoxPath
	 */
	private String soxPath;

	// expected to be a prefix of every sox-style systemID
	private static final String soxPrefix             = "urn:x-commerceone:document:";

	// public id of the SOX schema DTD
	public static final String SOX_PUBID      = "-//Commerce One Inc.//DTD XML Schema 0.2.1//EN";
	// system id of the SOX schema DTD
	public static final String SOX_SYSID      = "urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd$1.0";
	// the location of the resource-based schema
	public static final String SOX_DTD_RSC    = "com/tibco/xml/rsc/soxschema.dtd";
	// alternate encoding for systemID 
	private static final String soxSystemIdEncoded = "urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd%241.0";

	/**
	Obtain a SOX Schema stand-in DTD from the class path resources.
	@param pubID the publicID
	@param sysID the systemID
	@return an InputSource for the SOX schema DTD, or null if the ids do not denote it
	*/
	public InputSource resolveSoxSchemaEntity(String pubID, String sysID) {
		// Matches the public id, or a system id ending in either of the two accepted forms, so ids
		// with any leading location still match.
		if (SOX_PUBID.equals(pubID)
			|| (sysID != null && sysID.endsWith(SOX_SYSID))
			|| (sysID != null && sysID.endsWith(soxSystemIdEncoded)) ) {
			try {
				ClassLoader loader = getClass().getClassLoader();
				// A null loader means the class came from the bootstrap loader, so the system
				// class loader is asked instead; the resource name is SOX_DTD_RSC with .property
				// appended.
				InputStream is = (loader == null) ? 
						ClassLoader.getSystemResourceAsStream(SOX_DTD_RSC + ".property") : loader.getResourceAsStream(SOX_DTD_RSC + ".property");
				// A missing resource is thrown rather than returned as null, so resolveEntity
				// never reaches the path search or the fallback in that case.
				if (is == null) throw new RuntimeException("Expected to find "+SOX_DTD_RSC+".property"+" as a resource.");
				InputSource is2 = new InputSource (is);
				// The returned ids are always the canonical constants, whatever form the caller
				// passed.
				is2.setSystemId(SOX_SYSID);
				is2.setPublicId(SOX_PUBID);
				return is2;
			} catch (SecurityException se) {
				throw new RuntimeWrapException(se);
			}
		}
		return null;
	}
	
	/**
	Quick test for indications of sox-style systemID.
	@param systemId the system id to characterize
	@return true if the id has the sox-style prefix
	*/
	public static boolean isSoxSystemId(String systemId) {
		if ((systemId != null) && (systemId.indexOf(soxPrefix) >= 0)) {
			return true;
		}
		return false;
	}

	/**
	Attempt to resolve systemID using a path-like string soxPath. This uses erResolver to attempt access
	to the various locations constructed from the original systemID and the path entries. Each entry 
	in the path is a an absolute or relative URI (typically not an absolute file path).
	@param publicID not passed on; erResolver is called with a null publicID
	@param systemID the sox-style systemID to use for constructing the path
	@param erResolver the resolver to use during individual location accesss
	@return an InputSource for the resource or null
	 */
	public InputSource resolveEntityOnSoxPath(String publicID, String systemID, EntityResolver erResolver) throws SAXException, IOException {
		if (systemID != null) {
			int pos = systemID.indexOf(soxPrefix);
			if (-1 != pos) {
				// Any text before the prefix is discarded, because sysKey starts at the prefix
				// itself.
				String sysKey = systemID.substring(pos);
				// convert sysKey to relative file ref
				int langPos = sysKey.indexOf('$');
				StringBuffer targetDTD = null;
				int targetPos = (langPos != -1) ? langPos : sysKey.length();

				StringBuffer sysBuffer = new StringBuffer().append('/').append(sysKey.substring(soxPrefix.length(), targetPos));

				// by now targetPos is the position of "$" or just after the end of the string

				replaceChars(sysBuffer, ':', '/');
				// Worked example: the prefix followed by a:b:c.dtd$1.0 gives sysBuffer /a/b/c.dtd
				// and targetDTD 1_0. Inserting /n1_0 before the last slash then yields
				// /a/b/n1_0/c.dtd. Without a '$', the path stays /a/b/c.dtd.
				if (langPos != -1) {
					targetDTD = new StringBuffer(sysKey.substring(langPos+1));              
					replaceChars(targetDTD, '.', '_');
					// The scan stops before index 0, so the leading slash is never used. With no
					// other slash, as for the prefix followed by c.dtd$1.0, nothing is inserted.
					for (int i = sysBuffer.length(); --i> 0; ) {
						if (sysBuffer.charAt(i) == '/') {
							sysBuffer.insert(i, '/');
							sysBuffer.insert(i+1, 'n');
							sysBuffer.insert(i+2, targetDTD);
							break;
						}
					}
				}

				// now sysBuffer is the relative path
				// try it under every ;-delimited path entry

				StringTokenizer st = new StringTokenizer((soxPath == null) ? ";" : soxPath, ";");

				InputSource is = null;
				while ((is == null) && st.hasMoreTokens()) {
					// Each entry is joined directly to the path, which starts with a slash, and is
					// then cleaned before lookup; the first entry that resolves ends the search.
					String pathEntry = new StringBuffer(st.nextToken()).append(sysBuffer.toString()).toString();
					// post-path-append cleanup
					pathEntry = ResolverUtilities.pruneInnerParenting(pathEntry);
					// cure possible urn:// problem
					pathEntry = ResolverUtilities.fixDoubleAbsolute(pathEntry);
					is = erResolver.resolveEntity(null, pathEntry);
				}
				return is;
			}
		}
		return null;
	}

	public InputSource resolveEntity(String pubID, String sysID) throws SAXException, IOException {
		// first try to resolve thru explicit sox resolver
		InputSource is = resolveSoxSchemaEntity(pubID, sysID);
		if (is != null) {
			return is;
		}
		// now attempt to resolve using the path of possible entries
		is = resolveEntityOnSoxPath(pubID, sysID, uriResolver);
		// The fallback receives the caller's original public and system ids, not the path-built
		// one.
		return ((is == null) && (fallbackResolver != null))
			? fallbackResolver.resolveEntity(pubID, sysID)
			: is;
	}

	/**
	 * Replaces every occurrence in place; it turns ':' into '/' in the path and '.' into '_' in
	 * the suffix.
	 */
	private void replaceChars(StringBuffer sb, char toRep, char replacement) {
		for (int i = 0; i < sb.length(); i++) {
			if (sb.charAt(i) == toRep) {
				sb.setCharAt(i, replacement);
			}
		}
	}

	/**
	 *
	 * @param soxPath ';'-separated list of locations to search
	 * @param fallback resolver used when nothing is found on the path
	 */
	public SOXResolver (String soxPath, EntityResolver fallback) {
		this.soxPath = soxPath;
		this.fallbackResolver = fallback;
	}
}
