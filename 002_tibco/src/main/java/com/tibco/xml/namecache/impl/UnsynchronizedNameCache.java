package com.tibco.xml.namecache.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.namecache.ExpandedNameCache2;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;
import java.util.Map;

/**
 * Unsynchronized wrapper for an expanded name cache.  Can be used in a
 * single-threaded context, or if lifetime is associated with the enclosing thread
 * context (e.g. server request).
 * <p>
 * Uses per-namespace maps in front of the delegate cache.
 * 
 */
public class UnsynchronizedNameCache
	implements ExpandedNameCache2
{

	/**
	 * No locking, so use from one thread at a time.
	 */
	private final Map/* <String,Map<String,ExpandedName>> */namespacedNames = new HashMap();

	private final Map/* <String,ExpandedName> */unqualifiedNames = new HashMap();

	private final ExpandedNameCache2 delegate;

	public UnsynchronizedNameCache(final ExpandedNameCache2 delegate) {
		this.delegate = delegate;
	}

	public ExpandedName newName(final String namespaceUri,
		final String localName)
	{
		// No-namespace URIs go to the unqualified map, matching newName(localName).
		if (NoNamespace.isNoNamespaceURI(namespaceUri)) {
			return newName(localName);
		}
		Map/* <String,ExpandedName> */nameMap = (Map) namespacedNames.get(namespaceUri);
		if (nameMap == null) {
			nameMap = new HashMap();
			namespacedNames.put(namespaceUri, nameMap);
		}
		ExpandedName name = (ExpandedName) nameMap.get(localName);
		if (name == null) {
			// The delegate is asked only on a local miss; later calls for the same pair are
			// answered from here.
			name = delegate.newName(namespaceUri, localName);
			nameMap.put(localName, name);
		}
		return name;
	}

	public ExpandedName newName(final String localName) {
		ExpandedName name = (ExpandedName) unqualifiedNames.get(localName);
		if (name == null) {
			name = delegate.newName(localName);
			unqualifiedNames.put(localName, name);
		}
		return name;
	}

	/**
	 * Clears only the local maps; the delegate keeps its own entries.
	 */
	public void purge() {
		namespacedNames.clear();
		unqualifiedNames.clear();
	}

}
