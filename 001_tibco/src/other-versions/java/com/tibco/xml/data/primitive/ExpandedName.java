package com.tibco.xml.data.primitive;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsString;

import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Class to represent an "expanded-name" (namespace-uri?, local-name)
 * per XPath and XQuery data model rules.
 * <p>
 * Expanded names are interned by the static <code>makeName</code> methods,
 * so no two interned names have the same namespace and local name.
 */

public final class ExpandedName extends AbstractXmlAtomicValue implements
												 XmlAtomicValue,
												 Comparable
{
	//Map namespace -> Map local name -> ExpandedName
	private static final HashMap/*<String, Map<String, ExpandedName>>*/ namesByNamespace = new HashMap/*<String, Map<String,ExpandedName>>*/(128);
	/**
	 * Both maps are declared before NAME because NAME's initializer calls makeName. Moving NAME
	 * above them would leave the maps null during class initialization. Names with a null or empty
	 * namespace share this map, keyed by local name alone.
	 */
	private static final HashMap/*<String, ExpandedName>*/ namesWithoutNamespace = new HashMap/*<String, ExpandedName>*/(1024);
	
	private static final int COLON = ':';
	/** The type name of xs:QName */
	public static final ExpandedName NAME = makeName("http://www.w3.org/2001/XMLSchema", "QName");
	/** 
	 * The Java <code>null</code> value and the zero-length java <code>String</code>
	 * are equivilence conventions for representing no namespace-uri for Expanded Names
	 * within an implementation. The implementer may choose either convention
	 * that will be used thought an entire <code>Engine</code> invocation.
	 * <p>If <code>null</code> denoting no namespace, then java.lang.String.intern()
	 * can be used safely without any additional checks
	 * Note: if non-null, then use <code>isNoNameSpaceURI</code> API to validate.
	 */
	public static final String NONAME_NAMESPACE_CONVENTION = null;
	

	/**
	 * Static Instance of an empty array of expanded names
	 */
	public static final ExpandedName[] EMPTY_ARRAY = new ExpandedName[0];

	/**
	 * Namespace URI
	 */
	public final String namespaceURI;

	/**
	 * Local name
	 */
	public final String localName;
	
	/** public API to create an ExpandedName object
	 * @param namespaceURI may be <code>null</code>
	 * @param localName may not be <code>null</code>
	 * @return internalized ExpandedName
	 */
	public static synchronized ExpandedName makeName(String namespaceURI, String localName)
	{
		// Both maps are plain HashMaps shared by all callers, so the method is synchronized on the
		// class. Lookup and insert must happen as one step, or two threads could create two
		// instances for the same name.
		ExpandedName name;

        // An empty namespace is treated like null: makeName("", "a") and makeName(null, "a")
        // return the same instance.
        if(namespaceURI == null || namespaceURI.length() == 0){
        	name = (ExpandedName) namesWithoutNamespace.get(localName);
        	if(name == null){
        		name = new ExpandedName(localName);
				namesWithoutNamespace.put(localName, name);
        	}
        	return name;
        }
        
		HashMap nameMap = (HashMap) namesByNamespace.get(namespaceURI);
		if (nameMap == null) {
			nameMap = new HashMap();
			namesByNamespace.put(namespaceURI, nameMap);
		}

		name = (ExpandedName) nameMap.get(localName);
		if (name == null) {
			name = new ExpandedName(namespaceURI, localName);
			nameMap.put(localName, name);
		}
		return name;
	}
	
	/** public API to create an ExpandedName object without a namespace
	 * @param localName may not be <code>null</code>
	 * @return internalized ExpandedName
	 */
	public static synchronized ExpandedName makeName(String localName)
	{
		ExpandedName name = (ExpandedName) namesWithoutNamespace.get(localName);
		if (name == null) {
			name = new ExpandedName(localName);
			namesWithoutNamespace.put(localName, name);
		}
		return name;
	}
	
	/**
	 * @param literal e.g "ns:foo"
	 * @param nearestScope resolver to perform namespace lookup
	 * @throws XmlAtomicValueParseException if the <code>literal</code> specifies an
	 * invalid prefix mapping. 
	 */
	public static ExpandedName parseExpandedName(String literal, PrefixToNamespaceResolver nearestScope)
		throws XmlAtomicValueParseException
	{
		String localName;
		String prefix;
		// Only a single colon that is not the first character is accepted. "ns:foo" splits into
		// prefix "ns" and local name "foo"; ":foo" and "a:b:c" are rejected.
		int colonPos = literal.indexOf(COLON);
		if (colonPos == -1) {
			localName = literal;
			// An unprefixed literal is resolved through the empty prefix, so it takes the default
			// namespace in scope.
			prefix = "";
		} else {
			if (colonPos == 0) {
				throw new XmlAtomicValueParseException(literal, NAME);
			}
			int nextColonPos = literal.indexOf(COLON, colonPos + 1);
			if (nextColonPos != -1) {
				throw new XmlAtomicValueParseException(literal, NAME);
			}
			
			prefix = literal.substring(0, colonPos);
			localName = literal.substring(colonPos + 1);
		}

		String namespaceURI;
		try {
			namespaceURI = nearestScope.getNamespaceURIForPrefix(prefix);
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
			throw new XmlAtomicValueParseException(literal, NAME, pnfe);
		}
		return makeName(namespaceURI, localName);
	}
	

	public String getNamespaceURI()
	{
		return namespaceURI;
	}

	/**
	 * @return local name specified at creation
	 */

	public String getLocalName()
	{
		return localName;
	}
	
	public String toString()
	{
		return this.getExpandedForm();
	}
	
	public int length() throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException();
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#getSerializedForm(com.tibco.xml.data.primitive.NamespaceToPrefixResolver)
	 */
	public String getSerializedForm(NamespaceToPrefixResolver nearestScope)
	{
		if (namespaceURI == null || namespaceURI.length() == 0 ) {
			return localName;
		} else {
			try {
				String prefixToUse = nearestScope.getPrefixForNamespaceURI(namespaceURI);
				// An empty prefix marks the default namespace, so the local name is written bare.
				if ("".equals(prefixToUse)) {
					return localName;
				} else {
					return QName.format(prefixToUse, localName);
				}
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe) {
				throw wrapNamespaceNotFound(nnfe);
			}
		}
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
	 */
	public String getSerializedForm(SerializationContext nearestScope)
	{
		try {
			return serializeWithContext(nearestScope, XmlUntypedAtomicValue.NAME);
		} catch (XmlAtomicValueCastException cce) {
			throw new RuntimeWrapException(cce);
		}
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext)
	 */
	public String getLegacySerializedForm(SerializationContext nearestScope)
	{
		try {
			return serializeWithContext(nearestScope, XmlUntypedAtomicValue.NAME);
		} catch (XmlAtomicValueCastException cce) {
			throw new RuntimeWrapException(cce);
		}
	}

	
	/**
	 * @return "{namespaceURI}localName", or just the local name when there is no namespace
	 */
	public String getExpandedForm() {
		if (namespaceURI == null || namespaceURI.length() == 0) {
			return localName;
		} else {
			// textStart + namespaceURI + textEnd + value;
			StringBuffer value = new StringBuffer(namespaceURI.length() + localName.length() + 2);
			// The capacity adds 2 for the braces: "urn:x" and "a" give "{urn:x}a", which is 8
			// characters.
			value.append('{');
			value.append(namespaceURI);
			value.append('}');
			value.append(localName);
			return value.toString();
		}
	}
	
	private String serializeWithContext(SerializationContext nearestScope, ExpandedName typeDefName) throws XmlAtomicValueCastException
	{
		if (namespaceURI == null || namespaceURI.length() == 0 ) {
			try {
				// an unprefixed name would pick up a default namespace, so none may be in scope
				String defaultURI = nearestScope.getNamespaceURIForPrefix("");
				// The resolver must follow the same convention. Null means no default namespace
				// and lets the local name through unprefixed. An empty string makes
				// isNoNamespaceURI throw.
				if (!isNoNamespaceURI(defaultURI)) {
					String msg = "default namespace is defined as \""+defaultURI+"\"";
					throw new XmlAtomicValueCastException(this, typeDefName, new Exception(msg));
				}
				return localName;
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
				// With no binding for the empty prefix there is no default namespace, so the bare
				// local name is written.
				return localName;
			}
		} else {
			try {
				String prefixToUse = nearestScope.getPrefixForNamespaceURI(namespaceURI);
				if ("".equals(prefixToUse)) {
					return localName;
				} else {
					return QName.format(prefixToUse, localName);
				}
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe) {
				String msg = "no prefix defined for namespace \""+namespaceURI+"\"";
				throw new XmlAtomicValueCastException(this, typeDefName, new Exception(msg));
			}
		}
	}
	
	
	public int hashCode()
	{
		int hashCode;

		// This agrees with equals(), since equal names hold the same strings. For local name "a"
		// (hash 97) with no namespace the result is 97*31 = 3007. When there is a namespace, its
		// hash is XORed in.
		hashCode = localName.hashCode()*31;
		if (namespaceURI != null) {
			hashCode ^= namespaceURI.hashCode();
		}
		return hashCode;
	}


	public boolean equals(Object object)
	{
		if (object == this) {
			return true;
		} else if (object instanceof ExpandedName) {
			ExpandedName otherQName = (ExpandedName) object;
			// Comparing references is enough because the constructors intern both strings and
			// normalize an empty namespace to null.
			return localName == otherQName.localName
				&& namespaceURI == otherQName.namespaceURI;
		}
		return false;
	}
	
	public boolean equals(ExpandedName qName)
	{
		if (qName == this) {
			return true;
		} else if (qName == null){
			return false;
		} else {
			return localName == qName.localName
				&& namespaceURI == qName.namespaceURI;
		}
	}
	
	public int compareTo(Object object)
	{
		ExpandedName qName = (ExpandedName) object;
		
		if (qName == this)
		{
			return 0;
		}
		else
		{
			int namespaceComparison;
			
			// Names without a namespace sort before all names with one. Otherwise namespaces are
			// compared first and local names break ties.
			if (namespaceURI == null || namespaceURI.length() == 0)
			{
				if (qName.namespaceURI == null || qName.namespaceURI.length() == 0)
				{
					namespaceComparison = 0;
				}
				else
				{
					return -1;
				}
			}
			else
			{
				if (qName.namespaceURI == null)
				{
					return 1;
				}
				else
				{
					namespaceComparison = namespaceURI.compareTo(qName.namespaceURI);
				}
			}
			
			return namespaceComparison != 0 ? namespaceComparison : localName.compareTo(qName.localName);
		}
	}
	
	public QName getQName(NamespaceToPrefixResolver nearestScope){
		QName qName;
		if (namespaceURI == null || namespaceURI.length() == 0 ) {
			qName = new QName("", localName);
		} else {
			try {
				String prefixToUse = nearestScope.getPrefixForNamespaceURI(namespaceURI);
				qName = new QName(prefixToUse, localName);
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe) {
				throw wrapNamespaceNotFound(nnfe);
			}
		}
		return qName;
	}
	
	/** Create a QName for serialization
	 * @param nearestScope
	 * @param nodeKind
	 * @return QName for usage in serialization
	 */
	public QName getQName(NamespaceResolver nearestScope, XmlNodeKind nodeKind){
		QName qName;
		//common case
		if(nodeKind == XmlNodeKind.ELEMENT){
			if (namespaceURI == null || namespaceURI.length() == 0) {
				qName = new QName("", localName);
			} else {
				try {
					// An element name is written without a prefix only when the default namespace
					// in scope is its own namespace. In every other case a bound prefix is looked
					// up.
					String nearestURI = nearestScope.getNamespaceURIForPrefix("");
					if (nearestURI == null){
						try {
							String prefix = nearestScope.getPrefixForNamespaceURI(namespaceURI);
							qName = new QName(prefix, localName);
						} catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe) {
							throw wrapNamespaceNotFound(nnfe);
						}
					} else if (isSameNamespaceURI(nearestURI, namespaceURI)){
						qName = new QName("", localName);
					} else {
						try {
							String prefix = nearestScope.getPrefixForNamespaceURI(namespaceURI);
							qName = new QName(prefix, localName);
						} catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe) {
							throw wrapNamespaceNotFound(nnfe);
						}
					}
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
					// The resolver must answer for the empty prefix and return null when no
					// default is declared. Throwing here is treated as a broken resolver.
					final String msg = "NamespaceResolver "+nearestScope.getClass().getName()+
										" violating invariant for getNamespaceURIForPrefix(\"\")"+
										" by throwing PrefixNotFoundException";
					throw new RuntimeException(msg);
				}  	
			}
		//less common cases
		} else if (nodeKind == XmlNodeKind.ATTRIBUTE){
			if (namespaceURI == null || namespaceURI.length() == 0 ) {
				qName = new QName("", localName);
			} else {
				try {
					String prefix = nearestScope.getPrefixForNamespaceURI(namespaceURI);
					qName = new QName(prefix, localName);
				} catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe) {
					throw wrapNamespaceNotFound(nnfe);
				}
			}
		} else if (nodeKind == XmlNodeKind.NAMESPACE){
			// For a namespace node the local name is the prefix. An empty one gives the default
			// declaration "xmlns"; otherwise the result is "xmlns:prefix".
			if(localName.length() == 0){
				qName = new QName("", "xmlns");
			}else{
				qName = new QName("xmlns", localName);
			}
		} else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION){
			qName = new QName("", localName);
		} else {
			throw new IllegalArgumentException("nodeKind='"+nodeKind+"'");
		}
		return qName;
	}
	

	public boolean isNoNamespace()
	{
		return   (namespaceURI == null
			   || namespaceURI.length() == 0);
	}
	
	/** 
	 * @param expandedName formatted as "{nsuri}localName" or "localName"
	 * @return new expanded name
	 */
	public static ExpandedName parse(String expandedName){
		// "{urn:x}a" yields the tokens "urn:x" and "a", while "a" yields one token and no
		// namespace. An empty string has no token, so nextToken() throws NoSuchElementException.
		StringTokenizer tokenizer = new StringTokenizer(expandedName, "{}", false);
		String stringOne = tokenizer.nextToken();
		String stringTwo = null;
		if(tokenizer.hasMoreTokens()){
			stringTwo = tokenizer.nextToken();
		}
		if(stringTwo == null){
			return makeName(stringOne);
		} else {
			return makeName(stringOne, stringTwo);
		}
	}
	
	public XmlUberType getUberType() {
		return UT.QNAME;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#getTypeName()
	 */
	public ExpandedName getTypeName()
	{
		return NAME;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
	 */
	public String castAsString()
	{
		return getExpandedForm();
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsQName(com.tibco.xml.data.primitive.PrefixToNamespaceResolver)
	 */
	public ExpandedName castAsQName(PrefixToNamespaceResolver nearestScope)
	{
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#getRequiredInScopeNamespaces(com.tibco.xml.data.primitive.SerializationContext)
	 */
	public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext nearestScope)
	{
		if(namespaceURI == null || namespaceURI.length() == 0 ){
			// A name without a namespace needs no declaration, so a zero-length string is
			// returned.
			return XsString.ZERO_LENGTH;
		} else {
			// TODO ensure that no conflict arises if the namespaceURI is already in-scope
			return new XsString(namespaceURI);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public boolean isEqualOrDerived(ExpandedName expandedName)
	{
		return expandedName.equals(NAME);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#isUnknownType()
	 */
	public boolean isUnknownType()
	{
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#containsNewLineChar()
	 */
	public boolean containsNewLineChar()
	{
		// QNames/Expanded names cannot store newlines.
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#isWhitespace()
	 */
	public boolean isWhitespace()
	{
		// QNames/Expanded names cannot store whitespace.
		return false;
	}
	
	/**
	 * Interned instances are obtained through the static <code>makeName</code> methods
	 * @param namespaceURI may be <code>null</code>
	 * @param localName may be <code>null</code>
	 */
	public ExpandedName(String namespaceURI, String localName)
	{
		// An empty namespace is stored as NONAME_NAMESPACE_CONVENTION, which is null, and both
		// strings are interned. equals() and hashCode() rely on this. Instances built directly
		// with a constructor are therefore equal to interned ones with the same parts.
		this.namespaceURI = namespaceURI == null ? NONAME_NAMESPACE_CONVENTION : namespaceURI.length() == 0 ? NONAME_NAMESPACE_CONVENTION : namespaceURI.intern();
		this.localName = localName != null ? localName.intern() : null;
	}
	
	public ExpandedName(String localName) {
		this.namespaceURI = NONAME_NAMESPACE_CONVENTION;
		this.localName = localName.intern();
	}
	
	public static boolean isSameNamespaceURI(String namespaceURI1, String namespaceURI2) {
		if(isNoNamespaceURI(namespaceURI1)){
			return isNoNamespaceURI(namespaceURI2);
		} else if (isNoNamespaceURI(namespaceURI2)){
			return false;
		}
		return namespaceURI1.equals(namespaceURI2);
	} 
		

	/**
	 * Under the null convention an empty string is rejected with IllegalArgumentException rather
	 * than read as no namespace. Callers must pass URIs already normalized to null.
	 */
	public static boolean isNoNamespaceURI(String namespaceURI) {
		if(NONAME_NAMESPACE_CONVENTION == null){
			if(namespaceURI == null){
				return true;
			} else if (namespaceURI.length() == 0) {
				throw new IllegalArgumentException("Using the null URI convention, namespaceURI \""+
					namespaceURI+"\" is not normalized");
			} else {
				return false;
			}
		} else {
			if(namespaceURI == null){
				throw new IllegalArgumentException("Using the empty string URI convention, namespaceURI \""+
					namespaceURI+"\" is not normalized");
			} else {
				return NONAME_NAMESPACE_CONVENTION.equals(namespaceURI);
			}
		}
	}
	
	private RuntimeException wrapNamespaceNotFound(NamespaceToPrefixResolver.NamespaceNotFoundException nmfe) {
		return new RuntimeWrapException("prefix mapping for namespace-uri \""+nmfe.getNamespaceURI()+
			"\" not found when serializing xs:QName('"+getExpandedForm()+"')", nmfe);
	}
}
