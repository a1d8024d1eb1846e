package com.tibco.xml.soap.api.transport;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A URI in a transport.  It is intended to be able to work with all transports.
 * 
 *
 */
public class TransportUri {
	
	/**
	 * Any hierarchical URI is held with its scheme swapped for "http", so java.net.URL parses it
	 * whatever the real scheme; the real scheme stays in m_scheme.
	 */
	protected URL m_mungedUrl;
	protected String m_scheme;
	/**
	 * Set only for URNs and other forms parsed without "://"; null whenever m_mungedUrl is used.
	 */
	protected String m_opaquePart;

	public String getQuery() {
		return m_mungedUrl==null ? null : m_mungedUrl.getQuery();
	}

	public String getPath() {
		return m_mungedUrl==null ? null : m_mungedUrl.getPath();
	}

	public String getUserInfo() {
		return m_mungedUrl==null ? null : m_mungedUrl.getUserInfo();
	}

	public String getAuthority() {
		return m_mungedUrl==null ? null : m_mungedUrl.getAuthority();
	}

	public int getPort() {
		return m_mungedUrl==null ? -1 : m_mungedUrl.getPort();
	}

	public String getScheme() {
		return m_scheme;
	}

	public String getProtocol() {
		return m_scheme;
	}

	public String getHost() {
		return m_mungedUrl==null ? null : m_mungedUrl.getHost();
	}

	public String getFile() {
		return m_mungedUrl==null ? null : m_mungedUrl.getFile();
	}

	public String getRef() {
		return m_mungedUrl==null ? null : m_mungedUrl.getRef();
	}

	public boolean isOpaque() {
		return m_opaquePart != null;
	}
	
	public String getOpaquePart() {
		return m_opaquePart;
	}
	
	/**
	 * For "urn:isbn:123" the opaque part is "isbn:123", so this returns "isbn". The scheme check
	 * is case-sensitive, and a URN with no second colon throws.
	 */
	public String getUrnNid() {
		if(m_scheme.equals("urn")) {
			int index = m_opaquePart.indexOf(TransportContext.SYNTHETIC_MARKER);
			return m_opaquePart.substring(0, index);
		}
		else {
			return null;
		}		
	}
	
	/**
	 * For "urn:isbn:123" this returns "123". With no second colon, index is -1 and the whole
	 * opaque part is returned.
	 */
	public String getUrnNss() {
		if(m_scheme.equals("urn")) {
			int index = m_opaquePart.indexOf(TransportContext.SYNTHETIC_MARKER);
			return m_opaquePart.substring(index+1);
		}
		else {
			return null;
		}		
	}

	public boolean equals(Object o) {
		if(o instanceof TransportUri) {
			TransportUri uri = (TransportUri) o;
			// Schemes are compared case-sensitively here, unlike in sameFile.
			return m_scheme.equals(uri.m_scheme) && 
			   ( m_mungedUrl != null && m_mungedUrl.equals(uri.m_mungedUrl) || 
			     m_opaquePart != null && m_opaquePart.equals(uri.m_opaquePart) );  
		}
		return false;
	}

	public int hashCode() {
		if(m_mungedUrl!=null) {
			return m_mungedUrl.hashCode()^m_scheme.hashCode();
		}
		else {
			return m_opaquePart.hashCode()^m_scheme.hashCode();
		}
	}

	/**
	 * Always false for opaque URIs, since they have no URL.
	 */
	public boolean sameFile(TransportUri uri) {
		return m_scheme.equalsIgnoreCase(uri.m_scheme) && 
			m_mungedUrl!=null && m_mungedUrl.sameFile(uri.m_mungedUrl);
	}

	public String toString() {
		if(isOpaque()) {
			return new StringBuffer().append(m_scheme).append(TransportContext.SYNTHETIC_MARKER).append(m_opaquePart).toString();
		}
		String s = m_mungedUrl.toString();
		int index = s.indexOf(':');
		return new StringBuffer().append(m_scheme).append(s.substring(index)).toString();
	}

	public String toExternalForm() {
		return toString();
	}
	
	protected void parse(String opaquePart) throws MalformedURLException {
		int index = opaquePart.indexOf(':');
		m_scheme = opaquePart.substring(0, index);
		// Keeps the leading colon so that the ":/" test and the "http" prefix join directly.
		opaquePart = opaquePart.substring(index);
		if(opaquePart.startsWith(":/")) {
			// URI
			opaquePart = new StringBuffer().append("http").append(opaquePart).toString();
			m_mungedUrl = new URL(opaquePart);
		}
		else {
			// URN
			m_opaquePart = opaquePart.substring(1);
		}
	}
	
	/**
	 * Create a TransportURI from the supplied URI as a string.
	 * @param uri
	 * @throws MalformedURLException
	 */
	public TransportUri(String uri) throws MalformedURLException {
		   parse(uri);
	}

	/**
	 * Create a TransportURI from the supplied in various argument components.
	 * @param scheme
	 * @param host
	 * @param port
	 * @param file
	 * @throws MalformedURLException
	 */
	public TransportUri(String scheme, String host, int port, String file) throws MalformedURLException {
	   m_scheme = scheme;
	   // The URL is always built as http; the given scheme is kept only in m_scheme.
	   m_mungedUrl = new URL("http", host, port, file);
	}

	/**
	 * Create a TransportURI from the supplied in various argument components.
	 * @param scheme
	 * @param host
	 * @param file
	 * @throws MalformedURLException
	 */
	public TransportUri(String scheme, String host, String file) throws MalformedURLException {
		   this(scheme, host, -1, file);
	}

	/**
	 * Create a TransportURI relative to the supplied base and derived from the
	 * supplied string.
	 * @param base
	 * @param opaquePart
	 * @throws MalformedURLException
	 */
	public TransportUri(TransportUri base, String opaquePart) throws MalformedURLException {
		// check if it's a URL or a URN
		int colonIndex = opaquePart.indexOf(':');
		int slashIndex = opaquePart.indexOf('/');
		// Relative when there is no colon, or when a slash comes
		// before the first colon, as in "a/b:c" or "/a:b".
		if(colonIndex == -1 || slashIndex >= 0 && slashIndex < colonIndex) { // no scheme before a slash, so it is relative
			   // just resolve the opaquePart against the base
			   m_scheme = base.m_scheme;
		   // Resolves against the base's munged http URL, so the result inherits the base scheme;
		   // the base must not be opaque.
		   m_mungedUrl = new URL(base.m_mungedUrl, opaquePart);
		}
		else {
			// looks like a full url, let's see if the protocol matches
			if(!base.isOpaque() && base.getProtocol().equals(opaquePart.substring(0, colonIndex))) {
				m_scheme = base.m_scheme;
			// Rewrites to http so URL can resolve it against the base; a different host or path in
			// the spec still wins.
			opaquePart = new StringBuffer().append("http").append(opaquePart.substring(colonIndex)).toString();
			   m_mungedUrl = new URL(base.m_mungedUrl, opaquePart);
			}
			else {
				// Treat it as absolute then
				parse(opaquePart);
			}
		}
	}

	/**
	 * Create a TransportURI from the supplied URL object.
	 * @param given
	 */
	public TransportUri(URL given) {
		   // This URL keeps its own protocol; toString still works because it replaces up to the
		   // first colon.
		   m_mungedUrl = given;
		   m_scheme = given.getProtocol();
	}

}
