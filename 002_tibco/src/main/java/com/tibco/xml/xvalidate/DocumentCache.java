package com.tibco.xml.xvalidate;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * A document cache, stored in a hash map.
 */
class DocumentCache implements DocumentMap
{
	/**
	 * Remove all elements from the document cache.
	 */
	public void clear()
	{
		documents.clear();
	}

	/**
	 * Indicates if a document exists for the given key.
	 * @param key a String containing a URI.
	 * @return true if a document exists for the given key.
	 */
	public boolean containsKey(String key)
	{
		return documents.containsKey(key);
	}

	/**
	 * Add the given document to the document cache.
	 * @param key the string used to key the document.
	 * @param document the document to be cached.
	 */
	public void put(String key, Document document)
	{
		documents.put(key, document);
	}

	/**
	 * Retrieve a document from the document cache.
	 * @param key the string used to key the document.
	 * @return the document or null.
	 */
	public Document get(String key)
	{
		// Null both for an absent key and for a key stored with a null document; use containsKey
		// to tell them apart.
		return (Document)documents.get(key);
	}

	/**
	 * Keys match by String equality, so differently spelled forms of one URI are separate entries.
	 */
	private HashMap documents = new HashMap();
};
