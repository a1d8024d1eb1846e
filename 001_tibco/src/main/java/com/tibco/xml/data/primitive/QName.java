package com.tibco.xml.data.primitive;

import com.tibco.xml.data.primitive.values.XsNcName;

/**
 * A Qualified Name (QName) which is the combination of a prefix and 
 * a simple local element / attribute name.
 * 
 */
public class QName
    {
    /**
     * The default prefix value used when a QName string value does not
     * contain a prefix (no prefix)
     */
    public static final String PREFIX_UNQUALIFIED = "";
    
    /**
     * The prefix that is used to separate Stings into their consistituant
     * values.
     */
    private static final char PREFIX_SEPARATOR = ':';

    /**
     * The prefix value associated with this QName instance.
     */
    private final String prefix; //non-null

    /**
     * The Local name portion of this QName instance.
     */
    private final String localName; //non-null
    
    /**
     * 0 means not yet computed; a name whose hash really is 0 is recomputed on each call.
     */
    private int hashCached = 0;
    
    /**
     * Returns the prefix value of this QName.
     * 
     * @return The prefix value.
     */
    public String getPrefix()
        {
        return prefix;
        }

    /**
     * Returns the local name portion of this QName.
     * 
     * @return The local name portion of this QName.
     */
    public String getLocalName()
        {
        return localName;
        }

    /**
     * Returns the string value of the QName. This string value of the QName
     * includes both the prefix and local name portion, separated by the 
     * prefix separator.
     * 
     * @return The String value of this QName.
     */
    public String toString()
        {
        return format( prefix, localName );
        }
    
    /**
     * @param prefix
     * @param localName
     * @return prefix + ":" + local.
     */
    public static String format( String prefix, String localName ) {
        
        // Both parts are required; an unqualified name uses "", never null.
        if (prefix==null) {
            throw new IllegalArgumentException( );
        } else if (localName==null) {
            throw new IllegalArgumentException( );
        } else {
            
            // The empty prefix yields the bare local name: ("", "x") gives "x".
            if (PREFIX_UNQUALIFIED.equals( prefix )) {
                return localName;
            } else {
                // The capacity covers both parts plus the separator: ("xs", "int") needs 6
                // characters for "xs:int".
                StringBuffer txtSB = new StringBuffer( prefix.length()+localName.length()+1 );
                txtSB.append( prefix ).append( PREFIX_SEPARATOR ).append( localName );
                return txtSB.toString();

            }
        }
    }
    
    /**
     * Returns the hash code of this object.
     * 
     * @return The hash code of this object
     */
    public int hashCode()
        {
        // The cached value stays valid because prefix and localName never change after
        // construction.
        if ( hashCached == 0 ) 
            hashCached = localName.hashCode() ^ prefix.hashCode();
        return hashCached;
        
        }

    /**
     * Compares this object with another object for equality.
     * 
     * @param o The other object to compare.
     * @return True if this QName is equal to the specified object;
     * otherwise false.
     */
    public boolean equals( Object o )
        {
        if( o == this )        
            {
            return true;
            }
        else		
            {
            if (o instanceof QName)
                {
	            QName other = (QName)o;
	            // Names match only on identical prefix and local name. The same local name under
	            // different prefixes is unequal, whatever namespaces the prefixes map to.
	            return ( (
    				localName.equals(other.getLocalName()) &&
    				prefix.equals(other.getPrefix())) ?
    				true : false );
                }
            else
                return false;
            }
        }
    
    /**
     * Takes its namespace prefix portion of the QName and returns the expanded
     * name as per the namespace-to-prefix mapping provided by an external 
     * resolver. If the prefix cannot be resolved, null is returned. This object
     * will have an expanded name if the prefix component of the QName string
     * can be successfully resolved into the URI of a namespace.
     *  
     * @param resolver The prefix to namespace resolver.
     */
    public ExpandedName getExpandedName( PrefixToNamespaceResolver resolver )
        {
        String prefix = getPrefix();
        
        // Always resolve xml and xmlns prefixes
        if (!PREFIX_UNQUALIFIED.equals( prefix )) {        
        	// The xml and xmlns prefixes are bound by the XML namespaces standard, so they are
        	// resolved without consulting the resolver.
        	if( "xml".equals( prefix ) )
        		return ExpandedName.makeName( "http://www.w3.org/XML/1998/namespace", getLocalName() );
        	if( "xmlns".equals( prefix ) )
        		return ExpandedName.makeName( "http://www.w3.org/2000/xmlns/", getLocalName() );
        }
        
        // The resolver is asked even for the empty prefix, which stands for the default namespace.
        try {
            // An expanded name is created even if the prefix is unqualified.
            return ExpandedName.makeName( 
                resolver.getNamespaceURIForPrefix( prefix),
                getLocalName());
            }
        catch( PrefixToNamespaceResolver.PrefixNotFoundException e )
            {
            }
  		
        // Reached only when the resolver throws PrefixNotFoundException.
        return null; 
        }

    /**
     * Takes its namespace prefix portion of the QName and returns the expanded
     * name as per the namespace-to-prefix mapping provided by an external 
     * resolver. If the prefix cannot be resolved, null is returned. This object
     * will have an expanded name if the prefix component of the QName string
     * can be successfully resolved into the URI of a namespace.
     *  
     * @param resolver The prefix to namespace resolver.
     */
    public ExpandedName getExpandedName2( PrefixToNamespaceResolver2 resolver )
        {
        // A null URI means the prefix is unbound and gives null; an empty URI gives a name in no
        // namespace.
        String uri = resolver.getURI( prefix );
        if (uri == null) {
            return null;            
        } else if (uri.length() == 0) {
            return ExpandedName.makeName( localName );   
        } else {
            return ExpandedName.makeName( uri, localName );   
        }
        }

    /**
     * 
     * @param value
     * @return
     */
    public static QName parse(String value) {
        try {
            // On a syntax error this falls back to the unvalidated split done by the string
            // constructor, so parse never throws a parse exception.
            return compile( value );
        } catch (XmlAtomicValueParseException exc) {
            exc.printStackTrace();
            return new QName(value);
        }
    }
    
    /**
     * Parses this QName string value into its prefix and local name component
     * 
     * @return The parsed QName object.
     * @throws XmlAtomicValueParseException Thrown when the string value of the QName 
     * is considered to be ill-formed (syntax error).
     */
    public static QName compile(String value) throws XmlAtomicValueParseException
        {
        // Extract prefix and local name
        int ix = value.indexOf( PREFIX_SEPARATOR );
        String prefix;
        String localName;
        // A second colon, a leading colon or a trailing colon is rejected against the xs:QName
        // type: "a:b:c", ":b" and "a:" all fail.
        if( ix == -1 )
            {
            prefix = PREFIX_UNQUALIFIED;
            localName = value;
            }
        else if( ix != value.lastIndexOf( PREFIX_SEPARATOR ) ||
			ix==0 || (ix+1)==value.length() )
	        {
            throw new XmlAtomicValueParseException( value, ExpandedName.makeName( "http://www.w3.org/2001/XMLSchema", "QName" ) );
            }
        else
            {
            prefix = value.substring( 0, ix );
            // The prefix is checked before the local name, so when both are invalid the exception
            // names the prefix.
            if (!XsNcName.isNCName( prefix )) {
                throw new XmlAtomicValueParseException( prefix, XsNcName.NAME );
            } else {
                localName = value.substring( ix + 1 );
            }
            }
        // Verify validity of local name
        if( !XsNcName.isNCName(localName) ) {
            throw new XmlAtomicValueParseException( localName, XsNcName.NAME );
        } else {
            return new QName( prefix, localName );
        }
        }    
    
    /**
     * Returns the qualified name (prefix:localName) of the provided expanded
     * name. The prefix-to-namespace resolver supplies the default namespace;
     * if the expanded-name's namespace matches it, no prefix is used in the
     * returned QName. Otherwise the namespace-to-prefix resolver is used to
     * retrieve the corresponding prefix of the expanded-name's namespace.
     * 
     * @param en The XML expanded name to be mapped to a QName.
     * @param resolver The prefix-to-namespace resolver.
     * @param nsResolver The namespace-to-prefix resolver.
     * @return The QName value of the local name. Prefix specifier is not
     * included if the namspace of the expanded name is the empty namespace.
     * @throws NamespaceToPrefixResolver.NamespaceNotFoundException
     */
    
    public static String getElementQNameAsString(
    		ExpandedName    en,
    		PrefixToNamespaceResolver2      resolver,
            NamespaceToPrefixResolver nsResolver )
    	throws NamespaceToPrefixResolver.NamespaceNotFoundException
    	{
        if (en == null)
            throw new IllegalArgumentException("name is null");
    	if (resolver == null)
    		throw new IllegalArgumentException("prefix-to-namespace resolver is null");
    	if (nsResolver == null)
    		throw new IllegalArgumentException("namespace-to-prefix resolver is null");
    	
    	// A null or empty namespace yields the bare local name without asking either resolver.
    	String nsuri = en.getNamespaceURI();
    	if (nsuri == null || PREFIX_UNQUALIFIED.equals(nsuri) ) {
    		return en.getLocalName();
    	} else {
    		String defNsuri = resolver.getURI( "" );
            // A name in the default namespace needs no prefix. An unset default (null) always goes
            // through nsResolver.
            if ( defNsuri != null )
            {
    			if( defNsuri.equals( nsuri ) ) {
                    return en.getLocalName();
                } else {
	    			return formatWithResolvedPrefix( en.getNamespaceURI(), en.getLocalName(), nsResolver );
                }
    		} else {
    			return formatWithResolvedPrefix( en.getNamespaceURI(), en.getLocalName(), nsResolver );
            }
    	}
    }

    /**
     * 
     * @param nsuri
     * @param localName
     * @param nsResolver
     * @return
     * @throws NamespaceToPrefixResolver.NamespaceNotFoundException
     */
    private static String formatWithResolvedPrefix( 
    		String nsuri,
    		String localName, 
    		NamespaceToPrefixResolver nsResolver ) 
    	throws NamespaceToPrefixResolver.NamespaceNotFoundException
    	{
		String prefix = nsResolver.getPrefixForNamespaceURI( nsuri );
    	// A namespace with no bound prefix throws, with the namespace and resolver class in the
    	// message.
    	if (prefix == null)
    		throw new RuntimeException("namespaceURI=" + nsuri + ", resolver=" + nsResolver.getClass().getName());
        return format( prefix, localName );
    	}
    
    
    /**
     * Returns the qualified name (prefix:localName) of the provided expanded
     * name. The namespace-to-prefix resolver is used to retrieve the
     * corresponding prefix of the expanded-name's namespace. If the
     * namespace is null or empty, no prefix is used in the returned QName.
     * 
     * @param en The XML expanded name to be mapped to a QName.
     * @param resolver The namespace-to-prefix resolver.
     * @return The QName value of the local name. Prefix specifier is not
     * included if the namspace of the expanded name is the empty namespace.
     * @throws NamespaceToPrefixResolver.NamespaceNotFoundException
     */
    public static String getAttributeQNameAsString(
    		ExpandedName    en,
    		NamespaceToPrefixResolver resolver )
    	throws NamespaceToPrefixResolver.NamespaceNotFoundException
    	{
    	// Under XML namespaces rules unprefixed attributes are in no namespace. So no default
    	// namespace is consulted here, and any namespaced attribute gets an explicit prefix.
    	String nsuri = en.getNamespaceURI();
    	if (nsuri == null || PREFIX_UNQUALIFIED.equals(nsuri) ) {
    		return en.getLocalName();
    	} else {
    		String prefix = resolver.getPrefixForNamespaceURI( nsuri );
            // A null prefix from the resolver makes format throw IllegalArgumentException.
            return format( prefix, en.getLocalName() );
        } 
    }
    
    /**
     * Returns the prefix portion of the QName string.
     * 
     * @return the prefix portion of the QName string.
     */
    public static String getPrefix( String sval )
        {
        // Only the first colon splits: "a:b:c" has prefix "a".
        int ix = sval.indexOf( PREFIX_SEPARATOR );
        if( ix == -1 ) {
            return PREFIX_UNQUALIFIED;
        } else { 
            return sval.substring( 0, ix );
        }
        }
    
    /**
     * Returns the local name portion of the QName string.
     * 
     * @return the local name portion of the QName string.
     */
    public static String getLocalName( String sval )
        {
        // With no colon, indexOf gives -1, so the whole string is the local name; "a:b:c" gives
        // "b:c".
        return sval.substring( sval.indexOf( ":" ) + 1 );
        }
    
    /**
     * normalizePrefix
     * @param prefix
     * @return
     */
    public static String normalizePrefix( String prefix ) {

        if ( PREFIX_UNQUALIFIED == null ) {
            if ( prefix == null ) {
            	return prefix;
            } else if ( PREFIX_UNQUALIFIED.equals( prefix )) {
            	return PREFIX_UNQUALIFIED;
            } else {
            	return prefix;
            }
        } else if ( PREFIX_UNQUALIFIED.equals("")) { // default namespace is empty string?
            // Under the empty-string convention null maps to "", and every other prefix is
            // returned unchanged.
            if ( prefix == null ) {
            	return PREFIX_UNQUALIFIED;
            } else {
            	return prefix;
            }
        } else {
            throw new RuntimeException(); // Doesn't support
        }
    }

    /**
     * @param prefix
     * @return true if normalized.
     */
    public static boolean isNormalizedPrefix( String prefix ) {
        if ( PREFIX_UNQUALIFIED == null ) {
            if ( prefix == null ) {
                return true;            
            } else if ( PREFIX_UNQUALIFIED.equals( prefix )) {
            	return false;            
            } else {
                return true;
            }
        } else {
            if ( PREFIX_UNQUALIFIED.equals("")) { // default namespace is empty string?
                // Under the empty-string convention only null counts as not normalized.
                if ( prefix == null ) {
                    return false;            
                } else {
                    return true;
                }
            } else {
                throw new RuntimeException(); // Doesn't support
            }
        }
    }

    /**
     * @param prefix
     * @return true if a prefix not qualified.
     */
    public static boolean isNoPrefix( String prefix ) {
        if ( PREFIX_UNQUALIFIED.equals("")) { // default namespace is empty string?
            // null is rejected rather than treated as no prefix, so callers must pass normalized
            // prefixes.
            if ( prefix == null ) {
                throw new IllegalArgumentException(
                    "Using the empty string prefix convention, prefix " +
                    "\"" + prefix + "\" is not normalized");           
            } else if ( PREFIX_UNQUALIFIED.equals( prefix )) {
            	return true;
            } else {
                return false;
            }
        } else if ( PREFIX_UNQUALIFIED == null ) {
            if ( prefix == null ) {
                return true;        
            } else if ( PREFIX_UNQUALIFIED.equals( prefix )) {
                throw new IllegalArgumentException(
                    "Using the null prefix convention, prefix " +
	                "\"" + prefix + "\" is not normalized");	            
            } else {
                return false;
            }
        } else {
            throw new RuntimeException(); // Doesn't support
        }    
    }
    
    /**
     * Creates a new instance of the QName.
     * 
     * @param sval The string value of the QName.
     */
    public QName( String sval )
        {
        // No syntax check happens here: "a:b" splits to "a" and "b", "x" to "" and "x", and
        // "a:b:c" to "a" and "b:c".
        prefix = getPrefix(sval);
        localName = getLocalName(sval);
        if (localName == null)
            throw new RuntimeException();
        }
    /**
     * Creates a new QName instance with a specified prefix value and
     * a specified local name portion.
     * 
     * @param prefix The prefix value of the QName
     * @param localName The local name portion of the QNmae.
     */
    public QName( String prefix, String localName )
        {
        // Only localName is checked; prefix is stored as given.
        if ( localName == null ) {
        	throw new IllegalArgumentException( "localName is null" );
        }
    	this.prefix	 	= prefix;
        this.localName	= localName;
        }
    }
