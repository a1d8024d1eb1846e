/*
 * Wraps another name cache, counting each newName call and keeping the first returned instance of
 * every distinct name, so later equal names come back as that same object. The two counters let a
 * caller compare how many names were asked for with how many were distinct.
 */
package com.tibco.xml.namecache.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.namecache.ExpandedNameCache;

import java.util.HashMap;
import java.util.Map;

/**
 * Name cache that counts calls and the unique names returned by its delegate
 */
public class CountingNameCache
	implements ExpandedNameCache
{

	private final ExpandedNameCache delegate;

	/**
	 * Each name is stored as both key and value, so a lookup with an equal name yields the
	 * instance kept first.
	 */
	private final Map/* <ExpandedName,ExpandedName> */internedNames;

	private int callCount;

	public CountingNameCache(final ExpandedNameCache delegate) {
		this.delegate = delegate;
		this.internedNames = new HashMap();
		this.callCount = 0;
	}

	public CountingNameCache() {
		this(DirectNameCache.getInstance());
	}

	public ExpandedName newName(final String namespaceUri,
								final String localName)
	{
		++callCount;
		return intern(delegate.newName(namespaceUri, localName));
	}

	public ExpandedName newName(final String localName) {
		++callCount;
		return intern(delegate.newName(localName));
	}

	/**
	 * Two calls for the same namespace and local name, if the delegate returns equal names, give a
	 * call count of 2, a unique count of 1, and the same object both times.
	 */
	private ExpandedName intern(final ExpandedName name) {
		final ExpandedName existing = (ExpandedName) internedNames.get(name);
		if (existing == null) {
			internedNames.put(name, name);
			return name;
		}
		else {
			return existing;
		}

	}

	public int getCallCount() {
		return callCount;
	}

	public int getUniqueCount() {
		return internedNames.size();
	}

}
