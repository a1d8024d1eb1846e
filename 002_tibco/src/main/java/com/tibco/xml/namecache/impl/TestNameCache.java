/*
 * Returns one fixed name for every call, whatever the arguments, so the namespace URI and local
 * name passed in have no effect.
 */
package com.tibco.xml.namecache.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.namecache.ExpandedNameCache;

/**
 * Test name cache that always returns the same name
 * 
 */
public class TestNameCache
	implements ExpandedNameCache
{

	public ExpandedName newName(final String namespaceUri,
		final String localName)
	{
		return TEST_NAME;
	}

	public ExpandedName newName(final String localName) {
		return TEST_NAME;
	}

	private static final ExpandedName TEST_NAME = new ExpandedName("testonly","dontuse");

}
