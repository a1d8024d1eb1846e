/*
 * Puts a view over another XmlCursor that can replace the current node's value without touching
 * the inner cursor. Until setStringValue or setTypedValue stores a value, every read, move and
 * namespace query is forwarded to the inner cursor. Once a value is stored, getNodeType reports a
 * text node and string and typed reads return the stored value. Name, schema, navigation,
 * attribute and namespace calls then throw through checkNoTypedValue, and storing null restores
 * pass-through. Tree building and removal are refused with UnsupportedOperationException.
 */
package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursorBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Wraps one XmlCursor in another; used to return a different value for the current node of the inner cursor.
 */
public class XmlCursorWrapper extends XmlCursorBase {
		
	/**
	 * The inner cursor is held, not copied, so every move made through this wrapper also moves the
	 * caller's cursor. No null check is made, so a null inner cursor fails only on the first
	 * forwarded call.
	 */
	public XmlCursorWrapper ( XmlCursor inner ) {
		cursor = inner;
	}
	
	/**
	 * Guard for every member that only makes sense on the inner node. While a typed value is
	 * stored, those members throw instead of answering for a node other than the one this cursor
	 * reports.
	 */
	private void checkNoTypedValue() {
		if ( null != typedValue ) {
			// The property named is always "name" whatever the caller was, and getNodeKind reports
			// TEXT at this point.
			throw new UndefinedPropertyException( "name", getNodeKind() ); //$NON-NLS-1$
		}
	}
	
	private static void throwUnsupported() {
		throw new UnsupportedOperationException();
	}

	public XmlNodeKind getNodeKind() {
		// Maps the numeric node type to a kind. With a stored value getNodeType gives 3, so the
		// result is TEXT; otherwise the inner cursor's code picks one of the seven cases.
		switch ( getNodeType() ) {
			case 1 :
				return XmlNodeKind.ELEMENT;
			case 2 :
				return XmlNodeKind.ATTRIBUTE;
			case 3 :
				return XmlNodeKind.TEXT;
			case 9 :
				return XmlNodeKind.DOCUMENT;
			case 7 :
				return XmlNodeKind.PROCESSING_INSTRUCTION;
			case 8 :
				return XmlNodeKind.COMMENT;
			case 13 :
				return XmlNodeKind.NAMESPACE;
			default :
				// should never happen
				throw new UnsupportedOperationException( "nodeType=" + getNodeType() ); //$NON-NLS-1$
		}			
	}
	
	/**
	 * getNodeKind and the exception in checkNoTypedValue both read this, so storing a value
	 * changes the reported kind everywhere at once.
	 */
	public short getNodeType() {
		// a local typed value makes this a text node
		return typedValue != null ? (short) 3 : cursor.getNodeType();
	}

	public ExpandedName getName() {
		checkNoTypedValue();
		return cursor.getName();
	}

	public String getPrefix() {
		checkNoTypedValue();
		return cursor.getPrefix();
	}

	/**
	 * The stored value is serialized again on each call, with this wrapper passed to
	 * getSerializedForm; the inner node's text is ignored until the value is cleared.
	 */
	public String getStringValue() {
		return typedValue == null ? cursor.getStringValue() : typedValue.getSerializedForm( this );
	}
		
	public String getStringValue ( XmlNodeTest condition ) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * A string is stored as an untyped atomic value, so getTypedValue then returns that object
	 * rather than the inner cursor's typed value. For example, setStringValue("42") makes
	 * getNodeType return 3 and getStringValue return that value's serialized form.
	 */
	public void setStringValue( String value ) {
		if ( null != value ) {
			typedValue = new XmlUntypedAtomicValue( value ); 
		} else {
			typedValue = null; // assume setting to null 
		}
	}
		
	public XmlTypedValue getTypedValue() {
		return typedValue == null ? cursor.getTypedValue() : typedValue;
	}
		
	/**
	 * Unlike setStringValue, no conversion happens here, and passing null clears the override in
	 * the same way.
	 */
	public void setTypedValue ( XmlTypedValue value ) {
		typedValue = value;
	}

	/**
	 * Returns false in both modes, without asking the inner cursor.
	 */
	public boolean isLexical() {
		return false;
	}
	
	/**
	 * Base URI, whitespace, validity and index are forwarded even while a value is stored, because
	 * they skip checkNoTypedValue.
	 */
	public String getBaseURI() {
		return cursor.getBaseURI();
	}

	public boolean getPreserveWhitespace() {
		return cursor.getPreserveWhitespace();
	}
	
	/**
	 * @see com.tibco.xml.data.cursor.XmlCursor#getDeclaration()
	 */
	public SmDataComponent getDeclaration() {
		checkNoTypedValue();
		return cursor.getDeclaration();
	}

	/**
	 * @see com.tibco.xml.data.cursor.XmlCursor#setDeclaration(com.tibco.xml.schema.SmDataComponent)
	 */
	public void setDeclaration(SmDataComponent declaration) {
		checkNoTypedValue();
		cursor.setDeclaration ( declaration );
	}

	/**
	 * @see com.tibco.xml.data.cursor.XmlCursor#getType()
	 */
	public SmType getType() {
		checkNoTypedValue();
		return cursor.getType();
	}

	/**
	 * @see com.tibco.xml.data.cursor.XmlCursor#setType(com.tibco.xml.schema.SmType)
	 */
	public void setType(SmType type) {
		checkNoTypedValue();
		cursor.setType( type );
	}
	
	/**
	 * @see com.tibco.xml.data.cursor.XmlCursor#getValidity()
	 */
	public XmlValidity getValidity() {
		return cursor.getValidity();
	}

	/**
	 * @see com.tibco.xml.data.cursor.XmlCursor#setValidity(com.tibco.xml.data.primitive.XmlValidity)
	 */
	public void setValidity(XmlValidity validity) {
		cursor.setValidity( validity );
	}

	public int getPosition() {
		checkNoTypedValue();
		return cursor.getPosition();
	}

	public boolean hasAttributes() {
		checkNoTypedValue();
		return cursor.hasAttributes();
	}

	public boolean hasChildren() {
		checkNoTypedValue();
		return cursor.hasChildren();
	}
	
	/**
	 * Navigation throws while a value is stored; clear it with setStringValue(null) or
	 * setTypedValue(null) first. Moves go straight to the shared inner cursor.
	 */
	public boolean moveToFirstChild() {
		checkNoTypedValue();
		return cursor.moveToFirstChild();
	}

	public boolean moveToFollowingSibling() {
		checkNoTypedValue();
		return cursor.moveToFollowingSibling();
	}
	
	public boolean moveToLastChild() {
		checkNoTypedValue();
		return cursor.moveToLastChild();
	}
	
	public boolean moveToPrecedingSibling() {
		checkNoTypedValue();
		return cursor.moveToPrecedingSibling();
	}

	public boolean moveToParent() {
		checkNoTypedValue();
		return cursor.moveToParent();
	}

	public void moveToRoot() {
		checkNoTypedValue();		
		cursor.moveToRoot();
	}
	
	public boolean moveToFirstAttribute() {
		checkNoTypedValue();
		return cursor.moveToFirstAttribute();
	}

	public boolean moveToNextAttribute() {
		checkNoTypedValue();
		return cursor.moveToNextAttribute();
	}

	public String getAttributeStringValue(ExpandedName name) {
		checkNoTypedValue();
		return cursor.getAttributeStringValue(name);
	}

	public void setAttributeStringValue(ExpandedName name, String value) {
		checkNoTypedValue();
		cursor.setAttributeStringValue(name, value);
	}

	public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
		checkNoTypedValue();
		return cursor.getAttributeTypedValue(name);
	}

	public Enumeration getAttributeNames() {
		checkNoTypedValue();
		return cursor.getAttributeNames();
	}

	public boolean moveToAttribute(ExpandedName name) {
		checkNoTypedValue();
		return cursor.moveToAttribute(name);
	}

	public boolean moveToFirstNamespace() {
		checkNoTypedValue();
		return cursor.moveToFirstNamespace();
	}

	public boolean moveToNamespace(String prefix) {
		checkNoTypedValue();
		return cursor.moveToNamespace(prefix);
	}
	
	public boolean moveToNextNamespace() {
		checkNoTypedValue();
		return cursor.moveToNextNamespace();
	}
	
	public void setAttributeTypedValue(ExpandedName expandedName,
		XmlTypedValue value) {
		checkNoTypedValue();
		// The two-argument form forwards to the inner three-argument form with a null declaration.
		cursor.setAttributeTypedValue( expandedName, value, null );
	}
	
	public void setAttributeTypedValue(ExpandedName expandedName,
		XmlTypedValue value, SmAttribute declaration) {
		checkNoTypedValue();
		cursor.setAttributeTypedValue( expandedName, value, declaration );
	}

	/**
	 * Only the inner cursor is cloned. The stored value is not carried over, so the copy starts in
	 * pass-through mode even if this wrapper holds a value.
	 */
	public Object clone() {
		return new XmlCursorWrapper( (XmlCursor) cursor.clone() );
	}

	public int getIndex() {
		return cursor.getIndex();
	}

	public void setIndex(int index) {
		cursor.setIndex( index );
	}
	
	// building is not supported
	
	public void newDocument(String baseURI) {
		throwUnsupported();
	}

	public void createElement(ExpandedName name, String prefix, XmlCursor source) {
		throwUnsupported();
	}
	
	public void createText(String value, XmlCursor source) {
		throwUnsupported();
	}
	
	public void createText(XmlTypedValue value, XmlCursor source) {
		// The value is serialized first, then handed to the string form, which throws
		// UnsupportedOperationException.
		createText( value.getSerializedForm( this ), source );
	}
	
	public void setPrefixMapping(String prefix, String uri) {
		throwUnsupported();
	}
	
	public void createComment(String value, XmlCursor source) {
		throwUnsupported();
	}

	public void createProcessingInstruction(String name, String value, XmlCursor source) {
		throwUnsupported();
	}

	public void remove() {
		throwUnsupported();
	}

	/**
	 * Namespace resolution and the prefix iterators are answered from the inner cursor's scope,
	 * and they throw while a value is stored.
	 */
	public String getPrefixForNamespaceURI(String uri)	throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		checkNoTypedValue();
		return cursor.getPrefixForNamespaceURI( uri );
	}

	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		checkNoTypedValue();
		return cursor.getNamespaceURIForPrefix( prefix );
	}

	/**
	 * Fetch a namespace URI for the specified prefix.
	 */
	public String getURI(String prefix) {
		checkNoTypedValue();
		return cursor.getURI( prefix );
	}

	/**
	 * Returns an iterator of the prefixes currently mapped.
	 * All namespaces in scope are returned.
	 * The prefix to URI string mapping can be queried using getURI(String prefix).
	 * @return an iterator of prefixes, the values of the iterator are Strings.
	 */
	public Iterator getPrefixes() {
		checkNoTypedValue();
		return cursor.getPrefixes();
	}

	/**
	 * Returns an iterator of the prefixes declared locally.
	 * (Not all namespaces in scope).
	 * The prefix to URI string mapping can be queried using getURI(String prefix).
	 * @return an iterator of prefixes, the values of the iterator are Strings.
	 */
	public Iterator getLocalPrefixes() {
		checkNoTypedValue();
		return cursor.getLocalPrefixes();
	}
	
	/**
	 * Return a snapshot of the current namespace context.
	 */
	public NamespaceContext snapshot() {
		// The snapshot comes from the inner cursor, so it reflects the inner node's namespace
		// context.
		checkNoTypedValue();
		return cursor.snapshot();
	}

	/**
	 * The inner cursor.
	 */
	XmlCursor cursor;
	/**
	 * Local typed value; when set, this cursor acts as a text node holding it.
	 */
	XmlTypedValue typedValue = null;
}
