/*
 * Namespace-prefix map built on DefaultNamespaceContext, whose quiet lookups back get and
 * getPrefix. copy goes through the copy constructor, so a duplicate inherits whatever copying that
 * superclass does.
 */
package com.tibco.sax;

import com.tibco.xml.data.primitive.DefaultNamespaceContext;

/**
 A namespace-prefix map.
 */
public class PrefixMap extends DefaultNamespaceContext implements PrefixMapIntf {
	/**
	Constructor that creates an empty PrefixMap.  
	 */
	public PrefixMap() {
		super();
	}
	
	/*
	 * Creates a copy of the given map.
	 */
	public PrefixMap(PrefixMap pm) {
		super(pm);
	}
	
	public String get(String ns) {
		return this.getNamespaceQuiet(ns);
	}

	/*
	 * Search the map for a registered prefix. 
	 */
	public String getPrefix(String uri) {
		return this.getPrefixQuiet(uri);
	}
	
	public PrefixMapIntf copy() {
		return new PrefixMap(this);
	}
}
