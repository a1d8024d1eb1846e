/*
 * Interns the namespace URI and local name before passing them to the direct cache, so the names
 * it builds hold canonical string instances. It is reached only through its single shared
 * instance.
 */
package com.tibco.xml.namecache.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.namecache.ExpandedNameCache;

/**
 * Expanded name cache that simply returns new names based on interned field strings, when
 * required.
 * 
 */
public class InterningNameCache
	implements ExpandedNameCache
{

	private static final ExpandedNameCache INSTANCE = new InterningNameCache(DirectNameCache.getInstance());

	private ExpandedNameCache delegate;

	public static ExpandedNameCache getInstance() {
		return INSTANCE;
	}

	private InterningNameCache(final ExpandedNameCache delegate) {
		this.delegate = delegate;
	}

	public ExpandedName newName(String namespaceUri,
		String localName)
	{
		// A null namespace URI or local name throws NullPointerException here, before the delegate
		// is called.
		namespaceUri = namespaceUri.intern();
		localName = localName.intern();
		return delegate.newName(namespaceUri,localName);
	}

	public ExpandedName newName(String localName) {
		localName = localName.intern();
		return delegate.newName(localName);
	}

}
