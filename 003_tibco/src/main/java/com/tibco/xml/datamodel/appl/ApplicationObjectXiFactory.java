/*
 * Creates nodes for the application-object model as an XiFactory. createNamespace wraps a
 * NamespaceApplicationObject that holds the given prefix and URI in an ApplicationObjectXiNode.
 * Callers reach the factory through its single INSTANCE.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

class ApplicationObjectXiFactory implements XiFactory {
	
	/**
	 * This is the single shared factory, kept unique by the private constructor. It has no
	 * instance fields, so one object can serve every caller.
	 */
	final public static XiFactory INSTANCE = new ApplicationObjectXiFactory();
	

	private ApplicationObjectXiFactory() {
	}
	
	public XiNode copyNode(XiNode sourceNode) {
		return null;
	}

	public XiNode createAttribute(ExpandedName name, String value) {
		return null;
	}

	public XiNode createAttribute(String qName, String value) {
		return null;
	}

	public XiNode createAttribute(ExpandedName name, XmlTypedValue value, SmAttribute smAttrib) {
		return null;
	}

	public XiNode createComment(String value) {
		return null;
	}

	public XiNode createDocument() {
		return null;
	}

	public XiNode createDocument(String encoding) {
		return null;
	}

	public XiNode createElement(ExpandedName name, String value) {
		return null;
	}

	public XiNode createElement(ExpandedName name, SmElement smElement, SmType smElementType) {
		return null;
	}

	public XiNode createElement(ExpandedName name) {
		return null;
	}

	public XiNode createFragment() {
		return null;
	}

	public XiNode createFragment(String encoding) {
		return null;
	}

	public XiNode createNamespace(String prefix, String uri) {
		// A new node and a new namespace object are built on each call. The prefix and URI are
		// stored exactly as given with no checks, so null values pass straight into the namespace
		// object.
		return new ApplicationObjectXiNode(new NamespaceApplicationObject(prefix, uri));
	}

	public XiNode createProcessingInstruction(String target, String data) {
		return null;
	}

	public XiNode createTextNode(String value) {
		return null;
	}

	public XiNode createAttribute(ExpandedName name, XmlTypedValue value) {
		return null;
	}

	public XiNode createTextNode(XmlTypedValue value) {
		return null;
	}

	public XiNode createElement(ExpandedName name, XmlTypedValue value) {
		return null;
	}
}
