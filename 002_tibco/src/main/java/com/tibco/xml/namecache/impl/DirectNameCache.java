/*
 * Builds a new name through ExpandedName.makeName on every call and keeps no state. The
 * constructor is private, so the one shared instance comes from getInstance.
 */
package com.tibco.xml.namecache.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.namecache.ExpandedNameCache;

/**
 * Expanded name cache that simply returns new names, when required.
 * 
 */
public class DirectNameCache
	implements ExpandedNameCache
{

	private static final ExpandedNameCache INSTANCE = new DirectNameCache();

	private DirectNameCache() {
	}

	public static ExpandedNameCache getInstance() {
		return INSTANCE;
	}

	public ExpandedName newName(final String namespaceUri,
		final String localName)
	{
		return ExpandedName.makeName(namespaceUri,localName);
	}

	public ExpandedName newName(final String localName) {
		return ExpandedName.makeName(localName);
	}

}
