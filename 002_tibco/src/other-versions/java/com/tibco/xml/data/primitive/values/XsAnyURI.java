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
 * An <code>anyURI</code> value. Non-opaque URIs are parsed by
 * java.net.URL with their scheme replaced by "http".
 */
public class XsAnyURI extends AbstractXmlAtomicValue {
	
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","anyURI");
	
	/*
	 * A non-opaque URI, parsed with its scheme replaced by "http".
	 */
	protected URL m_mungedUrl;
	
	/*
	 * The real scheme; m_mungedUrl always carries "http" instead.
	 */
	protected String m_scheme;
	
	/*
	 * If it is opaque, the opaquepart is all thats saved.
	 * Whether it is a urn is only checked when getUrnNid/ getUrnNss is called.
	 */
	protected String m_opaquePart;

	/*
	 * The original text when the value was parsed from a string, otherwise null.
	 */
	private final String rawText;
	
	/**
	 * Keeps the text as given; equals, hashCode and the string forms then use that text rather
	 * than the parsed parts.
	 */
	public XsAnyURI(String aParse) throws MalformedURLException {
		rawText = aParse;
		parse(aParse);
	}
	
	public XsAnyURI(String aScheme,
			String aHost,
			int aPort,
			String aFile) throws MalformedURLException {
		m_scheme = aScheme;
		// Building the URL with "http" lets java.net.URL accept any scheme name, even one it has
		// no handler for; the real scheme lives only in m_scheme.
		m_mungedUrl = new URL("http",aHost, aPort, aFile);
		rawText = null;
	}
	
	public XsAnyURI(String aScheme,
			String aHost,
			String aFile) throws MalformedURLException {
		this(aScheme, aHost, -1, aFile);
	}
	
	public XsAnyURI(XsAnyURI context, String possiblyRelative) throws MalformedURLException {
		int indexOfPossColon = possiblyRelative.indexOf(':');
		int indexOfPossSlash = possiblyRelative.indexOf('/');
		
		// Relative when there is no colon, or a slash comes before the first colon: "docs/a.xml"
		// and "a/b:c" both resolve against the context.
		if (indexOfPossColon == -1 || (indexOfPossSlash >= 0 && indexOfPossSlash < indexOfPossColon) ) {
			// relative to the context
			m_scheme = context.m_scheme;
			m_mungedUrl = new URL(context.m_mungedUrl, possiblyRelative);
			rawText = null;
			return;
		}
			
		// The scheme match is case-sensitive, so "FOO:x" against a "foo" context is parsed on its
		// own below.
		if (!context.isOpaque() &&
				context.getProtocol().equals(
						possiblyRelative.substring(0,indexOfPossColon))) {
			//Within same scheme via 'http'.
			m_scheme = context.m_scheme;
			// Swapping the scheme for "http" lets URL resolve "foo:x/y" against the context's
			// munged "http" URL as a same-scheme reference.
			String newRel = "http" + possiblyRelative.substring(indexOfPossColon);
			m_mungedUrl = new URL(context.m_mungedUrl,newRel);
			rawText = null;
			return;
		}
		
		// different scheme: parse on its own
		rawText = possiblyRelative;
		parse(possiblyRelative);
	}
	
	/**
	 * The URL is kept as given, so here m_mungedUrl carries its real protocol rather than "http".
	 */
	public XsAnyURI(URL aUrl) {
		rawText = null;
		m_mungedUrl = aUrl;
		m_scheme = aUrl.getProtocol();
	}

	/**
	 * Returns encoded query part or <code>null</code>
	 */
	public String getQuery() {
		return m_mungedUrl == null ? null : m_mungedUrl.getQuery();
	}

	/**
	 * Returns encoded path or <code>null</code>.
	 */
	public String getPath() {
		return m_mungedUrl == null ? null : m_mungedUrl.getPath();
	}
	
	/**
	 * Returns encoded user info or <code>null</code>.
	 */
	public String getUserInfo() {
		return m_mungedUrl == null ? null : m_mungedUrl.getUserInfo();
	}

	/**
	 * Returns encoded authority or <code>null</code>.
	 */
	public String getAuthority() {
		return m_mungedUrl == null ? null : m_mungedUrl.getAuthority();
	}

	/**
	 * Returns URI port or <code>-1</code>.
	 */
	public int getPort() {
		return m_mungedUrl == null ? -1 : m_mungedUrl.getPort();
	}
	
	/**
	 * Returns URI scheme or <code>null</code>.
	 */
	public String getScheme() {
		return m_scheme;
	}

	/**
	 * Returns URI scheme or <code>null</code>.
	 */
	public String getProtocol() {
		return m_scheme;
	}
	
	/**
	 * Returns URI host or <code>null</code>.
	 */
	public String getHost() {
		return m_mungedUrl == null ? null : m_mungedUrl.getHost();
	}
	
	/**
	 * Returns encoded file part or <code>null</code>
	 */
	public String getFile() {
		return m_mungedUrl == null ? null : m_mungedUrl.getFile();
	}
	
	/**
	 * Returns the reference or <code>null</code>
	 */
	public String getRef() {
		return m_mungedUrl == null ? null : m_mungedUrl.getRef();
	}
	
	public boolean isOpaque() {
		if (m_opaquePart != null) {
			return true;
		}
		return false;
	}
	
	public String getOpaquePart() {
		return m_opaquePart;
	}
	
	/**
	 * Only an exact, case-sensitive "urn" scheme qualifies; "urn:isbn:123" gives NID "isbn".
	 */
	public String getUrnNid() {
		if ("urn".equals(m_scheme)) {
			// got to be opaque
			int nidEnd = m_opaquePart.indexOf(":");
			return m_opaquePart.substring(0,nidEnd);
		}
		return null;
	}
	
	public String getUrnNss() {
		if ("urn".equals(m_scheme)) {
			// got to be opaque
			int nidEnd = m_opaquePart.indexOf(":");
			// For "urn:isbn:123" this is "123"; with no colon in the opaque part, nidEnd+1 is 0
			// and the whole part is returned.
			return m_opaquePart.substring(nidEnd+1);
		}
		return null;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object aObj) {
		// piggyback on URL
		if (aObj instanceof XsAnyURI) {
			XsAnyURI other = (XsAnyURI) aObj;
			
			// When either side keeps raw text, only the raw texts are compared, so a parsed value
			// never equals one built from parts.
			if (rawText != null) {
				return rawText.equals(other.rawText);
			}
			if (other.rawText != null) {
				return false;
			}
			if (this.m_scheme == null) {
				if (other.m_scheme != null) {
					return false;
				}
			} else {
				if (!this.m_scheme.equals(other.m_scheme)) {
					return false;
				}
			}
			
			// everything valid so far. try to equal urls/opaqueparts
			if ( (m_mungedUrl != null && m_mungedUrl.equals(other.m_mungedUrl)) ||
					(m_opaquePart != null && m_opaquePart.equals(other.m_opaquePart)) ) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Mirrors equals: raw-text values hash only the text.
		if(rawText!=null){
			return rawText.hashCode();
		}
		
		int url = m_mungedUrl != null ? m_mungedUrl.hashCode() : m_opaquePart.hashCode();
		return m_scheme==null ? url : url ^ m_scheme.hashCode();
	}

	/**
	 * Compares just the files
	 */
	public boolean sameFile(XsAnyURI aOther) {
		// Matching raw text short-circuits; opaque values can only match this way, since they have
		// no URL.
		if (rawText != null && rawText.equals(aOther.rawText)){
			return true;
		}
		
		//schemes
		if (this.m_scheme == null) {
			if (aOther.m_scheme != null) {
				return false;
			}
		} else {
			// Unlike equals, schemes compare here without regard to case.
			if (!this.m_scheme.equalsIgnoreCase(aOther.m_scheme)) {
				return false;
			}
		}
		
		// URL.sameFile ignores the fragment.
		if (m_mungedUrl != null && m_mungedUrl.sameFile(aOther.m_mungedUrl)) {
			return true;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return formatValue();
	}
	private final String formatValue(){
		if(rawText!=null){
			return rawText;
		}
		
		if (isOpaque()) {
			if (m_scheme != null) {
				return m_scheme + ":" + m_opaquePart; 
			} else {
				return m_opaquePart;
			}
		} else {
			// put the real scheme back in place of "http"
			String mungedScheme = m_mungedUrl.toString();
			int scheme = mungedScheme.indexOf(':');
			return m_scheme + mungedScheme.substring(scheme);
		}
	}
	
	public String toExternalForm() {
		return formatValue();
	}
	
	protected void parse(String aString) throws MalformedURLException {
		// Splits at the first colon. "mailto:a@b" becomes scheme "mailto" with opaque part "a@b";
		// "abc" becomes an opaque part with a null scheme.
		int scheme = aString.indexOf(':');
		
		if (scheme != -1) {
			m_scheme = aString.substring(0, scheme);
			String rel = aString.substring(scheme);
			// Only a slash right after the colon marks a hierarchical URI; "file:/x" is parsed as
			// "http:/x".
			if (rel.startsWith(":/")) {
				rel = "http" + rel;
				m_mungedUrl = new URL(rel);
			} else {
				m_opaquePart = rel.substring(1);
			}
		} else {
			m_scheme = null;
			m_mungedUrl = null;
			m_opaquePart = aString;
		}
	}
	
	/**
	 * Get the primitive type that is the uber type for this atomic value.
	 * Uber types are those fundamental types defined by the
	 * <a href="http://www.w3.org/TR/xmlschema-2/#built-in-primitive-datatypes" target="spec">
	 * <code>XML Schema Part 2: Datatypes</code> specification.</a>
	 * In most cases this is the defined uber type.
	 * For qname with a bad prefix, and unknown primitives it is the unknown type.
	 * 
	 * @return the primitive type (uber type) of the atomic value.
	 */
	public XmlUberType getUberType() {
		return UT.URI_REFERENCE;
	}

	/**
	 * Get the <em>effective datatype</em> of this value.
	 * For qnames with bad prefixes, this will be the unknown type.
	 * @return the expanded name of the <em>effective datatype</em> of this value.
	 */
	public ExpandedName getTypeName() {
		return NAME;
	}

	/**
	 * Check whether the (data) type of this value is equal to or derived
	 * from a given datatype.  Unknown types are never equal to any known
	 * type.  See:
	 * <a href="http://www.w3.org/TR/xmlschema-2/#isDerivedFrom" target="spec">
	 * <code>http://www.w3.org/TR/xmlschema-2/#isDerivedFrom</code></a>.
	 *
	 * @param  aType  the datatype to be checked for equality or derivation.
	 * @return <code>true</code> if the (data) type of this value is equal to
	 *         or derived from the given type.
	 */
	public boolean isEqualOrDerived(ExpandedName aType) {
		// Only anyURI itself matches; no derived type names are accepted.
		return aType.equals(NAME);
	}

	/**
	 * Check if this XmlTypedValue is of the special &quot;unknown type&quot;.
	 * @return <code>true</code> if this XmlTypedValue is of the special
	 * &quot;unknown type&quot;, <code>false</code> otherwise.
	 */
	public boolean isUnknownType() {
		return false;
	}

	/**
	 * Casts this atomic value to the string representation of its value.
	 * The string cast of an unknown type is the unknown representation.
	 *
	 * @return the value as a string.
	 */
	public String castAsString() {
		return formatValue();
	}

	/**
	 * Return the serialized string form of the value.
	 * 
	 * @return the serialized string form of the value.
	 */
	public String getSerializedForm(NamespaceToPrefixResolver aContext) {
	    String raw = formatValue();
		return raw;
	}

	@Override
	public String getLegacySerializedForm(SerializationContext aContext) {
		String raw = formatValue();
		return raw;
	}

    public String getSerializedForm(SerializationContext aContext) {
		String raw = formatValue();
		return raw;
	}

  public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext aContext) {
    return EmptySequence.getInstance();
  }

	/**
   * Does this value contain the new line character ('\n')?
   * @return <code>true</code> if this value contains the new line character
   *      ('\n'), <code>false</code> otherwise.
   */
	public boolean containsNewLineChar() {
	  return false;
	}

  /**
   * Is this a whitespace value?
   * @return <code>true</code> if this value contains whitespace only.
   */
	public boolean isWhitespace() {
	  return false;
	}

	/**
   * Get the length.
   * @return the length.
   */
	@Override
	public int length() {
		// This is the length of the formatted text, so it equals the raw text length when raw text
		// was kept.
		return formatValue().length();
	}
}
