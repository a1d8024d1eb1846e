package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A class for a xst:anyURI.
 * 
 */
public class XsAnyURI extends AbstractXmlAtomicValue {

    /** 
     * name of this atomic value
     */ 
    public final static ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "anyURI");
    
    /**
     * Set only when the URI was built from a whole string. When it is non-null, equals, hashCode
     * and the string form use it alone.
     */
    private final String rawValue;
    
    /**
     * Hierarchical URIs are held as a URL whose scheme is replaced by "http", so java.net.URL
     * accepts any scheme. The real scheme stays in m_scheme. Opaque URIs leave this null and use
     * m_opaquePart.
     */
    protected URL m_mungedUrl;
    protected String m_scheme;
    protected String m_opaquePart;
    
    public String getQuery() {
        return m_mungedUrl == null ? null : m_mungedUrl.getQuery();
    }

    public String getPath() {
        return m_mungedUrl == null ? null : m_mungedUrl.getPath();
    }

    public String getUserInfo() {
        return m_mungedUrl == null ? null : m_mungedUrl.getUserInfo();
    }

    public String getAuthority() {
        return m_mungedUrl == null ? null : m_mungedUrl.getAuthority();
    }

    public int getPort() {
        // Returns -1 when there is no URL or the URL has no port.
        return m_mungedUrl == null ? -1 : m_mungedUrl.getPort();
    }

    public String getScheme() {
        return m_scheme;
    }

    public String getProtocol() {
        return m_scheme;
    }

    public String getHost() {
        return m_mungedUrl == null ? null : m_mungedUrl.getHost();
    }

    public String getFile() {
        return m_mungedUrl == null ? null : m_mungedUrl.getFile();
    }

    public String getRef() {
        return m_mungedUrl == null ? null : m_mungedUrl.getRef();
    }
    
    public boolean isOpaque() {
        return m_opaquePart != null;
    }
    
    public String getOpaquePart() {
        return m_opaquePart;
    }
    
    /**
     * Returns the Namespace Identifier (NID) part of a URN. It assumes, though,
     * that the scheme is already URN so it does not validate the URI against
     * the URN spec.
     * 
     * @return NID part of the URN
     */
    public String getUrnNid() {
        if ("urn".equals(m_scheme)) {
            // For "urn:isbn:123" this gives "isbn". With no second ':', indexOf gives -1 and
            // substring throws.
            int index = m_opaquePart.indexOf(":");
            return m_opaquePart.substring(0, index);
        }
        
        return null;
    }
    
    /**
     * Returns the Namespace Specific String (NSS) part of a URN. It  assumes, though,
     * that the scheme is already URN so it does not validate the URI against
     * the URN spec.
     * 
     * @return NSS part of the URN
     */
    public String getUrnNss() {
        if ("urn".equals(m_scheme)) {
            int index = m_opaquePart.indexOf(":");
            // With no second ':', index+1 is 0, and the whole opaque part is returned.
            return m_opaquePart.substring(index+1);
        }
        
        return null;
    }
    
    public boolean equals(Object obj) {
        if (obj instanceof XsAnyURI) {
            XsAnyURI pda2 = (XsAnyURI) obj;

            // Optimize if baseless 
            if (rawValue != null) {
                return rawValue.equals(pda2.rawValue);
            } else if (pda2.rawValue != null) {
                return false;
            }
            
            if (m_scheme == null) {
                if (pda2.m_scheme != null) {
                    return false;
                }
            } else if (!m_scheme.equals(pda2.m_scheme)) {
                return false;
            }
            
            // The scheme comparison here is case-sensitive. java.net.URL equals and hashCode may
            // resolve host names.
            return (m_mungedUrl != null && m_mungedUrl.equals(pda2.m_mungedUrl))
                    || (m_opaquePart != null && m_opaquePart.equals(pda2.m_opaquePart));
            
        } else {
            return false;
        }
    }
    
    /**
     * If it's an URI, calculate the hashcode using as its base either the rawValue
     * field or if this is a URL, its base is the hashcode of the munged URL. If it's an
     * URN, its base is the hashcode of the opaque part string. Finally, if there is a 
     * protocol, xOr the base hashcode with the protocol's hashcode.
     */
    public int hashCode() {
        if (rawValue != null) {
            return rawValue.hashCode();
        }
        
        int hash;
        
        if (m_mungedUrl != null) {
            hash = m_mungedUrl.hashCode();
        } else {
            hash = m_opaquePart.hashCode();
        }
        
        if (m_scheme == null ) {
            return hash;
        }
        
        return hash ^ m_scheme.hashCode();
    }
    
    /**
     * Checks whether both URIs refer to the same file, ignoring the fragment.
     */
    public boolean sameFile(XsAnyURI other) {
        // Unlike equals, the scheme is compared ignoring case. URL.sameFile ignores the fragment.
        if (rawValue != null && rawValue.equals(other.rawValue)) {
            return true;
        }
        
        if (m_scheme == null) {
            if (other.m_scheme != null) {
                return false;
            }
        } else if (!m_scheme.equalsIgnoreCase(other.m_scheme)) {
            return false;
        }
            
        return (m_mungedUrl != null && m_mungedUrl.sameFile(other.m_mungedUrl));
    }
    
    public String toString() {
        return toStringValue();
    }
    
    private final String toStringValue() {
        if (rawValue != null) {
            return rawValue;
        }
        
        if (isOpaque()) {
            if (m_scheme != null) {
                return new StringBuffer(m_scheme).append(":").append(m_opaquePart).toString();
            } else {
                return m_opaquePart;
            }
        }
        
        // Turn munged "http:" protocol construction of m_mungedUrl back to the
        // original URI protocol.
        String mungedString = m_mungedUrl.toString();
        int index = mungedString.indexOf(':');
        return new StringBuffer().append(m_scheme).append(mungedString.substring(index)).toString();
    }
    
    /**
     * Same as toString
     * 
     * @return string representation of this URI
     */
    public String toExternalForm() {
        return toStringValue();
    }
    
    protected void parse(String pda) throws MalformedURLException {
        // The scheme is everything before the first ':'. "mailto:a@b" becomes scheme "mailto" with
        // opaque part "a@b". "file:/x" is munged to "http:/x". Without a ':', the whole string is
        // opaque and the scheme is null.
        int index = pda.indexOf(':');
        if (index != -1) {
            m_scheme = pda.substring(0, index);
            
            // If has been constructed from a string which begins with an
            // URI-like string (like http:\\) get the URL that is passed in
            // and swap the protocol for http so that a URL can be set up;
            // otherwise, treat the URI as an opaque string
            
            String rest = pda.substring( index );
            if ( rest.startsWith( ":/" ) ) {
                // replace protocol with http so it can be used by URL functions
                pda = new StringBuffer("http").append(rest).toString();
                // Text that java.net.URL rejects propagates as MalformedURLException to the
                // constructor.
                m_mungedUrl = new URL(pda);
            } else {
                m_opaquePart = rest.substring(1);
            }
            
        } else {
            m_scheme = null;
            m_mungedUrl = null;
            m_opaquePart = pda;
        }
    }

    /** 
     * {@inheritDoc}
     */
    public XmlUberType getUberType() {
        return UT.URI_REFERENCE;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.AbstractXmlPrimitiveType#getTypeName()
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEqualOrDerived(ExpandedName declaredTypeExpandedName) {
        if (declaredTypeExpandedName.equals(NAME)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isUnknownType() {
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    public String castAsString() {
        return toStringValue();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getSerializedForm(NamespaceToPrefixResolver resolver) {
        return toStringValue();
    }
    
    /**
     * {@inheritDoc}
     */
    public String getLegacySerializedForm(SerializationContext context) {
        return toStringValue();
    }

    /**
     * {@inheritDoc}
     */
    public String getSerializedForm(SerializationContext context) {
        return toStringValue();
    }

    /**
     * {@inheritDoc}
     */
    public XmlTypedValue getRequiredInScopeNamespaces(
            SerializationContext scope) {
        return EmptyXmlTypedValue.getInstance();
    }

    /**
     * {@inheritDoc}
     */
    public boolean containsNewLineChar() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isWhitespace() {
        return false;
    }
    
    /**
     * {@inheritDoc}
     */
    public int length() {
        return toStringValue().length();
    }

    /**
     * Constructor that creates a URI from its string form.
     */    
    public XsAnyURI(String uri) throws MalformedURLException {
        rawValue = uri;
        parse(uri);
    }

    public XsAnyURI(String protocol, String host, int port, String file) 
    	throws MalformedURLException {
        m_scheme = protocol;
        // The protocol is recorded as given. The URL itself is always built with "http".
        m_mungedUrl = new URL("http", host, port, file);
        rawValue = null;
    }
    
    public XsAnyURI(String protocol, String host, String file) 
    	throws MalformedURLException {
        this(protocol, host, -1, file);
    }
    
    public XsAnyURI(XsAnyURI base, String val)
    	throws MalformedURLException {    
        
        // A ':' counts as a scheme separator unless a '/' appears before it.
        // For example, "a/b:c" is resolved as a relative path.
        int scheme = val.indexOf(':');
        int indexSlash = val.indexOf('/');
        // See if URI string has scheme separator before any path section.
        if ((scheme != -1) && (indexSlash < 0 || indexSlash > scheme)) {
            // Different scheme than the base (or opaque base): parse the string on its own.
            if (base.isOpaque() || !base.getProtocol().equals(val.substring(0, scheme))) {
	            rawValue = val;
	            parse(val);
            } else {
                // Protocol has not changed: replace it with 'http:'
                // and resolve against the base url
                m_scheme = base.m_scheme;
                // Same scheme: it is swapped for "http" so java.net.URL can resolve val against
                // the base's munged URL.
                val = new StringBuffer("http").append(val.substring(scheme)).toString();
                m_mungedUrl = new URL(base.m_mungedUrl, val);
                rawValue = null;
            }
        } else {
            // No separator, either a path or just some other string.
            m_scheme = base.m_scheme;
            // With an opaque base, base.m_mungedUrl is null, so val must then parse as an absolute
            // URL by itself.
            m_mungedUrl = new URL(base.m_mungedUrl, val);
            rawValue = null;
        }
    }

	public XsAnyURI(URL mungedUrl) {
		rawValue = null;
		m_mungedUrl = mungedUrl;
		// The URL's own protocol becomes the scheme. The URL is kept as given, and toStringValue
		// rebuilds the prefix from m_scheme.
		m_scheme = m_mungedUrl.getProtocol();
	}
}
