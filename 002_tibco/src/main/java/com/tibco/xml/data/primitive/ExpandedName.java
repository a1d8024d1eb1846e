package com.tibco.xml.data.primitive;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsString;

import java.util.StringTokenizer;

/**
 * An XML name expanded with namespace URI: {namespaceURI}localName.
 * These are immutable.
 */
public final class ExpandedName extends AbstractXmlAtomicValue
    implements XmlAtomicValue, Comparable {
    
    /**
     * Alias for getNamespaceURI().
     */
    public final String namespaceURI;
    
    /**
     * Alias for getLocalName().
     */
    public final String localName;
    
    /**
     * 0x3A is ':', the prefix separator in a lexical QName.
     */
    private static final int COLON_CHAR = 0x3A;
    
    public static ExpandedName makeName(String namespaceURI, String localPart) {
        return new ExpandedName(namespaceURI, localPart);
    }
    
    public static ExpandedName makeName(String localPart) {
        return new ExpandedName(localPart);
    }
    
    // The type name xs:QName
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "QName");
    
    /**
     * The ExpandedName namespace URI-representation convention of an XML node
     * in a no namespace URI. The current value is null.
     *
     * @see java.lang.String#equals(java.lang.Object)
     */
    public static final String NONAME_NAMESPACE_CONVENTION = null;

    public static final ExpandedName[] EMPTY_ARRAY = new ExpandedName[0];

    
    /**
     * localPart must not be null, because interning it would throw NullPointerException.
     */
    public ExpandedName(String localPart) {
        namespaceURI = NONAME_NAMESPACE_CONVENTION;
        this.localName = localPart.intern();
    }
    
    /**
     * A null or empty namespace URI is stored as NONAME_NAMESPACE_CONVENTION (null). Every
     * no-namespace name therefore looks the same, and isNoNamespaceURI never sees "". Both parts
     * are interned, and a null localPart stays null.
     */
    public ExpandedName(String namespaceURI, String localPart) {
        this.namespaceURI =
            namespaceURI==null ? NONAME_NAMESPACE_CONVENTION :
                namespaceURI.length()==0 ? NONAME_NAMESPACE_CONVENTION :
                    namespaceURI.intern();
        this.localName = (localPart!=null) ? localPart.intern() : null;
    }
    
    /**
     * @param stringVal The string value to parse e.g. "ns-uri-prefix:local-name"
     * @param namespaceResolver The object used to convert namespace-prefix -> namespace-uri 
     * @return ExpandedName the parsed expanded local-name.
     * @throws XmlAtomicValueParseException if not locally well-formed, i.e no prefix 
     *         registered or misplaced colons.
     */
    public static ExpandedName parseExpandedName(String stringVal, PrefixToNamespaceResolver namespaceResolver)
        throws XmlAtomicValueParseException {
        
        // Splits a lexical QName at its single colon. "xs:int" gives prefix "xs" and local name
        // "int". "int" gives prefix "", which is resolved as the default namespace. ":int" and
        // "a:b:c" are rejected.
        String prefix;
        String localpart;
        int colon = stringVal.indexOf(COLON_CHAR);
        if (colon == -1) {                             // "name" no prefix => prefix="" (i.e. default namespace)
            prefix = "";
            localpart = stringVal;
        }
        else if (colon == 0) {                  // ":name" no prefix but contains a colon
            // no prefix is an error; QName's must be sized 1 before and 1 after the colon
            throw new XmlAtomicValueParseException(stringVal, NAME);
        }
        else if (stringVal.indexOf(COLON_CHAR, colon+1) != -1) { // "pre:name:rest" more than one colon is an error
            throw new XmlAtomicValueParseException(stringVal, NAME);
        }
        else {
            prefix = stringVal.substring(0, colon);           // "prefix:name" has a prefix
            localpart = stringVal.substring(colon+1);
        }
        
        try {
            // The resolved URI passes through makeName, so a "" result becomes no namespace. An
            // unknown prefix is reported as an xs:QName parse error, with the lookup failure as
            // its cause.
            String uri = namespaceResolver.getNamespaceURIForPrefix(prefix);
            ExpandedName name = makeName(uri, localpart);
            return name;
        }
        catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            throw new XmlAtomicValueParseException(stringVal, NAME, e);
        }
    }
    
    /**
     * @return The namespace of this name.
     */
    public String getNamespaceURI() {
        return namespaceURI;
    }
    
    /**
     * @return The local name part of this name.
     */
    public String getLocalName() {
        return localName;
    }
    
    /**
     *  @return The "expanded" (not lexical) form of this name: 
     *  "{namespaceURI}localName" or just "localpart" if namespace is null
     */
    public String toString() {
        return getExpandedForm();
    }
    
    public int length() throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /**
     * Get the serialized String representation of this value using the given resolver.
     * This will lexicalize to <code>"prefix-foo:localPartBar"</code>.
     * @see com.tibco.xml.data.primitive.ExpandedName#getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getSerializedForm(NamespaceToPrefixResolver nsResolver) {
        // Unlike the SerializationContext form, this does not check the default namespace. A
        // no-namespace name is written bare even when a default namespace is bound.
        if (namespaceURI==null || namespaceURI.length()==0) {
            return localName;
        }
        else {
            try {
                String prefix = nsResolver.getPrefixForNamespaceURI(namespaceURI);
                if ("".equals(prefix)) {
                    return localName;
                }
                else {
                    return QName.format(prefix, localName);
                }
            }
            catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                // A namespace with no prefix mapping cannot be written lexically. The failure is
                // made unchecked because this method declares no exception.
                throw toRuntimeException(e);
            }
        }
    }


    /**
     * Get the serialized String representation of this value. This will lexicalize to one of
     * 
     * <ol>
     * <li><code>"prefix-foo:localPartBar"</code> if a prefix is mapped to its namespace uri</li>
     * <li><code>"localPartBar"</code> if it has no namespace uri or its namespace uri is mapped to the empty prefix</li>
     * </ol>
     * 
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getSerializedForm(SerializationContext context) {
        // example: {"",foo} is lexicalized as "foo" only if default namespace uri is "" (no namespace)
        try {
            // Wrapped unchecked because this method declares no checked exception.
            return serializeWithContext(context, XmlUntypedAtomicValue.NAME);
        }
        catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getLegacySerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getLegacySerializedForm(SerializationContext context) {
        // Produces exactly the same string as getSerializedForm(SerializationContext).
        try {
            return serializeWithContext(context, XmlUntypedAtomicValue.NAME);
        }
        catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * Get the expanded-qname-string representation of this ExpandedName.
     * This is of the form "{namespace-name}local-name".
     *
     * @return the String "{" + this namespace URI + "}" + this local name
     * @see #getSerializedForm(com.tibco.xml.data.primitive.SerializationContext)
     */
    public String getExpandedForm() {
        // A no-namespace name gives the bare local name with no "{}", which parse reads back as a
        // no-namespace name.
        if (namespaceURI == null || namespaceURI.length() == 0) {
            return localName;
        }
        else {
            // Capacity is both parts plus 2 for the braces. For example, "{urn:foo}bar" is 7 + 3 +
            // 2 = 12 characters.
            StringBuffer expanded = new StringBuffer(namespaceURI.length() +
                                                     localName.length() + 2);
            expanded.append('{');
            expanded.append(namespaceURI);
            expanded.append('}');
            expanded.append(localName);
            return expanded.toString();
        }
    }


    //====================================================================

    private String serializeWithContext(SerializationContext context, ExpandedName typeName)
        throws XmlAtomicValueCastException {

        // An unprefixed name is read in the default namespace. A no-namespace name can therefore
        // be written bare only when no default namespace is bound. For example, {}foo written as
        // "foo" under default "urn:x" would read back as {urn:x}foo, hence the cast exception. The
        // context must answer null, not "", for an unbound default, or isNoNamespaceURI throws
        // IllegalArgumentException.
        if (namespaceURI==null || namespaceURI.length()==0) {
            // {1} No namespace; only valid if the default namespace is not bound
            try {
                String defaultNS = context.getNamespaceURIForPrefix("");
                if (!isNoNamespaceURI(defaultNS)) {
                    // {1.1} If default mapping prefix is bound to some namespace then signal error
                    Exception cause = new Exception("default namespace is defined as \""+defaultNS+'"');
                    throw new XmlAtomicValueCastException(this, typeName, cause);
                }
                return localName;
            }
            catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // {1.2} No "" prefix mapped, use no namespace
                return localName;
            }
        }

        else {
            // {2}: Namespace; Try to represent the actual namespace URI
            try {
                // An empty prefix means this URI is the default namespace, so the bare local name
                // reads back correctly.
                String prefix = context.getPrefixForNamespaceURI(namespaceURI);
                if ("".equals(prefix)) {
                    return localName;
                }
                else {
                    return QName.format(prefix, localName);
                }
            }
            catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                Exception cause = new Exception("no prefix defined for namespace \""+namespaceURI+'"');
                throw new XmlAtomicValueCastException(this, typeName, cause);
            }
        }
    }

    //====================================================================
    
    public int hashCode() {
        // Multiplying the local name hash by 0x1f (31) before the XOR usually keeps {a}b and {b}a
        // apart. Names equal under equals get equal hashes. localName must be non-null here.
        int hash = localName.hashCode()*0x1f;
        if (namespaceURI != null) hash ^= namespaceURI.hashCode();
        return hash;
    }
    
    public boolean equals(Object name) {
        if (name == this) {
            return true;
        }
        else if (name instanceof ExpandedName) {
            ExpandedName n = (ExpandedName) name;
            // Check localName first
            if (equalOrBothNull(localName, n.localName) &&
                equalOrBothNull(namespaceURI, n.namespaceURI)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }
    
    /**
     * This overload is chosen at compile time for ExpandedName arguments, so it must agree with
     * equals(Object).
     */
    public boolean equals(ExpandedName name) {
        if (name == this) {
            return true;
        }
        else if (name == null) {
            return false;
        }
        else {
            // Check localName first
            if (equalOrBothNull(localName, name.localName) &&
                equalOrBothNull(namespaceURI, name.namespaceURI)) {
                return true;
            }
            else {
                return false;
            }
        }
    }
    
    /**
     * Test for equality between two strings where one or both may be null.
     * 
     * @param str1 A String or null.
     * @param str2 A String or null.
     * @return True if str1 and str2 are equal or both null; false otherwise. 
     */
    private static boolean equalOrBothNull(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }
    
    /**
     * Compares this object with the specified object for order.
     * 
     * @param that the Object to be compared.
     * @return a negative integer, zero, or a positive integer as this
     *         object is less than, equal to, or greater than the
     *         specified object.
     * @throws ClassCastException if the specified object's type prevents it
     *         from being compared to this Object.
     */
    public int compareTo(Object that) {
        // A non-ExpandedName argument throws ClassCastException. No-namespace names sort first,
        // then names order by namespace URI, then by local name. For example: "z" < "{urn:a}a" <
        // "{urn:b}a".
        ExpandedName thatName = (ExpandedName) that;
        
        if (thatName == this) {
            return 0;
        }
        else {
            // Non-qualified (namespace-less) precedes any namespaces
            int result;
            if (namespaceURI == null || namespaceURI.length() == 0) {
                // This: Non-qualified (namespace-less)
                if (thatName.namespaceURI == null || thatName.namespaceURI.length() == 0) {
                    // That: Non-qualified (namespace-less)
                    result = 0;
                }
                else {
                    // That: Qualified
                    result = -1;        // Non-qualified preceeds qualified
                }
            }
            else {
                // This: Qualified
                if (thatName.namespaceURI == null) {
                    // That: Non-qualified (namespace-less)
                    result = 1;     // Non-qualified preceeds qualified
                }
                else {
                    // Compare qualified namespaces
                    result = namespaceURI.compareTo(thatName.namespaceURI);
                }
            }
            return result != 0 ?
                        result : localName.compareTo(thatName.localName);
        }
    }
    
    /**
     * Get the QName corresponding to this expanded name using the given resolver.
     */
    public QName getQName(NamespaceToPrefixResolver nsResolver) {
        if (namespaceURI == null || namespaceURI.length() == 0) {
            return new QName("", localName);
        }
        else {
            try {
                String prefix = nsResolver.getPrefixForNamespaceURI(namespaceURI);
                return new QName(prefix, localName);
            }
            catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                throw toRuntimeException(e);
            }
        }
    }

    /**
     * Get the QName corresponding to this expanded name and this namespace resolver context,
     * depending on the kind of node it names.
     */
    public QName getQName(NamespaceResolver nsResolver, XmlNodeKind nodeKind) {
        if (nodeKind == XmlNodeKind.ELEMENT) {
            if (namespaceURI == null || namespaceURI.length() == 0) {
                return new QName("", localName);
            }
            else {
                try {
                    // See if there is a non-null default URI
                    String defaultURI = nsResolver.getNamespaceURIForPrefix("");
                    // An unprefixed element name takes the default namespace. The empty prefix is
                    // therefore used only when the default equals this URI; otherwise a prefix is
                    // looked up. For example, with default "urn:a", {urn:a}x gives "x" but
                    // {urn:b}x needs a prefix for urn:b.
                    if (defaultURI == null) {
                        // No default namespace, so element name must be prefix qualified
                        try {
                            String prefix = nsResolver.getPrefixForNamespaceURI(namespaceURI);
                            return new QName(prefix, localName);
                        }
                        catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                            throw toRuntimeException(e);
                        }
                    }
                    else if (isSameNamespaceURI(defaultURI, namespaceURI)) {
                        // Default namespace matches
                        return new QName("", localName);
                    }
                    else {
                        // Default namespace does not match, so element name must be prefix qualified
                        try {
                            String prefix = nsResolver.getPrefixForNamespaceURI(namespaceURI);
                            return new QName(prefix, localName);
                        }
                        catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                            throw toRuntimeException(e);
                        }
                    }
                }
                catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                    // Name resolver should not throw PrefixNotFound exception in the invariant case
                    throw new RuntimeException("NamespaceResolver "+nsResolver.getClass().getName() +
                                               " violating invariant for getNamespaceURIForPrefix(\"\") by throwing PrefixNotFoundException");
                }
            }
        }
        else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            // Under the XML Namespaces rules an unprefixed attribute is in no namespace. A
            // namespaced attribute therefore always looks up its prefix and never consults the
            // default namespace.
            if (namespaceURI == null || namespaceURI.length() == 0) {
                return new QName("", localName);
            }
            else {
                try {
                    String prefix = nsResolver.getPrefixForNamespaceURI(namespaceURI);
                    return new QName(prefix, localName);
                }
                catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    throw toRuntimeException(e);
                }
            }
        }
        else if (nodeKind == XmlNodeKind.NAMESPACE) {    // Namespace axis prefix
            // For namespace nodes the local name holds the declared prefix. "" names the default
            // declaration "xmlns", and "p" becomes "xmlns:p".
            if (localName.length() == 0) {
              // Default namespace: named plain "xmlns"
              return new QName("", "xmlns");
            }
            else {
              return new QName("xmlns", localName);
            }
        }
        else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return new QName("", localName);
        }
        else {
            // No other node kind has a QName here.
            throw new IllegalArgumentException("nodeKind='"+nodeKind+'\'');
        }
    }
    
    /**
     * Returns whether this expanded-name is unqualified (no namespace URI).
     * @return true if there is no namespace URI
     */
    public boolean isNoNamespace() {
        if (namespaceURI == null || namespaceURI.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Create an ExpandedName from the expanded name form.
     * e.g. "{urn:foo}bar" -> {urn:foo}bar.
     * @see #getExpandedForm()
     */
    public static ExpandedName parse(String stringValue) {
        
        // Does not check for illegal forms.
        StringTokenizer parser = new StringTokenizer(stringValue, "{}", false);
        // The braces are delimiters and are dropped. "{urn:foo}bar" gives the tokens "urn:foo" and
        // "bar". "bar" gives a single token and no namespace. An empty string makes nextToken
        // throw NoSuchElementException.
        String token = parser.nextToken();
        
        String localName = null;
        if (parser.hasMoreTokens()) {
            localName = parser.nextToken();
        }
        
        // Set the expanded name with the token's information
        return localName==null ?
                ExpandedName.makeName(token) :
                ExpandedName.makeName(token, localName);
    }

    public XmlUberType getUberType() {
        return UT.QNAME;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public String castAsString() {
        return getExpandedForm();
    }

    /**
     * The value is already an immutable QName, so it is returned as is and the resolver is not
     * used.
     */
    public ExpandedName castAsQName(PrefixToNamespaceResolver resolver) {
        return this;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getRequiredInScopeNamespaces(SerializationContext)
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext ctx) {
        // A no-namespace QName needs no declaration in scope, hence the zero-length string.
        if (namespaceURI==null || namespaceURI.length()==0) {
            return XsString.ZERO_LENGTH;
        }
        else {
            return new XsString(namespaceURI);
        }
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName targetTypeName) {
        // Only xs:QName itself matches. No derived type name is recognized.
        return targetTypeName.equals(NAME);
    }

    public boolean isUnknownType() {
        return false;
    }

    public boolean containsNewLineChar() {
        return false;
    }

    public boolean isWhitespace() {
        return false;
    }
    
    /**
     * Returns if two namespace URIs are the same. 
     * Note: "" == null when {@link #NONAME_NAMESPACE_CONVENTION} is empty string "".
     * @param namespaceURI1
     * @param namespaceURI2
     * @return If two namespace URIs are the same.
     */
    public static boolean isSameNamespaceURI(String namespaceURI1, String namespaceURI2) {
        // Two no-namespace URIs are the same, and a no-namespace URI never matches a named one.
        // Both arguments must be normalized.
        if (isNoNamespaceURI(namespaceURI1)) {
            return isNoNamespaceURI(namespaceURI2);
        }
        else if (isNoNamespaceURI(namespaceURI2)) {
            return false;
        }
        else {
            return namespaceURI1.equals(namespaceURI2);
        }
    }

    /**
     * Returns whether a particular namespace URI indicates that there is no namespace.
     * The input namespace string must be normalised to the current convention.
     * 
     * @param namespaceURI The namespace URI to be tested.
     * @return True if the namespace URI indicates that there is no namespace; false otherwise. 
     * 
     * @see com.tibco.xml.data.primitive.ExpandedName#NONAME_NAMESPACE_CONVENTION 
     */
    public static boolean isNoNamespaceURI(String namespaceURI) {
        // Input must already be normalized. Under the null convention, "" is rejected with
        // IllegalArgumentException rather than treated as no namespace.
        if (NONAME_NAMESPACE_CONVENTION == null) {
            if (namespaceURI == null) {          // null: Use ==; namespaceURI == null
                return true;
            }
            else if (namespaceURI.length() == 0) {          // '': namespaceURI unsafe if not null; normalization must be enforced
                throw new IllegalArgumentException("Using the null URI convention, namespaceURI \""+namespaceURI+"\" is not normalized");
            }
            else {
                return false;
            }
        }
        else {
            if (namespaceURI == null) {          // null: not normalized under the empty string convention
                throw new IllegalArgumentException("Using the empty string URI convention, namespaceURI \""+namespaceURI+"\" is not normalized");
            }
            return NONAME_NAMESPACE_CONVENTION.equals(namespaceURI);
        }
    }

    /**
     * The message names the unmapped URI and this name's expanded form, for example
     * "{urn:foo}bar".
     */
    private RuntimeException toRuntimeException(NamespaceToPrefixResolver.NamespaceNotFoundException e) {
        return new RuntimeWrapException(
                "prefix mapping for namespace-uri \"" + e.getNamespaceURI() + 
                "\" not found when serializing xs:QName('" + getExpandedForm() + "')", e);
    }
}
