/*
 * Childless tree node holding a declared name, a prefix, a namespace URI, two tri-state flags, two
 * strings and an array of names, each set and read through plain accessors with no validation.
 * getExpandedName returns the fixed XslNames.XSL_OUTPUT name, so the stored name is read through
 * getExpandedName2 instead.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.NamedNodeHolder;
import com.tibco.xml.transform.node.Node2;

public class ElementSpec extends AbstractNamespaceConstructor implements NamedNodeHolder
{

	/**
	 * Set by setExpandedName but returned by getExpandedName2, because getExpandedName reports the
	 * node's fixed name.
	 */
	private ExpandedName name;

	private String prefix;

	private String namespaceUri;

	/**
	 * Tri-state value in which null means unset; it is read and written through getFlagA and
	 * setFlagA.
	 */
	private Boolean required;

	/**
	 * Tri-state value like required, accessed through getFlagB and setFlagB.
	 */
	private Boolean optional;

	/**
	 * Accessed through getText and setText.
	 */
	private String mode;

	/**
	 * Accessed through getValue and setValue.
	 */
	private String type;

	/**
	 * The array is kept by reference as passed, so later changes to the caller's array show
	 * through getNameList.
	 */
	private ExpandedName[] attributes;

	/**
	 * @return Returns the prefix.
	 */
	public String getPrefix()
	{
		return prefix;
	}

	public ExpandedName getExpandedName()
	{
		return XslNames.XSL_OUTPUT;
	}

	/**
	 * @param prefix
	 *            The prefix to set.
	 */
	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	/**
	 * @return Returns the name.
	 */
	public ExpandedName getExpandedName2()
	{
		return name;
	}

	/**
	 * @param name
	 *            The name to set.
	 */
	public void setExpandedName(ExpandedName name)
	{
		this.name = name;
	}

	/**
	 * @return Returns the namespaceUri.
	 */
	public String getNamespaceUri()
	{
		return namespaceUri;
	}

	/**
	 * @param namespaceUri
	 *            The namespaceUri to set.
	 */
	public void setNamespaceUri(String namespaceUri)
	{
		this.namespaceUri = namespaceUri;
	}

	public Boolean getFlagA()
	{
		return required;
	}

	public void setFlagA(Boolean required)
	{
		this.required = required;
	}

	public Boolean getFlagB()
	{
		return optional;
	}

	public void setFlagB(Boolean optional)
	{
		this.optional = optional;
	}

	public String getText()
	{
		return mode;
	}

	public void setText(String mode)
	{
		this.mode = mode;
	}

	public String getValue()
	{
		return type;
	}

	public void setValue(String type)
	{
		this.type = type;
	}

	public ExpandedName[] getNameList()
	{
		return attributes;
	}

	public void setNameList(ExpandedName[] attributes)
	{
		this.attributes = attributes;
	}

	public boolean hasChildren()
	{
		return false;
	}

	public Node2[] getChildren()
	{
		return BaseNode.EMPTY;
	}

	public ElementSpec(Node2 parent, int line, int col)
	{
		super(parent, line, col);
	}

}
