/*
 * Adapts an XmlCursor to the XmlContext interface by keeping a private clone of the cursor and
 * forwarding name, value, type, validity, location, attribute-value, namespace-resolution,
 * sequence and serialization calls to it. Navigation methods never move the held cursor: each
 * clones it, tries the move on the clone, and wraps the moved clone in a new context, returning
 * null when the move reports false. Setters write through the held clone. Iterator-based child,
 * attribute, namespace and axis access, tree-node lookups, newDocument and createElement throw
 * UnsupportedOperationException.
 */
package com.tibco.xml.data.context.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeNavigator;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class XmlContextOnXmlCursor
	implements XmlContext {

	/**
	 * The clone that every delegated call reads from or writes to; it is assigned once in the
	 * constructor, and only setters and setIndex act on it afterwards, never a navigation move.
	 */
	private final XmlCursor cursor;

	/**
	 * A null cursor fails here with a NullPointerException from the clone call, so a context
	 * always holds a cursor.
	 */
	public XmlContextOnXmlCursor(XmlCursor cursor){
		// Work on a copy so later moves of the given cursor do not affect this context.
		this.cursor = (XmlCursor)cursor.clone();
	}
	
	public ExpandedName getName() {
		return cursor.getName();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getPrefix() {
		return cursor.getPrefix();
	}

	public XmlNodeKind getNodeKind() {
		return cursor.getNodeKind();
	}
	
	public short getNodeType() {
		return cursor.getNodeType();
	}
	
	public String getBaseURI() {
		return cursor.getBaseURI();
	}

	public boolean getPreserveWhitespace() {
		return cursor.getPreserveWhitespace();
	}

	public String getStringValue() {
		return cursor.getStringValue();
	}

	public String getStringValue(XmlNodeTest nodeTest) {
		return cursor.getStringValue(nodeTest);
	}

	/**
	 * {@inheritDoc}
	 */
	public void setStringValue(String value) {
		cursor.setStringValue(value);
	}
	
	public XmlTypedValue getTypedValue() {
		return cursor.getTypedValue();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setTypedValue(XmlTypedValue value) {
		cursor.setTypedValue(value);
	}
	
	public boolean isLexical() {
		return cursor.isLexical();
	}

	public SmDataComponent getDeclaration() {
		return cursor.getDeclaration();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setDeclaration(SmDataComponent dataComponent) {
		cursor.setDeclaration(dataComponent);
	}

	public SmType getType() {
		return cursor.getType();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setType(SmType type) {
		cursor.setType(type);
	}
	
	public XmlValidity getValidity() {
		return cursor.getValidity();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setValidity(XmlValidity validity) {
		cursor.setValidity(validity);
	}
	
	public String getPublicId() {
		return cursor.getPublicId();
	}
	
	public String getSystemId() {
		return cursor.getSystemId();
	}

	public int getLineNumber() {
		return cursor.getLineNumber();
	}

	public int getColumnNumber() {
		return cursor.getColumnNumber();
	}
	
	public int getPosition() {
		return cursor.getPosition();
	}

	/**
	 * Returns true if the item has any attributes.
	 * @return boolean
	 */
	public boolean hasAttributes() {
		return cursor.hasAttributes();
	}

	/**
	 * Returns true if the item has any children.
	 * @return boolean
	 */
	public boolean hasChildren() {
		return cursor.hasChildren();
	}

	/**
	 * All iterator-returning child, attribute, namespace and axis methods, and the tree-node
	 * lookups, throw, so callers must walk the tree with getFirstChild, getFollowingSibling,
	 * getParent and the other context-returning methods further down.
	 */
	public Iterator getChildren() {
		throw new UnsupportedOperationException();
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator getChildren(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}

	public Iterator getChildren(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	public XmlNodeList getChildNodeList(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	public XmlTreeNode getParentTreeNode(){
		throw new UnsupportedOperationException();
	}	

	public Iterator getAttributes() {
		throw new UnsupportedOperationException();
	}

	/**
	 * {@inheritDoc}
	 */
	public Iterator getAttributes(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}

	public Iterator getNamespaces() {
		throw new UnsupportedOperationException();
	}

	public Iterator getNamespaces(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getAncestorAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getAncestorAxis(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getAncestorOrSelfAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getAncestorOrSelfAxis(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}	

	public Iterator getDescendantAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getDescendantAxis(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getDescendantOrSelfAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getDescendantOrSelfAxis(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getFollowingAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getFollowingAxis(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getFollowingSiblingAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getFollowingSiblingAxis(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getParentAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getParentAxis(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getPrecedingAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getPrecedingAxis(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getPrecedingSiblingAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getPrecedingSiblingAxis(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}
	
	public Iterator getSelfAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getSelfAxis(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Attribute values are read and written by name on the held cursor, without moving it onto the
	 * attribute.
	 */
	public String getAttributeStringValue(ExpandedName name) {
		return cursor.getAttributeStringValue(name);
	}	
	
	
	/**
	 * {@inheritDoc}
	 */
	public void setAttributeStringValue(ExpandedName name, String value) {
		cursor.setAttributeStringValue(name, value);
	}

	public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
		return cursor.getAttributeTypedValue(name);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
		// Passes null as the attribute declaration, so the cursor receives no SmAttribute; callers
		// with a declaration use the three-argument overload.
		cursor.setAttributeTypedValue(name, value, null);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute att) {
		cursor.setAttributeTypedValue(name, value, att);
	}
	
	/**
	 * The enumeration comes straight from the cursor; this class adds no filtering or ordering.
	 */
	public Enumeration getAttributeNames() {
		return cursor.getAttributeNames();
	}


	/**
	 * Moves a clone, not the held cursor; for an element with no children moveToFirstChild returns
	 * false, the method returns null and this context still sits on the element. The constructor
	 * clones the moved copy once more, so the copy built here is not kept.
	 */
	public XmlContext getFirstChild() {
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToFirstChild()) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}

	/**
	 * Same clone-move-wrap pattern as getFirstChild; null when there is no following sibling.
	 */
	public XmlContext getFollowingSibling() {
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToFollowingSibling()) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}

	/**
	 * Null when the clone cannot move to a last child, for example on a childless node.
	 */
	public XmlContext getLastChild() {
		
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToLastChild()) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}

	public XmlContext getPrecedingSibling() {
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToPrecedingSibling()) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}
	
	/**
	 * Null when moveToParent reports false; the held cursor keeps its position either way.
	 */
	public XmlContext getParent() {
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToParent()) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}

	/**
	 * Unlike the other navigation methods, the result of moveToRoot is ignored, so this always
	 * returns a non-null context on wherever the clone ended up.
	 */
	public XmlContext getRoot() {
		XmlCursor copy = (XmlCursor)cursor.clone();
		copy.moveToRoot();
		return new XmlContextOnXmlCursor(copy);
	}
	
	/**
	 * Positions a clone on the named attribute, so the returned context answers getName,
	 * getStringValue and the like for that attribute; null when the cursor finds no such
	 * attribute.
	 */
	public XmlContext getAttribute(ExpandedName name) {
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToAttribute(name)) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}
	
	public XmlContext getFirstAttribute() {
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToFirstAttribute()) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}
	
	/**
	 * Moves from the held cursor's current position, so it only gives a result where the cursor
	 * itself can step to a next attribute; null otherwise.
	 */
	public XmlContext getNextAttribute() {
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToNextAttribute()) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}
	
	/**
	 * Looks the namespace up by the given string on a clone; null when moveToNamespace reports
	 * false.
	 */
	public XmlContext getNamespace(String name) {
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToNamespace(name)) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}

	public XmlContext getFirstNamespace() {
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToFirstNamespace()) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}
	
	/**
	 * As with getNextAttribute, the step starts from the held cursor's position and a failed move
	 * gives null.
	 */
	public XmlContext getNextNamespace() {
		XmlCursor copy = (XmlCursor)cursor.clone();
		if (copy.moveToNextNamespace()) {
			return new XmlContextOnXmlCursor(copy);
		}
		return null;
	}
	
	/**
	 * Forwards the lookup and lets PrefixNotFoundException propagate; getURI below resolves a
	 * prefix without declaring that checked exception.
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return cursor.getNamespaceURIForPrefix(prefix);
	}


	public String getURI(String prefix) {
		return cursor.getURI(prefix);
	}

	
	public String getPrefixForNamespaceURI(String nsURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return cursor.getPrefixForNamespaceURI(nsURI);
	}

	public Iterator getPrefixes() {
		return cursor.getPrefixes();
	}
	
	public Iterator getLocalPrefixes() {
		return cursor.getLocalPrefixes();
	}
	

	/**
	 * Returns whatever namespace snapshot the cursor builds at its current position.
	 */
	public NamespaceContext snapshot() {
		return cursor.snapshot();
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public String getDefaultNamespaceForElementAndTypeNames() {
		return cursor.getDefaultNamespaceForElementAndTypeNames();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getDefaultNamespaceForFunctionNames() {
		return cursor.getDefaultNamespaceForFunctionNames();
	}


	/**
	 * {@inheritDoc}
	 */
	public void newDocument() {
		// Document creation and element creation are both unsupported here.
		throw new UnsupportedOperationException();
	}
	
	public int getIndex() {
		return cursor.getIndex();
	}
	/**
	 * Changes the index on the held cursor, so later delegated calls see the new index.
	 */
	public void setIndex(int index) {
		cursor.setIndex(index);
	}
	
	public XmlContext createElement(ExpandedName name, XmlContext xc) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * The item kind is fixed to NODE whatever node kind the cursor reports, while the sequence
	 * queries that follow still go to the cursor.
	 */
	public XmlItemKind getItemKind() {
		return XmlItemKind.NODE;
	}

	public boolean isEmpty() {
		return cursor.isEmpty();
	}

	public boolean isSingleton() {
		return cursor.isSingleton();
	}

	public boolean isNodeSet() {
		return cursor.isNodeSet();
	}

	public boolean isAtomSet() {
		return cursor.isAtomSet();
	}

	public int size() {
		return cursor.size();
	}

	public XmlItem getItem(int index) {
		return cursor.getItem(index);
	}


	/**
	 * An index out of range is left to the cursor, which may throw the declared
	 * ArrayIndexOutOfBoundsException.
	 */
	public XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException {
		return cursor.getNode(index);
	}

	// The sequence handler is expected to also be a content handler.
	public void serialize(XmlSequenceHandler handler) throws SAXException {
		// The cast throws ClassCastException if the handler does not also implement
		// XmlContentHandler, before any serialization starts.
		cursor.serialize((XmlContentHandler)handler);
	}

	public void serialize(XmlContentHandler handler) throws SAXException {
		cursor.serialize(handler);
	}

	/**
	 * The node test is passed through to the cursor's serializer.
	 */
	public void serialize(XmlContentHandler handler, XmlNodeTest test) throws SAXException {
		cursor.serialize(handler, test);
	}

	/**
	 * Returns the shared navigator from getInstance rather than one tied to this cursor.
	 */
	public XmlTreeNodeNavigator getNavigator(){
		return XmlTreeNodeNavigator.getInstance();
	}
}
