/*
 * Declares a pointer to one node in an XML tree that can read and change the node's value,
 * declaration, type and validity, and can move to related nodes. Each navigation method returns
 * another XmlContext, so a walk proceeds by repeated calls on the returned object.
 */
package com.tibco.xml.data.context;

import com.tibco.xml.data.node.XmlProps;
import com.tibco.xml.data.node.XmlTypes;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * An XmlContext is a 'pointer' into a tree of XML nodes.
 */

public interface XmlContext
	extends
		XmlTreeNode,
		XmlTypes,
		XmlProps,
		NamespaceResolver
		{

	/**
	 * The position is unknown.
	 */
	public static final int POSITION_UNKNOWN = -1;

	/***
	 * The position is unique within the siblings.
	 */
	public static final int POSITION_UNIQUE = -2;

	short getNodeType();

	void setStringValue(String stringValue);

	void setTypedValue(XmlTypedValue value);

	SmDataComponent getDeclaration();

	void setDeclaration(SmDataComponent declaration);

	public void setType(SmType type);

	public XmlValidity getValidity();

	public void setValidity(XmlValidity invalid);

	/**
	 * Compare the result with POSITION_UNKNOWN and POSITION_UNIQUE, which are declared above and
	 * are both negative.
	 */
	int getPosition();

	boolean hasAttributes();

	boolean hasChildren();

	String getAttributeStringValue(ExpandedName attributeName);

	void setAttributeStringValue(ExpandedName name, String value);

	XmlTypedValue getAttributeTypedValue(ExpandedName attributeName);

	/**
	 * This overload also records the attribute's schema declaration; the two-argument form below
	 * takes none.
	 */
	void setAttributeTypedValue(ExpandedName attributeName,
			XmlTypedValue value, SmAttribute a_attributeDeclaration);

	void setAttributeTypedValue(ExpandedName name, XmlTypedValue value);

	// Navigation
	
	XmlContext getFirstChild();
	
	XmlContext getFollowingSibling();
	
	XmlContext getLastChild();

	XmlContext getPrecedingSibling ();
	
	XmlContext getParent();
	
	XmlContext getRoot();
	
	XmlContext getAttribute(ExpandedName attributeName);

	/**
	 * Attributes are walked with getFirstAttribute followed by getNextAttribute, and namespaces
	 * the same way with getFirstNamespace and getNextNamespace.
	 */
	XmlContext getFirstAttribute();

	XmlContext getNextAttribute();
	
	XmlContext getNamespace(String a_prefix);
	
	XmlContext getFirstNamespace();
	
	XmlContext getNextNamespace();

	void newDocument();

	XmlContext createElement(ExpandedName name, XmlContext parent);

}
