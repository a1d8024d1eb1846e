/*
 * Holds a local name and a namespace URI for a NameBinding; getFirst returns the local name, while
 * getUri and getSecond both return the URI.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.NamedElementNode;
import com.tibco.xml.transform.node.NameBinding;

public class Binding2 implements NameBinding
{

	private NamedElementNode	kind;

	private String				localName;

	private String				uri;

	public String getUri()
	{
		return uri;
	}

	public String getFirst()
	{
		return localName;
	}

	public String getSecond()
	{
		return uri;
	}

	public Binding2(NamedElementNode kind, String localName, String uri)
	{
		this.kind = kind;
		this.localName = localName;
		this.uri = uri;
	}

}
