package com.tibco.io.uri;

import com.tibco.io.ReusableInputStreamSource;
import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStreamWriter;
import com.tibco.ui.plugin.PluginRegistry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Date;
import java.util.Enumeration;

/**
 * A Universal Resource Identifier.
 * <p>
 * There is only one URI implementation. This is its class.
 * 
 * <p>
 * The URI has two attributes:
 * <ul>
 * <li>A <em>URI Scheme Object</em>
 * <li>A <em>baseuri</em> - the URI whose scheme is to be used as the default
 * scheme if the URI string supplied in the URI constructor has no scheme.
 * </ul>
 * <p>
 * How the URI interprets the string supplied into it in its constructor
 * depends on what <i>scheme</i> is in it. Among the schemes the URI
 * implementation recognizes are:<br>
 * <ul>
 * <li>file: urls - which are treated as a file system path. This includes
 * plain paths and the names you get from the class File.
 * <li>x-schema - whose remaining portion of the string that followed the
 * "x-schema:" part is resolved first.
 * <li>:xa-virgin - which is a null URI.
 * </ul>
 * <p>
 * The URIScheme manager allows other schemes to be created from plugins. Plugins
 * are looked up under the plugin API name URIScheme10.
 * <p>
 * Without plugins, the file, url and bytes schemes are registered directly
 * by this class.
 * @see URIScheme
 */
public class URI {
	/**
	 * Read-only cache states used by isReadOnly: KIND_NONE means not yet computed, KIND_BYTES
	 * means read-only and KIND_OTHER means writable.
	 */
	private static final int KIND_NONE = 0;
    private static final int KIND_BYTES = 1;
    private static final int KIND_OTHER = 2;

	/**
	 * Static initializers run in textual order, so the registry must be created above the static
	 * block that registers schemes into it.
	 */
	private static final URISchemeRegistry schemeRegistry =	 new URISchemeRegistry();

	private static final URIScheme virginScheme = new URIVirginScheme();

	/**
	 * The cannonical "non-scheme" for a Bytes URI. Compare the scheme
	 * of any URI with this to determine if its a bytes URI.
	 */
	public static final String BYTES_SCHEME = ":tib-bytes";
	
	/**
	 * The cannonical "non-scheme" for a Virgin URI. Compare the scheme
	 * of any URI with this to determine if its virgin.
	 */
	public static final String VIRGIN_SCHEME = ":xa-virgin";
	
	/**
	 * The cannonical named file scheme.
	 */
	public static final String FILE_SCHEME = "file";


	/**
   * Constant for specifying not to change the path
   * form when saving the path.
   * @see #setPathForm
   */
	public static final int PATH_FORM_NO_CHANGE              = -1;


	/**
   * Constant for specifying use the absolute path
   * form when saving the path. (default)
   * @see #setPathForm
   */	
	public static final int PATH_FORM_ABSOLUTE               = 0;

	/**
   * Constant for specifying use the relative path
   * form when saving the path.
   * @see #setPathForm
   */	  
	public static final int PATH_FORM_RELATIVE               = 1;

	/**
   * Constant for specifying use the relative path
   * form when saving the path, falling back to the full path
   * as soon as the relative path goes back to a parent folder.
   * Each value above this one allows one more parent folder
   * to be gone back to before falling back to the full path.
   * @see #setPathForm
   */	  	
	public static final int PATH_FORM_RELATIVE_NESTED        = 2;

	/**
   * Constant for specifying use the relative path
   * form when saving the path, allowing one parent folder
   * to be gone back to before falling back to the full path.
   * @see #setPathForm
   */	  
	public static final int PATH_FORM_RELATIVE_PARENT_NESTED = 3;

	private static final String PLUGINS_POLICY_PROPERTY = "com.tibco.io.xml.URI.ALLOW_PLUGINS_POLICY";

	private static Class fileClass;
	private static Class urlClass;
	private static Class byteArrayClass;

	static {
		// Plugin schemes are loaded only when the property is exactly "true". Any other value, or
		// no value, registers the fixed file, url, bytes and VFiles schemes.
		if ("true".equals(System.getProperty(PLUGINS_POLICY_PROPERTY))) {
			registerSchemes();
		} else {
			registerUsualSchemes();
		}
	}

	/**
	 * Obtain the scheme registry.
	 */
	public static URISchemeRegistry getRegistry() {
		return schemeRegistry;
	}

	/**
	 * Register schemes based on <tt>com.tibco.ui.plugin</tt>
	 */
	public static void registerSchemes() {
		PluginRegistry pluginRegistry = PluginRegistry.getRegistry();
		// Every plugin under URIScheme10 registers its schemes into the shared registry. Null
		// plugin entries are skipped.
		for (int i = 0, n = pluginRegistry.getPluginApiCount(
				"URIScheme10"); i < n;
		++i) {
			URIScheme scheme = (URIScheme)pluginRegistry.getNthPlugin(
					"URIScheme10", i);
			if (scheme != null) {
				scheme.registerSchemes(schemeRegistry);
			}
		}
	}

	/**
	 * Register schemes without accessing the plugin system.
	 */
	public static void registerUsualSchemes() {
		(new URIFileScheme()).registerSchemes(schemeRegistry);
		(new URIUrlScheme()).registerSchemes(schemeRegistry);
		(new URIBytesScheme()).registerSchemes(schemeRegistry);
		(new VFilesScheme()).registerSchemes(schemeRegistry);
	}

	/**
	 * Create a URI from the bytes of a string in the given encoding.
	 */
	public static URI makeBytesURIFromString(String str, String encoding) {
		try {
			// The checked encoding exception is rethrown unchecked, so callers need not declare
			// it.
			return makeBytesURI(str.getBytes(encoding));
		} catch (java.io.UnsupportedEncodingException ex) {
			throw new com.tibco.util.RuntimeWrapException(ex);
		}
	}

	/**
	 * Create a bytes URI with no data.
	 */
	public static URI makeEmptyBytesURI() {
		return makeBytesURI(new byte[0]);
	}
		
	/**
	 * Create a bytes URI with the supplied data bytes.
	 */
	public static URI makeBytesURI(byte[] data) {
		URIScheme scheme = schemeRegistry.makeURIScheme((byteArrayClass != null ? byteArrayClass : (byteArrayClass = class$("[B"))),data);
		return new URI(scheme);
	}

	/**
	 * Create bytes URI from this input source.
	 */
	public static URI makeBytesURI(org.xml.sax.InputSource src) {
        // Reads the byte stream to its end in 2048-byte chunks. A source with only a character
        // stream throws, and that throw is caught below like any read failure. In either case
        // the exception is rethrown unchecked.
        java.io.ByteArrayOutputStream bao = new java.io.ByteArrayOutputStream();
        byte[] b = null;
        InputStream in = null;
        try { in = src.getByteStream();
            if (in != null) { byte[] data = new byte[2048]; int n ; 
                while ((n = in.read(data)) >= 0) {
                    bao.write(data,0,n);
                }
                in.close();
                bao.close();
                b = bao.toByteArray();
            } else {
                throw new IllegalStateException("Cannot create a BytesURI from a reader");
            }
        } catch (Exception ex) {
            throw new com.tibco.util.RuntimeWrapException(ex);
        } finally {
            try { if (in != null) {
                    in.close();
                 }
            } catch (Exception ex) { } // Nothing to do
        }
		return makeBytesURI(b);
	}

	/**
	 * Create a character stream reader for this input source.
	 * The character stream is used if there is one, otherwise a
	 * reader over the byte stream is created.
	 */
	public static java.io.Reader createReader(org.xml.sax.InputSource src) throws java.io.UnsupportedEncodingException {
		// A character stream takes priority. With no character stream and no byte stream, null is
		// returned. Without a declared encoding, reading is left to XMLStreamReader.
		java.io.Reader sm = null;
		sm = src.getCharacterStream() ;
		if (sm == null && src.getByteStream() != null) {
			if (src.getEncoding() != null) { // not null
				sm = (java.io.Reader) (new java.io.BufferedReader(
						new java.io.InputStreamReader(src.getByteStream(),src.getEncoding())));
			} else {
				sm = (java.io.Reader) (new XMLStreamReader(src.getByteStream()));
			}
		}
		return sm;
	}

	/**
	 * Extract the scheme from the given URI string. A null scheme is returned
	 * if no scheme is specified. If <code>check</code> is set to true then
	 * the extracted scheme will only returned if it is found to be a valid
	 * scheme.
	 */
	public static String extractScheme(String uristring, boolean check) {
		String scheme = null;
		if (uristring != null) {
			int coloni = uristring.indexOf(':');
			if (coloni >= 0) {
				scheme = uristring.substring(0, coloni);
				if (check) {
					if (!schemeRegistry.isValidSchemeName(scheme)) {
						scheme = null;
					}
                }
            }
		} else {
			throw new IllegalArgumentException("URI string cannot be null.");
        }
		return scheme;
	}

	private URI baseUri = null;
	private URIScheme scheme;
	private String source = null;
	public int uriPathForm = PATH_FORM_ABSOLUTE;
	private int readOnlyCache = KIND_NONE;

	/**
	 * The string is kept as the source before resolving. A null string throws in extractScheme.
	 */
	private void resolveScheme(String string) {
		source = string;
		String id = extractScheme(string, false);
		// A named scheme the registry cannot build becomes a malformed URI, not a file path.
		if (id != null && (id.length() != 1 ||
				!Character.isJavaIdentifierStart(id.charAt(0)))) {
			// Single-letter schemes are taken as drive letters of a
			// file path rather than as schemes.
			scheme = schemeRegistry.makeURIScheme(id, string);
			if (scheme == null) {
				scheme = new URIMalformedScheme(string);
			}
		}
		// Strings with no scheme, or with a drive letter, become file URIs. Only the empty string
		// becomes a virgin URI.
		if (scheme == null) {
			scheme = (string.length() > 0)?
					(schemeRegistry.makeURIScheme(fileClass != null ? fileClass : (fileClass = class$("java.io.File")), new File(string))):
					virginScheme;
		}
	}

	/**
	 * Create a virgin URI. Its scheme is <code>:xa-virgin</code>
	 */
	public URI() {
		// Uses virgin scheme.
		scheme = virginScheme;
	}

	/**
	 * Create a URI of scheme <code>file</code>.
	 */
	public URI(File fileHandle) {
		// NB: Uses scheme registry to exercise flexibility.
		scheme = schemeRegistry.makeURIScheme((fileClass != null ? fileClass : (fileClass = class$("java.io.File"))), fileHandle);
		source = scheme.getFullPath();
	}

	/**
	 * Create a URI from a scheme object. Used by the URIScheme implementation
	 * classes. Beware hacking your own URI constructor.
	 */
	public URI(URIScheme schemeHandle) {
		// No base is recorded here; the source is the scheme's full path.
		scheme = schemeHandle;
		source = schemeHandle.getFullPath();
	}

	/**
	 * Create a URI from a URL object.
	 */
	public URI(java.net.URL urlHandle) {
		// NB: Uses scheme registry to exercise flexibility.
		scheme = schemeRegistry.makeURIScheme(urlClass != null ? urlClass : (urlClass = class$("java.net.URL")), urlHandle);
		source = scheme.getFullPath();
	}

	/**
	 * Create a URI from a specification string.
	 */
	public URI(String uristring) {
		resolveScheme(uristring);
	}

	/**
	 * Create a URI for a uri string, relative to a base.
	 */
	public URI(URI base, String uristring) {
		// Bases without persistence are skipped by walking up their own base chain. If none has
		// persistence, the string is resolved on its own.
		while (base != null && !base.hasPersistence()) {
			base = base.getBaseURI();
		}
		// The 9-character "x-schema:" prefix is stripped so the rest can be resolved against the
		// base, then put back afterwards.
		boolean isSchemaUri =
				uristring.startsWith("x-schema:");
    	if (isSchemaUri)
    		uristring = uristring.substring(9);
        // With check set, a prefix that is not a valid scheme name counts as no scheme, so the
        // string is resolved relative to the base.
        if (base != null && extractScheme(uristring , true)==null) {
			// In this branch the source keeps the string without its x-schema prefix.
			source = uristring;
			scheme = base.scheme.construct(uristring);
			if (scheme == null) {
				// The malformed scheme is named by the base full name plus the relative string, so
				// the failing target stays visible.
				scheme = new URIMalformedScheme(base.getFullName() + uristring);
            }
			if (isSchemaUri) {
				scheme = schemeRegistry.makeURIScheme("x-schema", "x-schema:" + scheme.getFullPath());
            }
			baseUri = base;
		} else {
			// The prefix is restored so resolveScheme sees the x-schema scheme itself.
			if (isSchemaUri)
				uristring = "x-schema:" + uristring;
			resolveScheme(uristring);
        }
	}

	/**
	 * Leaves source null, so toSource returns null for URIs made here by makeRelative.
	 */
	private URI(URI base, URIScheme schemeHandle) {
		scheme = schemeHandle;
		baseUri = base;
	}

	/**
	 * Find the scheme object that handles the scheme of this URI.
	 */
	public URIScheme getSchemeObject() {
		return scheme;
	}

	/**
	 * Find the parent URI of this URI.
	 */
	public URI getParent() {
		// The parent URI carries no base URI.
		URIScheme parent = scheme.toParent();
		return (parent != null)? new URI(parent) : null;
	}

    /**
     * Get a relative name (string) that will compute relative to <code>base</code>
     * to find the underlying part reliably. Computes the recommended
     * relative path to this URI from the specified <code>base</code>
     * @return a path that uniquely identifies this part in this context.
     * @param base the URI that relative paths will be computed from.
	 */
	public String getRelativeName(URI base) {
		String path;
		// A relative path is computed only between URIs of the same scheme name. Otherwise, or
		// when none can be computed, the full path is used.
		if (scheme.getScheme().equals(base.scheme.getScheme())) {
			path = scheme.computeRelative(base.scheme);
			if (path == null) {
				path = scheme.getFullPath();
            }
		} else {
			path = scheme.getFullPath();
        }
		return path;
	}

	/** 
	 * <p>Computes the path to be saved for this URI according to the
     * path form: the source string for {@link #PATH_FORM_NO_CHANGE}, the full
     * path for {@link #PATH_FORM_ABSOLUTE} or when there is no base, and
     * otherwise a path relative to <code>base</code>. A null path or one
     * starting with '/' is replaced by the full path.</p>
     * @return the path to be saved as a reference
     * @param base The folder to start computing relative path from
	 * @param pathForm the format to compute the Path to be saved in the reference e.g.
     * Absolute or Relative
     */
	public String getRelativeName(URI base, int pathForm) {
    // A null source, as left by the private constructor, ends up replaced by the full name at the
    // end.
    String saveName = null;

    if (pathForm == PATH_FORM_NO_CHANGE) {
      saveName = source;
    } else if (base == null || (pathForm == PATH_FORM_ABSOLUTE)) {
      saveName = this.getFullName();
    } else {
      if (pathForm == PATH_FORM_RELATIVE) {
        saveName = getRelativeName(base);
      } else {
        // moveback + 1 copies of "../" form the limit. RELATIVE_NESTED (2) gives "../", so any
        // parent step falls back to the full name. RELATIVE_PARENT_NESTED (3) gives "../../",
        // allowing one. Values below PATH_FORM_NO_CHANGE give an empty marker, which every string
        // contains, so they always fall back.
        int moveback = (pathForm-PATH_FORM_RELATIVE_NESTED);
        // go get the normal relative path and check for '../'s
        saveName = getRelativeName(base);

        // Going back more parent folders than the path form allows
        // falls back to the full path.
        String backStr = "../";
        StringBuffer backStrBuffer = new StringBuffer();
        for (int i=0;i<=moveback;i++) backStrBuffer.append(backStr);
        backStr = backStrBuffer.toString();
        // indexOf matches the marker anywhere in the path, not only at its start.
        if (saveName.indexOf(backStr)>=0) saveName = getFullName();
      }
    }// else
    
    // we wont allow a '/' to be saved as a path
    if ((saveName == null) || saveName.startsWith("/")) saveName = getFullName();
    return saveName;
}// getRelativeName

	/**
	 * Determine the location that is best to compute a relative location to
	 * this URI from. Since relative symbols cannot navigate aliasing boundaries
	 * (such as different protocols) this is based on some heuristics.
	 */
	public URI makeRelative(URI base) {
		// A persistent URI is re-resolved from base through a computed relative path when both
		// share a scheme name. A non-persistent one keeps its scheme and just records base.
		// Otherwise this URI is returned unchanged.
		URI rel = this;
		if (base != null) {
			if (scheme.hasPersistence()) {
				if (base.scheme.getScheme().equals(scheme.getScheme())) {
					String baserel = scheme.computeRelative(base.scheme);
					if (baserel != null) {
						// The new URI re-resolves baserel against base, skipping bases without
						// persistence.
						rel = new URI(base, baserel);
                    }
                }
			} else {
				rel = new URI(base, scheme);
            }
        }
		return rel;
	}

	/**
	 * For a URI that was resolved relative to a base URI, find the base.
	 */
	public URI getBaseURI() { return baseUri; }

	/**
	 * Get the scheme used to identify this URI.
	 */
	public String getScheme() { return scheme.getScheme(); }

	/**
	 * Compute the length of the bytes that the URI identifies.
	 */
	public long getLength() { return scheme.getLength(); }

	/**
	 * Rename the URI identifier.
	 * Null is returned if the URI cannot be renamed to
	 * the specified name.
	 */
	public URI renameTo(String tstring) {
		URIScheme cscheme = scheme.renameTo(tstring);
		URI other = null;
		if (cscheme != null) { // null is not valid
			other = new URI(cscheme);
        }
		return other;
	}

	/**
	 * Create an input stream for this URI.
	 */
	public InputStream createInputStream() throws IOException {
		return scheme.createInputStream();
	}

	/**
	 * Create a SAX reader for this URI.
	 */
	public XMLStreamReader createXMLStreamReader() throws IOException {
		ReusableInputStreamSource src = new UriStreamSource(this);
		XMLStreamReader aReader = null ;
		// Returns null rather than throwing when the URI yields no input stream.
		if (src.getStream() != null) {
			aReader = new XMLStreamReader(src);
		}
		return aReader;
	}

	/**
	 * Creates a SAX XMLStreamReader from an input stream.
	 */
	static public XMLStreamReader createXMLStreamReader (java.io.InputStream src) throws IOException {
		XMLStreamReader aReader = null ;
		if (src != null) {
			aReader = new XMLStreamReader(src);
		}
		return aReader;
	}

	/**
	 * Create a writer for this URI, encoded with <code>encoding</code>.
	 */
	public Writer createWriter(String encoding) throws IOException {
        OutputStream os = scheme.createOutputStream();
        XMLStreamWriter aWriter = null ;
        // Returns null when the scheme gives no output stream. Schemes may instead throw, as
        // non-writable bytes schemes do.
        if (os != null) {
            aWriter = new XMLStreamWriter (os, encoding);
        }
		return aWriter;
	}

	/**
	 * Create a writer for this URI, encoded with UTF-8.
	 */
	public Writer createWriter() throws IOException {
		return createWriter("UTF-8");
	}

	/**
	 * Does this URI have a persistent form?.
	 */
	public boolean hasPersistence() { return scheme.hasPersistence(); }

	/**
	 * Does this URI have zero length?.
	 */
	public boolean isEmpty() { return scheme.isEmpty(); }

	/**
	 * Does this URI "equal" another? Two URI objects are equal if they both
	 * have the same scheme name, and that scheme says they are equal.
	 */
	public boolean equals(URI uri) {
		// Scheme objects are compared only when the scheme names match, so a scheme's equals may
		// assume the other is of its own kind.
		return this == uri || (uri != null && scheme.getScheme().equals(uri.scheme.getScheme()) &&
				scheme.equals(uri.scheme));
	}

	/**
	 * Does this URI "equal" another object? Only URI objects can be equal.
	 */
	public boolean equals(Object obj) {
		return obj instanceof URI && equals((URI) obj);
	}

	/**
	 * Compare this URI with another. May not have any ordering semantics.
	 */
	public int compareTo(URI uri) {
		// Ordering is by scheme name first, so scheme compareTo implementations are only called
		// with schemes of the same name and may cast.
		int comp = scheme.getScheme().compareTo(uri.scheme.getScheme());
		if (comp == 0) {
			comp = scheme.compareTo(uri.scheme);
        }
		return comp;
	}

	/**
	 * Does this URI resolve to a real resource?.
	 */
	public boolean exists() { return scheme.exists(); }

	/**
	 * Does this URI point to a read only resource?
	 */
	public boolean isReadOnly() { return isReadOnly(false); }

	/**
	 * Check to see if the URI pointed to is read only.
	 * This caches the value of the read only attribute and uses
	 * it until you force a refresh via a <em>true</em> to refresh,
	 * which recomputes and caches the value again.
	 */
	public boolean isReadOnly(boolean refresh) {
		// The cached value is reused until a refresh is requested, so later changes to the
		// resource are not seen without refresh.
		if (readOnlyCache == KIND_NONE || refresh) {
			readOnlyCache = (scheme.isReadOnly())? KIND_BYTES : KIND_OTHER;
        }
		return readOnlyCache == KIND_BYTES;
	}

	/**
	 * Compute a hashing code for this URI.
	 */
	public int hashCode() { return getShortName().hashCode() ^ 0x12d591; }

	/**
	 * Get the file system view of this URI.
	 */
	public String getShortName() { return scheme.getShortName(); }

	/**
	 * Get a scheme dependent full path.
	 */
	public String getFullName() { return scheme.getFullPath(); }

	/**
	 * Find a name for displaying this URI in views.
	 */
	public String getUIName() { return scheme.getUIName(); }

	/**
	 * Derive the source specification string for this URI.
	 */
	public String toSource() { return source; }

	/**
	 * Return the underlying object that the URI refers to.
	 * Most URIs point to files or URLs. But some may point to other objects!
	 */
	public Object getInterface(Class intfcId) {
		return scheme.getInterface(intfcId);
	}

	/**
	 * Is this URI a folder?.
	 */
	public boolean isFolder() { return scheme.isFolder(); }

	/**
	 * Return the last modified date.
	 */
	public Date lastModified() { return scheme.lastModified(); }

	/**
	 * List the URI contents of a folder
	 */
	public Enumeration listContents(Object[] filter) {
		// Returns null when the scheme lists nothing. Each element is wrapped as a URI with no
		// base URI.
		Enumeration expr = scheme.listContents(filter);
		if (expr != null) {
			java.util.Vector vector = new java.util.Vector();
			while (expr.hasMoreElements()) {
				vector.addElement(new URI((URIScheme)expr.nextElement()));
			}
			expr = vector.elements();
		} 
		return expr;
	}

	/**
	 * Delete the entity at this URI.
	 */
	public boolean delete() { return scheme.delete(); }

	/**
	 * Create a directory at the URI identifier.
	 */
	public boolean mkdir() { return scheme.mkdir(); }

	/**
	 * Create all the directories along a URI identifier's path.
	 */
	public boolean mkdirs() { return scheme.mkdirs(); }

	/**
	 * Escapes a URI. Transforms such that one can use as a URI.
	 */
	public static String escape(String str, String safe, boolean invalid) {
		return URISchemeAdapter.escape(str, safe, invalid);
	}

	/**
	 * Removes the escape sequences from a string.
	 */
	public static String unescape(String str, String safe) {
		return URISchemeAdapter.unescape(str, safe);
	}

	/**
	 * Escape a part of a URI so that it can be a valid part
	 * with respect to escaping invalid and illegal characters.
	 */
	public static String escapePart(String str) {
		return URISchemeAdapter.escapePart(str);
	}

	/**
	 * Escape a complete URI so that it can be valid with
	 * respect to escaping invalid and illegal characters.
	 */
	public static String escapeURI(String str) {
		return URISchemeAdapter.escapeURI(str);
	}

	/**
	 * Escape user input so that it can be a valid URI.
	 */
	public static String escapeUserInput(String str) {
		return URISchemeAdapter.escapeUserInput(str);
	}

	/**
	 * Returns an unescaped string with escape sequences removed.
 	 */
	public static String unescape(String str) {
		return URISchemeAdapter.unescape(str);
	}

	/**
	 * Returns an unescaped string with escape sequences removed.
 	 */
	public static String unescapeForUserInput(String str) {
		return URISchemeAdapter.unescapeForUserInput(str);
	}

	/**
	 * A lazy routine to find a filename.
	 * Returns the short name of a URI specified by the URI string.
	 */
	public static String getURIFilename(String string) {
		// With a null base the string is resolved only by its own scheme.
		return (new URI((URI)null, string)).getShortName();
	}
	
	/**
	* Get the path form that the Reference or import should use for storage
	*/  
	public int getPathForm() {
		return uriPathForm;
	}

	public void setPathForm(int pathForm) {
		uriPathForm = pathForm;
	}

	/**
	 * A missing class is reported as NoClassDefFoundError, an Error rather than a checked
	 * exception.
	 */
	static Class class$(String string) {try {return Class.forName(string);}catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}}

}
