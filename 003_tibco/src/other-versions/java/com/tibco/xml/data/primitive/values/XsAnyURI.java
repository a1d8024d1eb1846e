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
 * Implementation of xs:anyURI in XML data model.
 */
public class XsAnyURI extends AbstractXmlAtomicValue {

    public static final ExpandedName NAME = ExpandedName.makeName(
            "http://www.w3.org/2001/XMLSchema",
            "anyURI");



    /**
     * rawValue is non-null only for instances built by parsing a string. In that case equals,
     * hashCode and toString use it directly.
     */
    private final String rawValue; // if non-null, the string is canonical

    /**
     * Hierarchical URIs are held as a URL with scheme "http" so java.net.URL can parse any scheme.
     * The real scheme lives in m_scheme. Opaque URIs have no URL and use m_opaquePart instead.
     */
    protected URL m_mungedUrl; // m_mungedUrl == null means that m_scheme or m_opaquePart is mandatory
    protected String m_scheme;
    protected String m_opaquePart;


    public XsAnyURI(String s) throws MalformedURLException {
        rawValue = s;
        parse(rawValue);
    }



    /** Construct a designated HTTP uri by scheme, host, port and path. Scheme need not be "http". */
    public XsAnyURI(String scheme, String host, int port, String path) throws MalformedURLException {
        m_scheme = scheme;
        // The "http" protocol lets schemes without a URL handler be stored. buildString puts
        // m_scheme back in front.
        m_mungedUrl = new URL("http", host, port, path);
        rawValue = null;
    }



    public XsAnyURI(String scheme, String host, String path) throws MalformedURLException {
    	this(scheme, host, -1, path);
    }



    /** Create a partial uri for resolving against a base uri. */
    public XsAnyURI(XsAnyURI baseURI, String relativeValue) throws MalformedURLException {
    	int colon = relativeValue.indexOf(":");
    	int slash = relativeValue.indexOf("/");
    	// With no colon, or a slash before the first colon (e.g. "a/b:c"), the value has no scheme
    	// of its own and is resolved against the base URL.
    	if ((colon == -1) || ((slash >= 0) && (slash < colon))) {
    		// the relative value does not specify a new scheme, so resolve keeping current scheme
    		m_scheme = baseURI.m_scheme;
    		m_mungedUrl = new URL(baseURI.m_mungedUrl, relativeValue);
            rawValue = null;
    	} else if (!baseURI.isOpaque()) {
    		// the base represents a non-opaque url
    		String prefix = baseURI.getProtocol();
    		if (prefix.equals(relativeValue.substring(0,colon))) {
    			// relative value has the same scheme, so we can use the base URL
	    		m_scheme = baseURI.m_scheme;
    			// The same scheme is swapped for "http" so it resolves against the base. For
    			// example, "foo:/a/b" becomes "http:/a/b".
    			String newPath = "http" + relativeValue.substring(colon);
    			m_mungedUrl = new URL(baseURI.m_mungedUrl, newPath);
                rawValue = null;
    		} else {
    			// relative value references a different scheme
                rawValue = relativeValue;
                parse(rawValue);
    		}
    	} else {
    		// base is opaque and the value takes precedence in this construction; treat as absolute
            rawValue = relativeValue;
            parse(rawValue);
    	}
    	
    }



    public XsAnyURI(URL url) {
        rawValue = null;
        m_mungedUrl = url;
        m_scheme = url.getProtocol();
    }



    public String getQuery() {
    	return (m_mungedUrl == null ? null : m_mungedUrl.getQuery());
    }
    public String getPath() {
    	return (m_mungedUrl == null ? null : m_mungedUrl.getPath());
    }
    public String getUserInfo() {
    	return (m_mungedUrl == null ? null : m_mungedUrl.getUserInfo());
    }
    public String getAuthority() {
    	return (m_mungedUrl == null ? null : m_mungedUrl.getAuthority());
    }
    public int getPort() {
    	return (m_mungedUrl == null ? -1 : m_mungedUrl.getPort());
    }
    public String getScheme() {
    	return m_scheme;
    }
    public String getProtocol() {
    	return m_scheme;
    }
    public String getHost() {
    	return (m_mungedUrl == null ? null : m_mungedUrl.getHost());
    }
    public String getFile() {
    	return (m_mungedUrl == null ? null : m_mungedUrl.getFile());
    }
    public String getRef() {
    	return (m_mungedUrl == null ? null : m_mungedUrl.getRef());
    }
    public boolean isOpaque() {
    	if (m_opaquePart != null)
    		return true;
    	return false;
    }
    public String getOpaquePart() {
    	return m_opaquePart;
    }
    /**
     * For "urn:isbn:123" this gives "isbn", and getUrnNss gives "123".
     */
    public String getUrnNid() {
    	if ("urn".equals(m_scheme)) {
    		int index = m_opaquePart.indexOf(":");
    		return m_opaquePart.substring(0,index);
    	}
    	return null;
    }
    public String getUrnNss() {
    	if ("urn".equals(m_scheme)) {
    		int index = m_opaquePart.indexOf(":");
    		return m_opaquePart.substring(index+1);
    	}
    	return null;
    }



    /**
     * Tests this URI for equality with another object.<p>
     *
     * Returns false if the given object is not an <code>XsAnyURI</code>,
     * otherwise compares the raw values, or else the schemes and the URL or opaque parts.<p>
     */
    @Override
    public boolean equals(Object o) {
    	if (!(o instanceof XsAnyURI))
    		return false;
    	XsAnyURI other = (XsAnyURI)o;
    	// An instance parsed from a string only equals another parsed instance. It is never equal
    	// to one built from parts, even if the text matches.
    	if (rawValue != null)
    		return rawValue.equals(other.rawValue);
    	if (other.rawValue != null)
    		return false;
    	if (m_scheme == null) {
    		if (other.m_scheme != null)
    			return false;
    	} else {
    		if (!m_scheme.equals(other.m_scheme))
    			return false;
    	}
		if (m_mungedUrl != null && m_mungedUrl.equals(other.m_mungedUrl)) {
			return true;
		}
		if (m_opaquePart != null && m_opaquePart.equals(other.m_opaquePart)) {
			return true;
		}
		return false;
    }



    /**
     * Generates a hash code for this URI. This method is overloaded to ensure
     * hash codes are consistent with the <code>equals</code> implementation.<p>
     *
     * @return the hash code for the URI
     */
    @Override
    public int hashCode() {
    	// Mirrors equals, which uses either the raw value or the scheme plus URL or opaque part.
    	if (rawValue != null)
    		return rawValue.hashCode();	// exploit canonical case
    	int baseHash;
    	if (m_mungedUrl != null)
    		baseHash = m_mungedUrl.hashCode();
    	else
    		baseHash = m_opaquePart.hashCode();
    	if (m_scheme == null)
    		return baseHash;
    	return baseHash ^ m_scheme.hashCode();
    }



    /**
     * Tests whether the other URI refers to the same file: equal raw values,
     * or schemes equal ignoring case and URLs that refer to the same file.
     */
    public boolean sameFile(XsAnyURI other) {
		if (rawValue != null && rawValue.equals(other.rawValue))
			return true;
    	if (m_scheme == null) {
    		if (other.m_scheme != null)
    			return false;
    	} else {
    		if (!m_scheme.equalsIgnoreCase(other.m_scheme))
    			return false;
    	}
    	if (m_mungedUrl != null && m_mungedUrl.sameFile(other.m_mungedUrl)) {
    		return true;
    	}
    	// assume non-file based urls do not have the "sameFile" concept
    	return false;
    }



    /**
     * Returns a <code>String</code> representation of this URI.<p>
     *
     * @return a <code>String</code> representation of the URI
     */
    @Override
    public String toString() {
    	return buildString();
    }
    private final String buildString() {
    	if (rawValue != null)
    		return rawValue;
    	if (isOpaque())
    		if (m_scheme != null)
                return m_scheme + ":" + m_opaquePart;
    		else
    			return m_opaquePart;
    	String externalForm = m_mungedUrl.toString();
    	// replace "http" from the front with the canonical protocol
    	int colonIndex = externalForm.indexOf(':');
    	return m_scheme + externalForm.substring(colonIndex);
    }
    public String toExternalForm() {
        return buildString();
    }



    protected void parse(String value) throws MalformedURLException {
		int colon = value.indexOf(':');
		if (colon != -1) {
			m_scheme = value.substring(0, colon);
			// restOfValue keeps the leading colon. ":/" marks a hierarchical URI; otherwise the
			// colon is stripped to form the opaque part.
			String restOfValue = value.substring(colon);
			if (restOfValue.startsWith(":/")) {
				// hierarchical uri - parse it as an http URL
				String newPath = "http" + restOfValue;
				m_mungedUrl = new URL(newPath);
			} else {
				// opaque uri - save the part after the scheme
				m_opaquePart = restOfValue.substring(1);
			}
		} else {
			// no colon - the whole value is the opaque part
			m_scheme = null;
			m_mungedUrl = null;
			m_opaquePart = value;
		}
	}


    
    @Override
    public XmlUberType getUberType() {
        return UT.URI_REFERENCE;
    }


    @Override
    public ExpandedName getTypeName() {
        return NAME;
    }


    @Override
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(XsAnyURI.NAME)) {
            return true;
    	}
        return false;
    }
    
    @Override
    public boolean isUnknownType() {
        return false;
    }
    

    @Override
    public String castAsString() {
		return buildString();
	}


    @Override
    public String getSerializedForm(NamespaceToPrefixResolver nsctxt) {
		return buildString();
	}


    @Override
    public String getLegacySerializedForm(SerializationContext sctxt) {
		return buildString();
	}


    @Override
    public String getSerializedForm(SerializationContext sctxt) {
		return buildString();
	}


    @Override
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext sctxt) {
		return EmptySequence2.getInstance();
	}


    // uri cannot contain these chars
    @Override
    public boolean containsNewLineChar() {
		return false;
	}


    @Override
    public 	boolean isWhitespace() {
		return false; // uri cannot contain this char
	}


	@Override
	public int length() {
		// The string is rebuilt on every call.
		return buildString().length();
	}



}
