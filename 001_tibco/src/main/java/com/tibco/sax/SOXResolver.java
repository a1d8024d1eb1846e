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
 * EntityResolver which can be used to resolve SOX entities. As normal,
 * not-found are resolved to null with no systemId or inputstream.
 * <p>
 * This resolver allows the incoming system id to contain a string
 * like 
 * <pre>
 *     urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd$1.0
 * </pre>
 * in which case the SOX URN prefix will be removed, the colons converted to forward
 * slashes and the <code>$1.0</code> converted to a subdirectory <code>n1_0</code>
 * placed before the file name. The result looks like
 * <br><code>/com/commerceone/xdk/xml/n1_0/schema.dtd</code>.
 * <p>
 * The catalog path is a <b>;</b> separated list of paths relative to a root
 * directory. The paths are tried in order of definition of the resolver.
 * Passing a null will result in a path containing only ";" to be used - this
 * will allow the root of the SOX path to be accessed and that is all.
 * <p>
 * For compatibility a public id defined as a constant below will
 * be resolved to a resource found on the class path with the name
 * <code>com/tibco/xml/rsc/soxschema.dtd.property</code>. This is always
 * checked first before the sox root.
 */
public class SOXResolver implements EntityResolver {

	/**
	 * catalogPath is a ';'-separated list of roots, tried in order. fallbackResolver may be null,
	 * and then unresolved entities give null.
	 */
	public SOXResolver(String catalogPath, EntityResolver fallbackResolver) {
		this.catalogPath = catalogPath;
		this.fallbackResolver = fallbackResolver;
	}

	/**
	 * A local implementation which can resolve a systemId as a URI.
	 */
	private static final EntityResolver fileResolver = new UriEntityResolver();

	/**
	 * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String,
	 *      java.lang.String)
	 */
	public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		// This is for the SOX compatible schema which previously took the place of
		// the DTD.
		InputSource inputSource = resolveSoxSchemaEntity(publicId, systemId);

		// Try SOX path first.
		if (inputSource == null)
			inputSource = resolveEntityOnSoxPath(publicId, systemId, fileResolver);

		// Fallback as a file.
		if (inputSource == null)
			inputSource =
				((fallbackResolver == null)
					? null
					: fallbackResolver.resolveEntity(publicId, systemId));

		// The first non-null result wins, in this order: schema resource, SOX path, fallback. Each
		// later step runs only if the earlier ones gave null.
		return inputSource;
	}

	/**
	 * This is for the SOX compatible schema which previously took the place of
	 * the DTD.
	 */
	public InputSource resolveSoxSchemaEntity(String publicId, String systemId) {
		InputSource inputSource = null;
		// Matches the public id, the system id, or the system id with '$' percent-encoded as
		// "%24".
		if (SOX_PUBID.equals(publicId)
			|| ((systemId != null) && systemId.endsWith(SOX_SYSID))
			|| ((systemId != null) && systemId.endsWith(SYSID_ENCODED))) {
			try {
				ClassLoader cl = getClass().getClassLoader();
				InputStream in;
				// A null loader means this class came from the bootstrap loader, so the system
				// loader is asked instead.
				if (cl == null)
					in = ClassLoader.getSystemResourceAsStream(SOX_DTD_RSC + ".property");
				else
					in = cl.getResourceAsStream(SOX_DTD_RSC + ".property");
				// A missing resource throws rather than returning null, so the later resolvers are
				// never tried for these ids.
				if (in == null)
					throw new RuntimeException("Expected to find " + SOX_DTD_RSC + ".property as a resource.");
				inputSource = new InputSource(in);
				// The fixed ids are set whichever of the three forms matched.
				inputSource.setSystemId(SOX_SYSID);
				inputSource.setPublicId(SOX_PUBID);
			} catch (SecurityException ex) {
				throw new RuntimeWrapException(ex);
			}
		}
		return inputSource;
	}

	/**
	 * Answer where the supplied system id may be expected to be resolved by this resolver.
	 */
	public static boolean isSoxSystemId(String systemId) {
		// The prefix may appear anywhere, which agrees with the indexOf test in
		// resolveEntityOnSoxPath.
		return systemId != null && systemId.indexOf(SOX_URN_PREFIX) >= 0;
	}

	/**
	 * Resolve via the rules specified in the comment above.
	 */
	public InputSource resolveEntityOnSoxPath(String publicId, String systemId, EntityResolver fileResolver)
		throws SAXException, IOException {

		if (systemId == null)
			return null;

		// Find inputStream from file associated with
		// resource file.
		int soxStart = systemId.indexOf(SOX_URN_PREFIX);
		if (-1 == soxStart)
			return null;

		// Anything before the URN prefix is discarded.
		String trimmedSystemId = systemId.substring(soxStart);

		int nsSignLoc = trimmedSystemId.indexOf('$');
		StringBuffer version = null;
		int soxLength;
		if (nsSignLoc != -1) {
			// Everything after the first '$' is the version, e.g. "1.0". Without a '$', the whole
			// rest is the file name.
			version = new StringBuffer(trimmedSystemId.substring(nsSignLoc + 1));
			soxLength = nsSignLoc;
		} else {
			soxLength = trimmedSystemId.length();
		}

		int fileNameStart = SOX_URN_PREFIX.length();
		// For the class example this gives "/com:commerceone:xdk:xml:schema.dtd". The next line
		// turns it into "/com/commerceone/xdk/xml/schema.dtd".
		StringBuffer fileName = new StringBuffer().append('/').append(trimmedSystemId.substring(fileNameStart, soxLength));

		replaceChars(fileName, ':', '/');

		/*
		 * If a version number was specified, insert it as an 'n' prefixed
		 * directory before the file name.
		 */
		if (null != version) {
			replaceChars(version, '.', '_');
			
			/* put version between tail of fileName and tail of version number. */
			for (int i = fileName.length() - 1; i > 0; --i)
				if (fileName.charAt(i) == '/') {
					// The scan finds the last '/' but never index 0, so a name with only its
					// leading slash gets no version directory. Inserting '/', 'n' and "1_0" at the
					// slash before "schema.dtd" yields ".../xml/n1_0/schema.dtd".
					fileName.insert(i, '/');
					fileName.insert(i + 1, 'n');
					fileName.insert(i + 2, version);

					break;
				}
		}

		InputSource inputSource = null;
		StringTokenizer tokenizer =
			new StringTokenizer(
				(null == catalogPath) ? ";" : catalogPath,
				";");
		// A null catalog path means only the root of the SOX path is tried.
		boolean tryRoot = (null == catalogPath);
		// Try each alternate path until the file exists.
		while (tryRoot || tokenizer.hasMoreTokens()) {
			String root = tryRoot ? "" : tokenizer.nextToken();
			tryRoot = false;
			// Each entry is prefixed to the same file name, e.g. "lib" gives
			// "lib/com/.../schema.dtd", and the path is normalised before lookup. The first entry
			// that exists wins.
			inputSource =
				fileResolver.resolveEntity(
					null,
					ResolverUtilities.fixDoubleAbsolute(
						ResolverUtilities.pruneInnerParenting(
							new StringBuffer(root)
								.append(fileName)
								.toString())));
			if (null != inputSource)
				break;
		}
		return inputSource;
	}
	
	private String catalogPath;

	private EntityResolver fallbackResolver;

	/**
	 * A conversion function for character replacement within a StringBuffer.
	 */
	private void replaceChars(StringBuffer buf, char olds, char news) {
		for (int i = 0; i < buf.length(); ++i)
			if (buf.charAt(i) == olds)
				buf.setCharAt(i, news);
	}

	// ------------------------------------------------------------------------
	//
	// Working item to resolve the SOX DTD.
	//
	// ------------------------------------------------------------------------

	private static final String SOX_URN_PREFIX = "urn:x-commerceone:document:";

	public static final String SOX_PUBID = "-//Commerce One Inc.//DTD XML Schema 0.2.1//EN";

	public static final String SOX_SYSID = SOX_URN_PREFIX + "com:commerceone:xdk:xml:schema.dtd$1.0";

	public static final String SOX_DTD_RSC = "com/tibco/xml/rsc/soxschema.dtd";

	private static final String SYSID_ENCODED = SOX_URN_PREFIX + "com:commerceone:xdk:xml:schema.dtd%241.0";

	// ------------------------------------------------------------------------
	//
	// Internal
	//
	// ------------------------------------------------------------------------

	private static class UriEntityResolver implements EntityResolver {
		public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
			URI uri = new URI(systemId);
			if (uri.exists()) {
				// Returning null when the file is absent lets the catalog loop move on to the next
				// entry.
				return new InputSource(uri.getFullName());
			} else {
				return null;
			}
		}
	}

}
