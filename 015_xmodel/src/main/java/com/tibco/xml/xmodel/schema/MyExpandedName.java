package com.tibco.xml.xmodel.schema;

/**
 * An immutable representation of an XML expanded QName (that is, a namespace
 * URI and a local name).
 *
 */
public final class MyExpandedName implements Comparable <MyExpandedName>
{

	/**
	 * Public and final. The namespace is either null or a non-empty interned string, never "".
	 */
	public final String mNamespace;
    public final String mLocalName;

    public MyExpandedName(String localName)
    {
        this(null,localName);
    }

    /**
     * Private, so makeName is the only way to pass a namespace, and it turns "" into null first.
     */
    private MyExpandedName(String namespace, String localName)
    {
        // If there is namespace, intern it, else mNamespace will be null.
        mNamespace = ( (namespace!=null) ? namespace.intern() : null);
        mLocalName = localName;
        
    }
    
	/**
	 * An empty namespace becomes null, so makeName("", "a") equals makeName("a").
	 */
	public static MyExpandedName makeName(String namespace, String localName) {
		if ((namespace==null)||(namespace.length() == 0))
            return new MyExpandedName((String)null,localName);
		else 
			return new MyExpandedName(namespace, localName);
	}

   public static MyExpandedName makeName(String localName) {
      return new MyExpandedName((String)null,localName);
   }

	/**
	 * Returns true if the name is in the XSD namespace.
	 */
    public boolean isXsd(){
    	// Matches only the exact XSD namespace URI.
    	if (mNamespace!=null && mNamespace.equals("http://www.w3.org/2001/XMLSchema")){
    		return true;
    	}
    	return false;
    }    

    /**
     * Returns the namespace URI of this ExpandedName, or <code>null</code> if it
     * is in the empty namesapce (namespace-less elements or attributes.
     */
    public String getNamespaceURI()
    {
        return mNamespace;
    }

    /**
     * Returns the local name of this ExpandedName.
     */
    public String getLocalName()
    {
        return mLocalName;
    }

    /**
     * Returns a human-readable string representation of this name.
     */
    
    public String toString() {	
    	return getExpandedForm();
    	}
    
    public String getExpandedForm() {
    	// With no namespace the result is just the local name.
    	if (mNamespace==null || mNamespace.length() == 0) return mLocalName;

    	// Must be a namespace-ful QName, written as {namespace}localName.
     StringBuffer sb = new StringBuffer(
                 mNamespace.length() +
                 mLocalName.length() + 2
                 );
	     // The capacity counts the two braces: {urn:a}b needs 5 + 1 + 2 = 8 characters.
	     sb.append('{');
	     sb.append(mNamespace);
	     sb.append('}');
	     sb.append(mLocalName);
	     return (sb.toString());
			
    }

    /**
     * With no namespace the hash is the local name's hash × 31; otherwise that value is XORed with
     * the namespace's hash.
     */
    public int hashCode()
    {
    	int code = mLocalName.hashCode() * 31;
    	if (mNamespace != null) {
    		code = code ^ mNamespace.hashCode();
    	}
    	return code;
    }

    /**
     * mLocalName must be non-null here, since it is dereferenced without a check.
     */
    public boolean equals(Object other)
    {
    	if (other == this) return true;
        if (other instanceof MyExpandedName) {
            MyExpandedName rhs = (MyExpandedName)other;

            // Base it on the local name first since it's almost sure to be different if the
            // names are different at all.
            if (!mLocalName.equals(rhs.mLocalName)) return false;

            if (mNamespace != null) {
            	return mNamespace.equals(rhs.mNamespace);
            } else {
                return (mNamespace == rhs.mNamespace);
            }
        }
        return false;
    }
    
    /**
     * Overload chosen only when the argument's static type is MyExpandedName; hash-based
     * collections call equals(Object). Unlike equals(Object), this version tolerates null local
     * names.
     */
    public boolean equals(MyExpandedName other)
    {
    	if (other == this) return true;
        if (other == null) return false;

        // Base it on the local name first since it's almost sure to be different if the
        // names are different at all.
    	String lhsName = mLocalName, rhsName = other.mLocalName;
        if( lhsName== null){
        	if( rhsName!= null){
        		return false;
        	}
        }else if( !lhsName.equals( rhsName)){
        	return false;
        }
        
        // Now compare the namespaces.
        if (mNamespace != null) {
        	return mNamespace.equals(other.mNamespace);
        } else {
            return (mNamespace == other.mNamespace);
        }
    }
    
    
    /**
     * Orders by namespace first (names without a namespace come first), then by local name.
     */
    public int compareTo(MyExpandedName rhs) {
		// Names without a namespace sort before all others; ties are broken by local name.
		if( rhs == this) return 0;

		String ns = mNamespace;
		String nsrhs = rhs.mNamespace;
		int nsorder;
		// For example, "b" sorts before "{urn:a}a", and "{urn:a}z" sorts before "{urn:b}a".
		if( ns == null || ns.length() == 0){
			if( nsrhs == null || nsrhs.length() == 0){
				nsorder = 0;
			}else{
				nsorder = -1;
			}
		}else{
			if( nsrhs == null){
				nsorder = 1;
			}else{
				nsorder = ns.compareTo( nsrhs);
			}
		}
		if( nsorder != 0){
			return nsorder;
			}
		// Throws if either local name is null.
		return mLocalName.compareTo( rhs.mLocalName);
    }
    
    public String castAsString() {
        return getExpandedForm();
    }
    
    /**
     * @param localName
     * @return a name in the XSLT namespace
     */
    public static MyExpandedName makeXsltName(String localName)
    {
    	// Goes through makeName, so the namespace is handled the same way as any other.
    	return makeName("http://www.w3.org/1999/XSL/Transform", localName);
    
    }
    
}
