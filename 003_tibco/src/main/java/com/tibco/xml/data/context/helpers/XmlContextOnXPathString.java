/*
 * Captures a validation location as a fixed snapshot. At construction it copies the line, column,
 * system id and public id from the given LocationContext's Locator, or uses -1 and null when there
 * is no Locator. It also computes an XPath string for that context's XmlContext through
 * XPathHelper.calculateXPath. Afterwards the object answers as its own Locator, XmlContext and
 * root, and getXPath returns the stored string. Every node, value, type, namespace, sequence and
 * serialization method throws UnsupportedOperationException, and the two setters do nothing, so
 * the captured position can't change after construction.
 */
package com.tibco.xml.data.context.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.context.XmlContext;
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
import com.tibco.xml.validation.state.LocationContext;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * One instance fills all three roles, so code that asks a LocationContext for its Locator or
 * XmlContext gets this same object back. Only the position getters and getXPath give a value;
 * other XmlContext calls fail.
 */
public class XmlContextOnXPathString implements XmlContext, LocationContext, Locator {
	
	/**
	 * Not final, but only the constructor assigns it, and nothing in this class changes it later.
	 */
	private String xPath;
	
	/**
	 * Holds -1 when the source context had no Locator, as SAX Locator does for an unknown
	 * position. Otherwise it holds whatever the Locator reported when this object was built.
	 */
	private final int lineNumber;
	
	private final int columnNumber;
	
	/**
	 * Null when the source context had no Locator, and possibly null even when it had one, if the
	 * Locator itself reports none.
	 */
	private final String systemId;
	
	private final String publicId;

	/**
	 * ctx is dereferenced at once and must not be null. Its Locator and XmlContext are read only
	 * here and ctx is not kept. Later moves of the source context therefore leave this snapshot
	 * unchanged.
	 */
	public XmlContextOnXPathString(LocationContext ctx) {
		Locator locator = ctx.getLocator();
		if (locator != null) {
			lineNumber = locator.getLineNumber();
			columnNumber = locator.getColumnNumber();
			systemId = locator.getSystemId();
			publicId = locator.getPublicId();
		} else {
			// The chained assignment sets both numbers to -1 in the final-field path that has no
			// Locator, so every final field is assigned on both branches.
			lineNumber = columnNumber = -1;
			systemId = publicId =  null;
				
		}
		// The XPath is computed once and eagerly, from the node the context is on at this moment.
		// It is not recomputed on later calls to getXPath.
		xPath = XPathHelper.calculateXPath(null,ctx.getXmlContext(),201,true);
	}
	
	public String getXPath() {
		return xPath;
	}
	
	/**
	 * No tree stands above this object, so it reports itself as the root, as getXmlContext does.
	 */
	public XmlContext getRoot() {
		return this;
	}

	public String getPublicId() {
		return publicId;
	}

	public String getSystemId() {
		return systemId;
	}

	public int getColumnNumber() {
		return columnNumber;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Returning this means the four position getters above answer Locator calls from the values
	 * copied in the constructor, not from the source Locator.
	 */
	public Locator getLocator() {
		return this;
	}

	/**
	 * A caller that goes from LocationContext to XmlContext stays on this object, so it can reach
	 * getXPath but no real node data.
	 */
	public XmlContext getXmlContext() {
		return this;
	}

	/**
	 * A no-op, unlike most other mutators here, which throw. Callers that set an attribute name
	 * don't fail, but nothing is stored.
	 */
	public void setAttributeName(ExpandedName name) {
	}

	/**
	 * Also a no-op: the position fields are final, so a new Locator passed here is dropped and
	 * getLocator still returns this.
	 */
	public void setLocator(Locator locator) {
	}

	/**
	 * From here to the end, each method throws UnsupportedOperationException. Code that treats
	 * this object as a real node fails at the first such call with an unchecked exception, for
	 * example when it walks an axis, reads a value or serializes.
	 */
	public ExpandedName getName() {
		throw new UnsupportedOperationException();
	}

	public String getPrefix() {
		throw new UnsupportedOperationException();
	}

	public XmlNodeKind getNodeKind() {
		throw new UnsupportedOperationException();
	}

	public short getNodeType() {
		throw new UnsupportedOperationException();
	}

	public String getBaseURI() {
		throw new UnsupportedOperationException();
	}

	public boolean getPreserveWhitespace() {
		throw new UnsupportedOperationException();
	}

	public String getStringValue() {
		throw new UnsupportedOperationException();
	}

	public String getStringValue(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Value and type setters throw rather than ignoring their input, which differs from
	 * setAttributeName and setLocator above.
	 */
	public void setStringValue(String value) {
		throw new UnsupportedOperationException();
	}

	public XmlTypedValue getTypedValue() {
		throw new UnsupportedOperationException();
	}

	public void setTypedValue(XmlTypedValue value) {
		throw new UnsupportedOperationException();
	}

	public boolean isLexical() {
		throw new UnsupportedOperationException();
	}

	public SmDataComponent getDeclaration() {
		throw new UnsupportedOperationException();
	}

	public void setDeclaration(SmDataComponent declaration) {
		throw new UnsupportedOperationException();
	}

	public SmType getType() {
		throw new UnsupportedOperationException();
	}

	public void setType(SmType type) {
		throw new UnsupportedOperationException();
	}

	public XmlValidity getValidity() {
		throw new UnsupportedOperationException();
	}

	public void setValidity(XmlValidity validity) {
		throw new UnsupportedOperationException();
	}

	public int getPosition() {
		throw new UnsupportedOperationException();
	}

	public boolean hasAttributes() {
		throw new UnsupportedOperationException();
	}

	public boolean hasChildren() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The iterator-returning axis and child methods throw instead of returning an empty iterator.
	 * A loop over them never starts; it fails on the call itself.
	 */
	public Iterator getChildren() {
		throw new UnsupportedOperationException();
	}

	public Iterator getChildren(XmlNodeTest nodeTest) {
		throw new UnsupportedOperationException();
	}

	public Iterator getChildren(ExpandedName nm) {
		throw new UnsupportedOperationException();
	}

	public XmlNodeList getChildNodeList(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	public XmlTreeNode getParentTreeNode() {
		throw new UnsupportedOperationException();
	}

	public Iterator getAttributes() {
		throw new UnsupportedOperationException();
	}

	public Iterator getAttributes(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getNamespaces() {
		throw new UnsupportedOperationException();
	}

	public Iterator getNamespaces(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getAncestorAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getAncestorAxis(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getAncestorOrSelfAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getAncestorOrSelfAxis(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getDescendantAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getDescendantAxis(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getDescendantOrSelfAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getDescendantOrSelfAxis(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getFollowingAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getFollowingAxis(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getFollowingSiblingAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getFollowingSiblingAxis(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getParentAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getParentAxis(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getPrecedingAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getPrecedingAxis(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getPrecedingSiblingAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getPrecedingSiblingAxis(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public Iterator getSelfAxis() {
		throw new UnsupportedOperationException();
	}

	public Iterator getSelfAxis(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	public String getAttributeStringValue(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	public void setAttributeStringValue(ExpandedName name, String value) {
		throw new UnsupportedOperationException();
	}

	public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
		throw new UnsupportedOperationException();
	}

	public void setAttributeTypedValue(ExpandedName name,	XmlTypedValue value, SmAttribute declaration) {
		throw new UnsupportedOperationException();
	}

	public Enumeration getAttributeNames() {
		throw new UnsupportedOperationException();
	}

	public XmlContext getFirstChild() {
		throw new UnsupportedOperationException();
	}

	public XmlContext getFollowingSibling() {
		throw new UnsupportedOperationException();
	}

	public XmlContext getLastChild() {
		throw new UnsupportedOperationException();
	}

	public XmlContext getPrecedingSibling() {
		throw new UnsupportedOperationException();
	}

	public XmlContext getParent() {
		throw new UnsupportedOperationException();
	}

	public XmlContext getAttribute(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	public XmlContext getFirstAttribute() {
		throw new UnsupportedOperationException();
	}

	public XmlContext getNextAttribute() {
		throw new UnsupportedOperationException();
	}

	public XmlContext getNamespace(String prefix) {
		throw new UnsupportedOperationException();
	}

	public XmlContext getFirstNamespace() {
		throw new UnsupportedOperationException();
	}

	public XmlContext getNextNamespace() {
		throw new UnsupportedOperationException();
	}

	/**
	 * It throws UnsupportedOperationException instead of the declared PrefixNotFoundException, so
	 * a catch for the checked exception won't handle a failed lookup here.
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		throw new UnsupportedOperationException();
	}

	public String getURI(String prefix) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Likewise it never raises the declared NamespaceNotFoundException; every call ends in the
	 * unchecked exception.
	 */
	public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		throw new UnsupportedOperationException();
	}

	public Iterator getPrefixes() {
		throw new UnsupportedOperationException();
	}

	public Iterator getLocalPrefixes() {
		throw new UnsupportedOperationException();
	}

	/**
	 * No namespace snapshot can be taken, so any namespace resolution against this context has to
	 * use some other source.
	 */
	public NamespaceContext snapshot() {
		throw new UnsupportedOperationException();
	}

	public String getDefaultNamespaceForElementAndTypeNames() {
		throw new UnsupportedOperationException();
	}

	public String getDefaultNamespaceForFunctionNames() {
		throw new UnsupportedOperationException();
	}

	public void newDocument() {
		throw new UnsupportedOperationException();
	}

	public int getIndex() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Unlike setLocator, this setter throws, so a caller can't set an index on the snapshot.
	 */
	public void setIndex(int index) {
		throw new UnsupportedOperationException();
	}

	public XmlContext createElement(ExpandedName name, XmlContext parent) {
		throw new UnsupportedOperationException();
	}

	public XmlItemKind getItemKind() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The sequence queries throw rather than describing an empty sequence, so this object can't
	 * stand in for an empty result.
	 */
	public boolean isEmpty() {
		throw new UnsupportedOperationException();
	}

	public boolean isSingleton() {
		throw new UnsupportedOperationException();
	}

	public boolean isNodeSet() {
		throw new UnsupportedOperationException();
	}

	public boolean isAtomSet() {
		throw new UnsupportedOperationException();
	}

	/**
	 * It throws instead of returning 0, so a size check before indexing still fails.
	 */
	public int size() {
		throw new UnsupportedOperationException();
	}

	public XmlItem getItem(int ndx) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The declared ArrayIndexOutOfBoundsException is never raised, because the index is not
	 * checked before the unsupported exception is thrown.
	 */
	public XmlTreeNode getNode(int ndx)
			throws ArrayIndexOutOfBoundsException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Nothing is written to out before the throw, so the handler receives no events at all.
	 */
	public void serialize(XmlSequenceHandler out) throws SAXException {
		throw new UnsupportedOperationException();
	}

	public void serialize(XmlContentHandler out) throws SAXException {
		throw new UnsupportedOperationException();
	}

	public void serialize(XmlContentHandler out, XmlNodeTest nodeTest)
			throws SAXException {
		throw new UnsupportedOperationException();
	}

	/**
	 * With no navigator available, tree walking through XmlTreeNodeNavigator is closed off just as
	 * the direct axis methods are.
	 */
	public XmlTreeNodeNavigator getNavigator() {
		throw new UnsupportedOperationException();
	}

}
