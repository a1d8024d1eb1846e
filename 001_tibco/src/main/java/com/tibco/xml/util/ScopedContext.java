/*
 * Holds one level of an element scope: its name, prefix, parent link and an optional namespace map
 * used for prefix lookups.
 */
package com.tibco.xml.util;

/**
 * Implementation of a ScopedContext for XML Events.
 *
 */
public class ScopedContext implements Context {

	protected Context parent ;
	protected String localName ;
	protected String prefix ;
	protected NamespaceMap namespaceMap = null;

    /**
     * Set the namespace map.  This is used directly by the implementation
     * of {@link #lookupNamespace(String)}, superceeding the parent context.
     * @param namespaceMap
     */
	public void setNamespaceMap(NamespaceMap namespaceMap) {
	    this.namespaceMap = namespaceMap ; 
	}
    public Context getParent() {
        return parent ;
    }
    public String getNamespace() {
        return lookupNamespace(getPrefix());
    }
    public String getPrefix() {
        // A missing prefix reads as the empty string, so getNamespace looks up "" rather than
        // null.
        if (prefix == null) {
            return "" ;
        }
        return prefix ;
    }
    public String getName() {
        return localName ;
    }

	/**
	 * Only a map set on this context is consulted; without one the result is null.
	 */
	public String lookupNamespace(String prefix) {
	    if (namespaceMap != null) {
			return namespaceMap.getNamespace(prefix) ;
		}
		if (parent != null) {
			
		}
        return null ;
	}

	public ScopedContext(Context parent, String prefix, String localName) {
        this.parent = parent ;
        this.localName = localName ;
        this.prefix = prefix ;
        namespaceMap = null ;
    }

	/**
	 * Splits at the first colon, e.g. "xs:string" gives prefix "xs" and name "string"; ":x" or "x"
	 * keep prefix "".
	 */
	public ScopedContext(Context parent, String name) {
        this.parent = parent ;
        this.localName = name ;
        this.prefix = "" ;
        int colon = name.indexOf(":") ;
        if (colon > 0) {
        	this.prefix = name.substring(0, colon) ;
        	this.localName = name.substring(colon+1) ;
        }
        namespaceMap = null ;
    }
}
