package com.tibco.xml.data.primitive;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsString;

import java.util.StringTokenizer;

/**
 An immutable pair consisting of a namespace URI and a local name.
 It also represents the [expanded-QName] value of the <code>xs:QName</code> data type,
 consisting of a local-name and an optional namespace-uri. It does not carry prefix information.
<p>
  As defined in <a href="http://www.w3.org/TR/xpath#dt-expanded-name">XML Path Language (XPath), Section 1.1 Basic Definitions</a>.
<p>
  As defined in <a href="http://www.w3.org/TR/xslt#dt-expanded-name">XSL Transformations (XSLT), Section 1.2 Node Tree</a>.
*/
public class ExpandedName extends AbstractXmlAtomicValue implements XmlAtomicValue,Comparable {

  private static final int COLON = 58; // ':'

  /**
   * The type name of <code>xs:QName</code>.
   */
  public static final ExpandedName NAME = makeName("http://www.w3.org/2001/XMLSchema","QName");


    /**
     * The "no namespace" URI as a constant.
     */
    public static final String NONAME_NAMESPACE_CONVENTION;
    static {
        // Null is the marker for no namespace. Constructors store it for a null or empty URI, and
        // isNoNamespaceURI checks input against whichever marker is chosen here.
        NONAME_NAMESPACE_CONVENTION=null;
    }
    public static final ExpandedName[] EMPTY_ARRAY=new ExpandedName[0];

    /**
     * Factory to make an ExpandedName.
     * @param namespaceURI is the namespace-URI
     * @param localName is the local part of the name
     * @return an ExpandedName corresponding to the given inputs
     */
    public static ExpandedName makeName(String namespaceURI,String localName) {
        return new ExpandedName(namespaceURI,localName);
    }

    /**
     * Factory to make an ExpandedName with no namespace.
     * @param localName is the local part of the name
     * @return an ExpandedName corresponding to the given inputs
     */
    public static ExpandedName makeName(String localName) {
        return new ExpandedName(localName);
    }

    /**
     * The namespace URI of the name, or <code>NONAME_NAMESPACE_CONVENTION</code> if absent.
     */
    public final String namespaceURI;

    /**
     * The local part of the name.
     */
    public final String localName;

    /**
     * Make an expanded-name with no namespace.
     * @param localName the local name, an NM-Token
     * @exception NullPointerException if localName is null
     */
    public ExpandedName(String localName) {
        this.namespaceURI = NONAME_NAMESPACE_CONVENTION;
        // Interning makes equal local names share one String instance.
        this.localName=localName.intern();
    }

    /**
     * Creates an expanded-name from a namespace URI and local name.
     * A null or empty namespace URI is stored as <code>NONAME_NAMESPACE_CONVENTION</code>.
     * @param namespaceURI the namespace URI
     * @param localName the local name, an NM-Token
     */
    public ExpandedName(String namespaceURI,String localName) {
        // Null and empty both become the no-namespace marker, so makeName("", "a") equals
        // makeName("a").
        this.namespaceURI = namespaceURI==null ? NONAME_NAMESPACE_CONVENTION
                                               : namespaceURI.length()==0 ? NONAME_NAMESPACE_CONVENTION
                                                                          : namespaceURI.intern();
        // Unlike the one-argument constructor, a null local name is kept as null.
        this.localName    = localName!=null ? localName.intern() : null;
    }

    /**
     * Create an expanded name by parsing a string and resolving its namespace prefix.
     * @param qname a name with an optional prefix
     * @param prefixResolver required, cannot be null
     * @return an ExpandedName for the given qname
     */
    public static ExpandedName parseExpandedName(String qname,PrefixToNamespaceResolver prefixResolver) throws XmlAtomicValueParseException {
        String prefix;
        String local;
        // At most one colon is allowed, and not in first place. "a:b" gives prefix "a" and local
        // "b", while ":b" and "a:b:c" are rejected.
        int colonAt = qname.indexOf(COLON);
        if(colonAt==-1) {
            // No colon means the empty prefix, so the resolver's default namespace applies to the
            // name.
            prefix = "";
            local = qname;
        }
        else  if(colonAt==0){
            throw new XmlAtomicValueParseException(qname,NAME);
        }
        else if(qname.indexOf(COLON,(colonAt+1))!=-1){
            throw new XmlAtomicValueParseException(qname,NAME);
        }
        else {
            prefix = qname.substring(0,colonAt);
            local = qname.substring(colonAt+1);
        }
        try {
            // If the resolver answers null or an empty string, the result is a name with no
            // namespace.
            return ExpandedName.makeName(prefixResolver.getNamespaceURIForPrefix(prefix),local);
        }
        catch(PrefixToNamespaceResolver.PrefixNotFoundException pnfx) {
            throw new XmlAtomicValueParseException(qname,NAME,pnfx);
        }
    }


    /**
     * Get the URI contained in this ExpandedName.
     * @return a URI, or <code>NONAME_NAMESPACE_CONVENTION</code> if there is no namespace
     */
    public String getNamespaceURI() {
    	return this.namespaceURI;
    }

    /**
     * Get the local name part contained in this ExpandedName.
     * @return the local name
     */
    public String getLocalName() {
        return this.localName;
    }

    /**
     * Returns the string form of this expanded-name, which is a syntax
     * designed for human consumption.  This is exactly the same as the call to
     * {@link #getExpandedForm}.
     * @return the expanded form of this expanded-name
     * @see #parse
     */
    public String toString( ) {
        return getExpandedForm();
    }

    // XmlAtomicValue methods

    /** @see XmlStringValue#length */
    public int length( ) throws UnsupportedOperationException {
        throw new UnsupportedOperationException();
    }

    /** @see XmlAtomicValue#castAsString */
    public String castAsString() {
        return getExpandedForm();
    }

    /** @see XmlAtomicValue#castAsQName */
    public ExpandedName castAsQName(PrefixToNamespaceResolver resolver) {
        return this;
    }

    /**
     *  @see XmlAtomicValue#isEqualOrDerived(ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName originatingType) {
        return originatingType.equals(NAME);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getSerializedForm(NamespaceToPrefixResolver)
     */
    public String getSerializedForm(NamespaceToPrefixResolver formatter) {

        if( namespaceURI!=null && namespaceURI.length()!=0 ) {
            // Have namespace
            try {
                String prefix = formatter.getPrefixForNamespaceURI(namespaceURI);
                // An empty prefix means the namespace is the default one, so the bare local name
                // is read back into it.
                if( "".equals(prefix) ) {
                    // Local prefix
                    return localName;
                }
                return QName.format(prefix, localName);
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException nx) {
                // A namespace with no prefix mapping becomes an unchecked RuntimeWrapException
                // that names the namespace and this name.
                throw prefixMappingError(nx);
            }
        }
        else {
            // No namespace. No need to even check for pathological default namespace.
            return localName;
        }
    }

    /** @see XmlAtomicValue#getSerializedForm */
    public String getSerializedForm(SerializationContext ctx) {
        try {
            return serializeWithContext(ctx, XmlUntypedAtomicValue.NAME);
        }
        catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    /** @see XmlAtomicValue#getLegacySerializedForm(SerializationContext) */
    public String getLegacySerializedForm(SerializationContext ctx) {
        try {
            // Gives the same output as getSerializedForm(SerializationContext).
            return serializeWithContext(ctx, XmlUntypedAtomicValue.NAME);
        }
        catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * Return the expanded QName form of this value. The resulting
     * string has this format: <code>{namespace-uri}local-name</code>.
     */
    public String getExpandedForm() {
        if( namespaceURI==null || namespaceURI.length()==0 ) {
            // A name without a namespace prints as its bare local name, and parse reads that back
            // as no namespace.
            return localName;
        }
        // The buffer is sized exactly: the braces plus both parts. For example, "urn:x" and "a"
        // give 2 + 5 + 1 = 8 characters, "{urn:x}a".
        StringBuffer buf = new StringBuffer(2 + namespaceURI.length() + localName.length());
        buf.append('{');
        buf.append(namespaceURI);
        buf.append('}');
        buf.append(localName);
        return buf.toString();
    }

    private String serializeWithContext(SerializationContext ctx, ExpandedName typeName)
    throws XmlAtomicValueCastException
    {
        if( namespaceURI==null || namespaceURI.length()==0 ) {
            // No namespace. Check to avoid serializing a name that has changed meaning
            // because of a default namespace.
            try {
                // A bare local name would be read as belonging to the default namespace, so
                // serializing fails if one is in effect.
                String defaultNS = ctx.getNamespaceURIForPrefix("");
                // isNoNamespaceURI throws IllegalArgumentException if the context reports the
                // default as an empty string rather than null.
                if( ! isNoNamespaceURI(defaultNS) ) {
                    Exception cause=new Exception("default namespace is defined as \""+defaultNS+'"');
                    throw new XmlAtomicValueCastException(this,typeName,cause);
                }
            } catch(PrefixToNamespaceResolver.PrefixNotFoundException ignore) {
                /*noop*/
            }
            // Reached when no default namespace is declared, including when the context has no
            // entry for the empty prefix.
            return localName;
        }
        else {
            // Has namespace
            try {
                String prefix = ctx.getPrefixForNamespaceURI(namespaceURI);
                if( "".equals(prefix) ) {
                    // Local prefix
                    return localName;
                }
                return QName.format(prefix, localName);
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException nx) {
                Exception cause=new Exception("no prefix defined for namespace \""+namespaceURI+'"');
                // Reported as a cast failure with the namespace in the cause message. The public
                // callers rethrow it unchecked.
                throw new XmlAtomicValueCastException(this,typeName,cause);
            }
        }
    }

    // equality order functions

    /** Computes a hash code for the object. */
    public int hashCode() {
        // use the hash code of localName as the basis
        int hash31 = localName.hashCode()*31;
        // and add in another one based on namespaceURI
        return (namespaceURI==null) ? hash31 : hash31 ^ namespaceURI.hashCode();
    }

    /**
     * Indicates whether some Object is equal to this object, comparing
     * local name and namespace URI.
     */
    public boolean equals(Object p_obj) {
        if (p_obj == this)
            return true;
        if (p_obj instanceof ExpandedName) {
            final ExpandedName rhs = (ExpandedName)p_obj;
            // Both fields are compared by value. Constructors normalize an empty namespace to
            // null, so the two forms already compare equal.
            return equalsNullable(localName,   rhs.localName)
                    && equalsNullable(namespaceURI,rhs.namespaceURI);
        }
        return false;
    }

    /**
     * Comparison by value.
     */
    public boolean equals(ExpandedName rhs) {
        // This overload is picked when the argument's static type is ExpandedName, and it gives
        // the same result as equals(Object).
        if( rhs==this ) {
            return true;
        }
        if( rhs==null ) {
            return false;
        }
        return equalsNullable(localName,   rhs.localName)
                && equalsNullable(namespaceURI,rhs.namespaceURI);
    }

    /**
     * Null-safe string equality.
     */
    private static boolean equalsNullable(String lhs,String rhs) {
        return (lhs==null)?(rhs==null):lhs.equals(rhs);
    }

    /**
     * All expanded-names with a namespace are after those without.
     * Expanded-names with a namespace are ordered by namespaceURI,
     * and if they have the same namespaceURI they are ordered by localName.
     */
    public int compareTo(Object rhs) {
        final ExpandedName thisN = this;
        // Throws ClassCastException if rhs is not an ExpandedName.
        final ExpandedName thatN = (ExpandedName)rhs;
        if( thisN==thatN ) {
            return 0;
        }
        final int nSCmp;
        // Names without a namespace sort first, so "b" comes before "{urn:a}a". After that the
        // order is by namespace URI, then by local name, using String.compareTo.
        if( thisN.namespaceURI==null || thisN.namespaceURI.length()==0 ) {
            if( thatN.namespaceURI==null || thatN.namespaceURI.length()==0 ) {
                // thisN has no namespace
                // thatN has no namespace
                // continue to localCmp
                nSCmp=0;
            }
            else {
                // thisN has no namespace
                // thatN has a namespace
                return -1;
            }
        }
        else {
            // Only null is checked here, because constructors never store an empty namespace URI.
            if( thatN.namespaceURI==null ) {
                // thisN has a namespace
                // thatN has no namespace
                return 1;
            }
            else {
                // thisN   has a namespace
                // thatN   has a namespace
                nSCmp = thisN.namespaceURI.compareTo(thatN.namespaceURI);
            }
        }
        if( nSCmp!=0 ) {
            return nSCmp;
        }
        else {
            return thisN.localName.compareTo(thatN.localName);
        }
    }

    /**
     * Returns a QName using the prefix the resolver gives for this name's namespace.
     * @return a QName with the resolved prefix, or an empty prefix if there is no namespace
     */
    public QName getQName(NamespaceToPrefixResolver prefixResolver) {
        if(namespaceURI != null && namespaceURI.length()!=0 ){
            try{
                final String prefix=prefixResolver.getPrefixForNamespaceURI(namespaceURI);
                return new QName(prefix,localName);
            }catch(NamespaceToPrefixResolver.NamespaceNotFoundException pnfx){
                throw prefixMappingError(pnfx);
            }
        }
        return new QName("",localName);
    }

    /**
     * locate an appropriate prefix in resolver and builds a QName from it
     * @param nsresolver the resolver to seek the prefix from
     * @param nodeKind the kind of the node
     * @return a QName for the expanded-name
     * @throws NullPointerException if nsresolver is <code>null</code>
     * @throws IllegalArgumentException if nodeKind is not supported
     */
    public QName getQName(NamespaceResolver nsresolver,XmlNodeKind nodeKind) {
        if(XmlNodeKind.ELEMENT == nodeKind){
            if(namespaceURI != null && namespaceURI.length()!=0 ){
                //got a namespace, now what is the current default value ?
                try{
                    // Element names in no namespace and in the default namespace both print
                    // unprefixed, so the current default decides whether a prefix is needed.
                    String contextNS = nsresolver.getNamespaceURIForPrefix("");
                    // With no default namespace, a prefix must be found for this name's namespace.
                    if(contextNS == null){
                        //no default namespace
                        //search for a prefix to the namespace of this name
                        try{
                            String prefix = nsresolver.getPrefixForNamespaceURI(namespaceURI);
                            return new QName(prefix, localName);
                        }catch(NamespaceToPrefixResolver.NamespaceNotFoundException pnfx){
                            throw prefixMappingError(pnfx);
                        }
                    }
                    if(isSameNamespaceURI(contextNS,namespaceURI)){
                        //is same as default namespace, so a simple non-namespaced qname will do
                        return new QName("",localName);
                    }else{
                        //got a namespace that is not the default namespace, now what
                        //use a valid prefix
                        try{
                            String prefix = nsresolver.getPrefixForNamespaceURI(namespaceURI);
                            return new QName(prefix, localName);
                        }catch(NamespaceToPrefixResolver.NamespaceNotFoundException pnfx){
                            throw prefixMappingError(pnfx);
                        }
                    }
                }catch(PrefixToNamespaceResolver.PrefixNotFoundException ignore){
                    //this cannot occur, any valid namespace resolver should always defined the default namespace
                    throw new RuntimeException("NamespaceResolver "+nsresolver.getClass().getName()+" violating invariant for getNamespaceURIForPrefix(\"\") by throwing PrefixNotFoundException");
                }
            }
            //no valid namespace, so a simple qname is good
            return new QName("",localName);
        } else if(XmlNodeKind.ATTRIBUTE == nodeKind) {
            // An attribute with a namespace always takes a prefix, because an unprefixed attribute
            // name is in no namespace whatever the default is.
            if (getNamespaceURI() != null && getNamespaceURI().length() != 0) {
                try {
                    String prefix = nsresolver.getPrefixForNamespaceURI(getNamespaceURI());
                    return new QName(prefix, getLocalName());
                } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                    throw prefixMappingError(e);
                }
            } else {
                return new QName("", getLocalName());
            }
        } else if (XmlNodeKind.NAMESPACE == nodeKind){
            // An empty local name stands for the default namespace declaration, "xmlns". Otherwise
            // the result is "xmlns:" plus the local name.
            if(localName.length() == 0){
                return new QName("","xmlns");
            }else{
                return new QName("xmlns",localName);
            }
        }else if (XmlNodeKind.PROCESSING_INSTRUCTION == nodeKind){
            return new QName("",localName);
        }
        // Kinds other than element, attribute, namespace and processing instruction are rejected.
        throw new IllegalArgumentException("nodeKind='"+nodeKind+'\'');

    }

    /**
     * Returns true if this name has no namespace URI.
     */
    public boolean isNoNamespace(){
        if(namespaceURI == null || namespaceURI.length()==0)
            return true;
        return false;

    }


    /**
     * Creates an expanded-name from a string in the form produced by {@link #getExpandedForm}.
     * @param nameToParse the string to parse.
     * @return the expanded-name
     * @throws NullPointerException if the string is <code>null</code>
     * @see #getExpandedForm
     */
    public static ExpandedName parse(final String nameToParse) {
        // Braces act as delimiters. "{urn:x}a" yields the tokens "urn:x" and "a", while "a" or
        // "{}a" yields one token and no namespace. An empty string throws NoSuchElementException.
        final StringTokenizer tokenizer = new StringTokenizer(nameToParse, "{}", false);
        final String nextToken=tokenizer.nextToken();
        final String namespaceURI;
        final String localName;
        if(tokenizer.hasMoreTokens()){
            namespaceURI=nextToken;
            localName=tokenizer.nextToken();
        } else {
            namespaceURI=null;
            localName=nextToken;
        }
        return namespaceURI==null ? makeName(localName) : makeName(namespaceURI,localName);
    }


    /** @see XmlAtomicValue#getUberType */
    public XmlUberType getUberType() {
        return UT.QNAME;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    /** @see XmlTypedValue#getRequiredInScopeNamespaces */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext ctx) {
        if (namespaceURI != null && namespaceURI.length()!=0) {
            // Returns the namespace URI this name needs in scope, or an empty string when it needs
            // none.
            return new XsString(namespaceURI);
        } else {
            return XsString.ZERO_LENGTH;
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.IXMLTypedValue#isUnknownType()
     */
    public boolean isUnknownType() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.IXMLTypedValue#containsNewLineChar()
     */
    public boolean containsNewLineChar() {
        return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.IXMLTypedValue#isWhitespace()
     */
    public boolean isWhitespace() {
        return false;
    }

    /**
     * Returns true if the given namespace URIs are the same,
     * allowing for all the possible representations of the empty namespace URI.
     * @param lnsURI the first namespace URI
     * @param rnsURI the second namespace URI
     * @return true if namespace URIs are the same.
     */
    public static boolean isSameNamespaceURI(String lnsURI, String rnsURI) {
        // Both arguments must already be normalized: under the null convention, an empty string
        // makes isNoNamespaceURI throw.
        if (isNoNamespaceURI(lnsURI)) {
            return isNoNamespaceURI(rnsURI);
        }
        if (isNoNamespaceURI(rnsURI)) {
            return false;
        }
        return lnsURI.equals(rnsURI);
    }

    /**
     * Determine if a normalized namespaceURI denotes no namespace.
     * @throws IllegalArgumentException if the namespaceURI is not normalized for the current convention
     */
    public static boolean isNoNamespaceURI(String namespaceURI) {
        // Under the null convention, only null means no namespace and an empty string is rejected.
        // Under an empty-string convention, null is rejected instead.
        if(NONAME_NAMESPACE_CONVENTION==null) {
            if( namespaceURI==null ) {
                return true;
            }
            if( namespaceURI.length()==0 ) {
                throw new IllegalArgumentException("Using the null URI convention, namespaceURI \""+namespaceURI+"\" is not normalized");
            }
            return false;
        }
        if( namespaceURI==null ) {
            throw new IllegalArgumentException("Using the empty string URI convention, namespaceURI \""+namespaceURI+"\" is not normalized");
        }
        return NONAME_NAMESPACE_CONVENTION.equals(namespaceURI);
    }

    private RuntimeException prefixMappingError(NamespaceToPrefixResolver.NamespaceNotFoundException pnfx) {
        return new RuntimeWrapException(
            "prefix mapping for namespace-uri \""+pnfx.getNamespaceURI()
            +"\" not found when serializing xs:QName('"+getExpandedForm()+"')"
            , pnfx
        );
    }
}
