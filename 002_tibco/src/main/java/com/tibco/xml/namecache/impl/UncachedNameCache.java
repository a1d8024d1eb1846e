package com.tibco.xml.namecache.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.namecache.ExpandedNameCache2;

/**
 * Expanded name cache that simply returns new names, when required.
 * 
 */
public class UncachedNameCache
	implements ExpandedNameCache2
{

	/**
	 * Public constructor, unlike the singleton DirectNameCache; instances hold no state.
	 */
	public UncachedNameCache() {
		super();
	}

	public ExpandedName newName(final String namespaceUri,
		final String localName)
	{
		return ExpandedName.makeName(namespaceUri, localName);
	}

	public ExpandedName newName(final String localName) {
		return ExpandedName.makeName(localName);
	}

	/**
	 * No state is kept, so there is nothing to clear.
	 */
	public void purge() {
		// do nothing
	}

}
