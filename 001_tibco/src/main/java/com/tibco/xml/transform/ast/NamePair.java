/*
 * Key and value string pair exposed through NameEntry; both fields are fixed at construction and
 * may be null.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.NameEntry;

public class NamePair implements NameEntry
{

	private final String	first;

	private final String	second;

	public String getKey()
	{
		return first;
	}

	public String getValue()
	{
		return second;
	}

	public NamePair(String key, String value)
	{
		first = key;
		second = value;
	}

}
