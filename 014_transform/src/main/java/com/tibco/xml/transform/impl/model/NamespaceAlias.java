/*
 * Models a namespace-alias element as a leaf node that holds two namespace URI strings, a literal
 * one and a target one. Both are set after construction through the setters and stay null until
 * then. The node reports no children, and its XML name is the fixed NAMESPACE_ALIAS constant.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmNamespaceAlias;
import com.tibco.xml.transform.model.TmNode;

public class NamespaceAlias extends AbstractTmMarkup implements TmNamespaceAlias {

	/**
	 * Null until setLiteralNamespaceURI is called; the setter does not check the value it is
	 * given.
	 */
	private String literalNamespaceURI;
	private String targetNamespaceURI;

	public NamespaceAlias(TmNode parent, int lineNumber, int columnNumber) {
		super(parent, lineNumber, columnNumber);
	}
    
	public ExpandedName getXmlName() {

		return ExprElementNames.NAMESPACE_ALIAS;
	}
	
	public String getLiteralNamespaceURI() {
		return literalNamespaceURI;
	}

	/**
	 * @param literalNamespaceURI the literalNamespaceURI to set
	 */
	public void setLiteralNamespaceURI(String literalNamespaceURI) {
		this.literalNamespaceURI = literalNamespaceURI;
	}

	public String getTargetNamespaceURI() {
		return targetNamespaceURI;
	}

	/**
	 * @param targetNamespaceURI the targetNamespaceURI to set
	 */
	public void setTargetNamespaceURI(String targetNamespaceURI) {
		this.targetNamespaceURI = targetNamespaceURI;
	}

	public boolean hasChildren () {
		return false;
	}

	public TmNode[] getChildren () {
		return EMPTY_CHILDREN;
	}

}
