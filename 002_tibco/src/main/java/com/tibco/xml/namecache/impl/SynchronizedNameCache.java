package com.tibco.xml.namecache.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.namecache.ExpandedNameCache2;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements a global synchronized expanded name cache, where the expanded names
 * are hashed first by namespace, then by local name.
 * 
 */
public class SynchronizedNameCache
	implements ExpandedNameCache2
{

	/**
	 * This is the only instance and the constructor is private, so all callers share these maps.
	 */
	private static final ExpandedNameCache2 INSTANCE = new SynchronizedNameCache();

	private SynchronizedNameCache() {
	}

	public static ExpandedNameCache2 getInstance() {
		return INSTANCE;
	}

	/* a hash of namespace URIs to hashes of local names to expanded names */
	private final Map/* <String,Map<String,ExpandedName>> */nameMapsByNamespace = new HashMap();

	private final Map/* <String,ExpandedName> */namesWithoutNamespace = new HashMap();

	/**
	 * Every method locks the instance. One name is created per (namespace, local name) pair, and
	 * the same object is returned until purge().
	 */
	public synchronized ExpandedName newName(final String namespaceUri,
											 final String localName)
	{
		// No-namespace URIs share the unqualified map, so both overloads return one object for
		// such names.
		if (NoNamespace.isNoNamespaceURI(namespaceUri)) {
			return newName(localName);
		}
		Map/* <String,ExpandedName> */nameMap = (Map) nameMapsByNamespace.get(namespaceUri);
		if (nameMap == null) {
			nameMap = new HashMap();
			nameMapsByNamespace.put(namespaceUri, nameMap);
		}
		ExpandedName name = (ExpandedName) nameMap.get(localName);
		if (name == null) {
			name = ExpandedName.makeName(namespaceUri, localName);
			nameMap.put(localName, name);
		}
		return name;
	}

	public synchronized ExpandedName newName(final String localName) {
		ExpandedName name = (ExpandedName) namesWithoutNamespace.get(localName);
		if (name == null) {
			name = ExpandedName.makeName(localName);
			namesWithoutNamespace.put(localName, name);
		}
		return name;
	}

	/**
	 * The maps only grow until purge(). Afterwards new calls create fresh objects, not identical
	 * to those handed out before.
	 */
	public synchronized void purge() {
		nameMapsByNamespace.clear();
		namesWithoutNamespace.clear();
	}

}
