/*
 * Captures the name and schema declaration of an XmlCursor at construction and then stands in for
 * it as a fixed value. equals and hashCode use only those two fields. Two snapshots taken at nodes
 * with the same name and declaration therefore compare equal and can be used interchangeably as
 * keys in hash-based collections. getName, getDeclaration and toString answer from the stored
 * fields. Every other cursor operation, whether navigation, value reading, mutation or
 * serialization, throws UnsupportedOperationException.
 */
package com.tibco.util.regexpr.derivative;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursorBase;
import com.tibco.xml.data.primitive.ExpandedName;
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

/**
 * A cursor that remembers what it looks like:
 * only its name and declaration are kept.
 */
class CursorState extends XmlCursorBase implements XmlCursor {

	/**
	 * Name read once from the source cursor; later moves of that cursor do not change it, because
	 * the field is final and assigned only in the constructor.
	 */
	private final ExpandedName name;
	/**
	 * Declaration read once from the source cursor; it may be null, and a null here makes hashCode
	 * fall back to zero.
	 */
	private final SmDataComponent declaration;

	/**
	 * Both values are read immediately, so the source cursor may be moved afterwards without
	 * affecting this state; a null argument throws NullPointerException at the first call.
	 */
	public CursorState(XmlCursor initial) {
		this.name = initial.getName();
		this.declaration = initial.getDeclaration();
	}

	/* inherited javadoc */
	public ExpandedName getName() {
		// Returns the captured name, not the current name of the source cursor.
		return name;
	}

	/* inherited javadoc */
	public SmDataComponent getDeclaration() {
		return declaration;
	}

	/* inherited javadoc */
	public int hashCode() {
		// Zero is the hash whenever either field is null; this stays consistent with equals
		// because equal states must have the same fields null.
		int hc = 0;
		if (name != null && declaration != null) {
			// XOR combines the two hashes; for example a name hashing to 6 and a declaration
			// hashing to 3 give 6 ^ 3 = 5.
			hc = name.hashCode() ^ declaration.hashCode();
		}
		return hc;    
	}

	/* inherited javadoc */
	public boolean equals(Object o) {
		// Any XmlCursor is accepted, not only another CursorState, so a snapshot can be compared
		// with a live cursor by reading that cursor's getName and getDeclaration at call time.
		if (o != null && o instanceof XmlCursor) {
			final XmlCursor c = (XmlCursor)o;
			// Both fields must match; a matching name with a different declaration, or the
			// reverse, falls through to false.
			if (sameOrEqual(name, c.getName()) &&
					sameOrEqual(declaration, c.getDeclaration())) {
				return true;
			}
		}
		return false;
	}

	/* true if both are null, the same object, or equal */
	private boolean sameOrEqual(Object o1, Object o2) {
		// The o1 == o2 arm covers both-null and identical references; with o1 null and o2 not,
		// neither arm holds and the result is false, otherwise o1's own equals decides.
		if ((o1 != null && o1.equals(o2)) || (o1 == o2)) {
			return true;
		}
		return false;
	}

	/* inherited javadoc */
	public String toString() {
		// Produces text such as <CursorState N D>, where a null field is written as the word null
		// by StringBuilder.append.
		StringBuilder builder = new StringBuilder();
		builder.append("<CursorState ");
		builder.append(name);
		builder.append(" ");
		builder.append(declaration);
		builder.append(">");
		return builder.toString();
	}

	/* inherited javadoc */
	public String getPrefix()
	{
		// Prefix and node type are not retained, so a state cannot answer them.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public short getNodeType()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setStringValue(String value) {
		// Mutators throw because the fields are final and a state never changes after
		// construction, which keeps its hash code stable while it sits in a hash-based collection.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setTypedValue(XmlTypedValue value) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setDeclaration(SmDataComponent val) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setType(SmType val) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public XmlValidity getValidity() {
		// Validity is not captured, so both reading and setting it throw.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setValidity(XmlValidity validity) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setLineNumber(int lineNumber) {
		// Source positions are not kept, so line and column cannot be set.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setColumnNumber(int columnNumber) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public int getPosition() {
		// Position, attribute and child queries throw, since the snapshot keeps no link back to
		// the tree it came from.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean hasAttributes() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean hasChildren() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setAttributeStringValue(ExpandedName name, String stringValue) {
		// Attribute values cannot be written, in any of the three overloads, because the state
		// holds no attributes.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setAttributeTypedValue(
			ExpandedName name,
			XmlTypedValue typedValue,
			SmAttribute attType) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setAttributeTypedValue(
			ExpandedName name,
			XmlTypedValue typedValue) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToAttribute(ExpandedName name) {
		// Navigation throws: a state stays fixed on the name and declaration it was built from and
		// cannot move to attributes, namespaces, children, siblings, parent or root.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToFirstAttribute() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToNextAttribute() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToNamespace(String name) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToFirstNamespace() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToNextNamespace() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToFirstChild() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToFollowingSibling() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToLastChild() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToPrecedingSibling() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean moveToParent() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void moveToRoot() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Object clone()
	{
		// clone throws rather than copying; a second equal state can be built with new
		// CursorState(this), since the constructor only calls getName and getDeclaration, which
		// are implemented here.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void newDocument(String baseURI) {
		// Document and node creation methods throw, so a state can never build or extend a tree.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void createElement(ExpandedName name,String string,
			XmlCursor xmlCursor) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void createText(String string, XmlCursor xmlCursor) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void createText(XmlTypedValue xmlTypedValue, XmlCursor xmlCursor) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setPrefixMapping(String string1, String string2) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void createComment(String string, XmlCursor xmlCursor) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void createProcessingInstruction(
			String string1, String string2, XmlCursor xmlCursor)
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void remove() {
		// Removal throws because there is no underlying node to detach.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getChildren() {
		// Child, attribute and namespace listings throw, with or without a name or node test,
		// because nothing beyond name and declaration is stored.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getChildren(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getChildren(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public XmlNodeList getChildNodeList(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public XmlTreeNode getParentTreeNode() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getAttributes() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getAttributes(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getNamespaces() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getNamespaces(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getAncestorAxis()
	{
		// Each axis iterator throws, with or without a node test, since there is no tree to walk
		// from this state.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getAncestorAxis(XmlNodeTest test)
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getAncestorOrSelfAxis()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getAncestorOrSelfAxis(XmlNodeTest test)
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getDescendantAxis()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getDescendantAxis(XmlNodeTest test)
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getDescendantOrSelfAxis()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getDescendantOrSelfAxis(XmlNodeTest test)
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getFollowingAxis()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getFollowingAxis(XmlNodeTest test)
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getFollowingSiblingAxis()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getFollowingSiblingAxis(XmlNodeTest test) 
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getParentAxis()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getParentAxis(XmlNodeTest test)
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getPrecedingAxis()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getPrecedingAxis(XmlNodeTest test) 
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getPrecedingSiblingAxis()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getPrecedingSiblingAxis(XmlNodeTest test) 
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getSelfAxis()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Iterator getSelfAxis(XmlNodeTest test)
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void serialize(XmlContentHandler handler) throws SAXException
	{
		// Serialization throws because there is no content to emit, only a name and a declaration.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void serialize(XmlContentHandler handler, XmlNodeTest thisTest)
			throws SAXException
			{
		throw new UnsupportedOperationException();
			}

	/* inherited javadoc */
	public XmlTreeNodeNavigator getNavigator()
	{
		// No navigator or indexed node is available for a detached snapshot.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public XmlItemKind getItemKind()
	{
		// Sequence-view queries throw, so a state cannot be treated as a sequence, not even a
		// single-item one: item kind, size, emptiness, singleton, node-set or atom-set tests and
		// indexed items.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public int size()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean isEmpty()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean isSingleton()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean isNodeSet()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean isAtomSet()
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException
	{
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void serialize(XmlSequenceHandler handler) throws SAXException 
	{
		// Sequence serialization throws for the same reason as the content-handler form.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public XmlNodeKind getNodeKind() {
		// Value accessors throw: no node kind, string value, typed value or type is kept, only the
		// declaration.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public String getStringValue() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public String getStringValue(XmlNodeTest test) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public XmlTypedValue getTypedValue() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean isLexical() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public SmType getType() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public String getAttributeStringValue(ExpandedName name) {
		// Attribute reads throw because attributes were never copied from the source cursor.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public Enumeration getAttributeNames() {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public int getIndex() {
		// Index position is not captured, so reading and setting it both throw.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public void setIndex(int index) {
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public String getBaseURI() {
		// Base URI and whitespace handling are not captured from the source cursor.
		throw new UnsupportedOperationException();
	}

	/* inherited javadoc */
	public boolean getPreserveWhitespace() {
		throw new UnsupportedOperationException();
	}

}
