/*
 * Gives an XmlCursor base class in which navigation, attribute and namespace movement, child and
 * attribute queries, cloning and all construction methods throw UnsupportedOperationException. A
 * subclass therefore overrides only the operations it supports. Two methods differ: getPosition
 * returns -1 instead of throwing, and createText for a typed value serializes it through this
 * cursor and passes the result to the string overload, so it works only where that overload is
 * overridden.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * An abstract implementation of XmlCursor that provides default 
 * implementations of the cursor navigation and construction methods
 * (most of which just throw UnsupportedOperationException).
 */
public abstract class XmlCursorNoNavigation
	implements XmlCursor
{
	
	
	
	public boolean moveToFirstChild() {
		throw new UnsupportedOperationException();
	}
	
	public boolean moveToFollowingSibling() {
		throw new UnsupportedOperationException();
	}

	public boolean moveToLastChild() {
		throw new UnsupportedOperationException();
	}

	public boolean moveToPrecedingSibling() {
		throw new UnsupportedOperationException();
	}

	public boolean moveToAttribute(ExpandedName name) {
		throw new UnsupportedOperationException();
	}
	
	public boolean moveToFirstAttribute() {
		throw new UnsupportedOperationException();
	}
	
	public boolean moveToNextAttribute() {
		throw new UnsupportedOperationException();
	}
	
	public boolean hasAttributes() {
		throw new UnsupportedOperationException();
	}

	public boolean hasChildren() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns -1 rather than throwing, so callers can ask for a position and receive a value even
	 * when none is tracked.
	 */
	public int getPosition() {
		return -1;
	}
	
	public boolean moveToNamespace(String prefix) {
		throw new UnsupportedOperationException();
	}

	public boolean moveToFirstNamespace() {
		throw new UnsupportedOperationException();
	}
	
	public boolean moveToNextNamespace() {
		throw new UnsupportedOperationException();
	}
	
	public Object clone() {
		throw new UnsupportedOperationException();
	}
	
	public void createProcessingInstruction(String name, String type,XmlCursor remark) {
		throw new UnsupportedOperationException();
	}
	
	
	public void createElement(ExpandedName expandedName, String typeName, XmlCursor remark) {
		throw new UnsupportedOperationException();
	}
	
	public void createText(String value, XmlCursor remark) {
		throw new UnsupportedOperationException();
	}
	
	public void createText(XmlTypedValue value, XmlCursor remark) {
		// Delegates to the string overload; unless a subclass overrides that overload, this call
		// throws as well.
		createText(value.getSerializedForm(this),remark);
	}
	
	public void createComment(String commentString, XmlCursor remark) {
		throw new UnsupportedOperationException();
	}
	
	public void newDocument(String documentName) {
		throw new UnsupportedOperationException();
	}

	public void setPrefixMapping(String prefix, String uri) {
		throw new UnsupportedOperationException();
	}
	
	public void setAttributeStringValue(ExpandedName aName, String aValue) {
		throw new UnsupportedOperationException();
	}	
	
}
