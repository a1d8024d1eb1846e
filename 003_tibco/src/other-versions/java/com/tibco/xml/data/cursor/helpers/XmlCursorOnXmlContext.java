/*
 * Implements an XmlCursor that forwards every query, value change and index to the XmlContext it
 * stands on. It moves by replacing that context with the neighbour returned by the context's own
 * getter. assignContext keeps the current context when a getter returns null, so a failed move
 * leaves the cursor in place and reports false. Construction methods and remove throw
 * UnsupportedOperationException, and setXmlContext must be called before use because every
 * forwarding method dereferences the context.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * <p>A base implementation of XmlCursor that uses an instance of XmlContext 
 * behind the scenes.  Can be used as a base for all those implementations 
 * of XmlCursor that use an XmlContext.</p>
 * <p><em>construction</em> methods are not supported</p>
 */
public class XmlCursorOnXmlContext
	extends XmlCursorBase
{
	
	/**
	 * The node the cursor currently stands on; it is null until setXmlContext and replaced on each
	 * successful move.
	 */
	private XmlContext context = null;
	
	public XmlCursorOnXmlContext() {
		super();
	}

	public void setXmlContext(XmlContext context) {
		// The given object is used directly, so value and index changes made through this cursor
		// act on that same context.
		this.context = context;
	}
	
	public XmlContext getXmlContext() {
		return context;
	}
	
	
	// meta-data
	
	public ExpandedName getName() {
		return context.getName();
	}
        
	public String getPrefix() {
		return context.getPrefix();
    }
	
	public XmlNodeKind getNodeKind() {
		return context.getNodeKind();
	}

	public String getBaseURI() {
		return context.getBaseURI();
	}

	public boolean getPreserveWhitespace() {
		return context.getPreserveWhitespace();
	}
	
	
	// node value
	
	public String getStringValue() {
		return context.getStringValue();
	}
	
	public String getStringValue(XmlNodeTest nodeTest) {
		return context.getStringValue(nodeTest);
	}
	
	/**
	 * Writes go through the context, so any other cursor on the same context sees the new value.
	 */
	public void setStringValue(String text) {
		context.setStringValue(text);
	}
	
	public XmlTypedValue getTypedValue() {
		return context.getTypedValue();
	}
	
	public void setTypedValue(XmlTypedValue typedValue) {
		context.setTypedValue(typedValue);
	}

	public boolean isLexical() {
		return context.isLexical();
	}
	
	
	// meta-data	
	
	public SmDataComponent getDeclaration() {
		return context.getDeclaration();
	}

	public void setDeclaration(SmDataComponent declaration) {
		context.setDeclaration(declaration);
	}
	
	public SmType getType() {
		return context.getType();
	}

	public void setType(SmType schemaType) {
		context.setType(schemaType);
	}
	
	public XmlValidity getValidity() {
		return context.getValidity();
	}
	
	public void setValidity(XmlValidity validity) {
		context.setValidity(validity);
	}
	
	public int getPosition() {
		return context.getPosition();
	}
	
	
	// contextual information
	
	public String getNamespaceURIForPrefix(String prefix)
		throws PrefixToNamespaceResolver.PrefixNotFoundException
	{
		// A PrefixNotFoundException from the context passes through to the caller unchanged.
		return context.getNamespaceURIForPrefix(prefix);
	}
	
	public String getURI(String prefix) {
		return context.getURI(prefix);
	}

	public String getPrefixForNamespaceURI(String uri)
		throws NamespaceToPrefixResolver.NamespaceNotFoundException
	{
		return context.getPrefixForNamespaceURI(uri);
	}

	public Iterator getPrefixes() {
		return context.getPrefixes();
	}

	public Iterator getLocalPrefixes() {
		return context.getLocalPrefixes();
	}

	public NamespaceContext snapshot() {
		return context.snapshot();
	}


	
	public boolean hasAttributes() {
		return context.hasAttributes();
	}
	
	public boolean hasChildren() {
		return context.hasChildren();
	}

	
	// attributes
	
	public String getAttributeStringValue(ExpandedName attributeName) {
		return context.getAttributeStringValue(attributeName);
	}

	public void setAttributeStringValue(ExpandedName attributeName, String value) {
		context.setAttributeStringValue(attributeName, value);
	}
	
	public XmlTypedValue getAttributeTypedValue(final ExpandedName attributeName) {
		return context.getAttributeTypedValue(attributeName);
	}
		
	public void setAttributeTypedValue(final ExpandedName attributeName, final XmlTypedValue typedValue) {
		context.setAttributeTypedValue(attributeName, typedValue);
	}
		
	public void setAttributeTypedValue(final ExpandedName attributeName, final XmlTypedValue typedValue, SmAttribute schemaAttribute) {
		context.setAttributeTypedValue(attributeName, typedValue, schemaAttribute);
	}
	
	
	// Enumerations
	
	public Enumeration getAttributeNames() {
		return context.getAttributeNames();
	}
	
	
	// Navigation
	
	public boolean moveToFirstChild() {
		// A null from the getter means there is no such node; a leaf's moveToFirstChild, for
		// example, returns false and the cursor stays put.
		return assignContext(context.getFirstChild());
	}
	
	public boolean moveToFollowingSibling() {
		return assignContext(context.getFollowingSibling());
	}

	public boolean moveToLastChild() {
		return assignContext(context.getLastChild());
	}

	public boolean moveToPrecedingSibling() {
		return assignContext(context.getPrecedingSibling());
	}
	
	public boolean moveToParent() {
		return assignContext(context.getParent());
	}
	
	public void moveToRoot() {
		// The result is ignored; if getRoot returns null the cursor stays where it was.
		assignContext(context.getRoot());
	}
	
	public boolean moveToAttribute(ExpandedName attributeName) {
		return assignContext(context.getAttribute(attributeName));
	}
	
	public boolean moveToFirstAttribute() {
		return assignContext(context.getFirstAttribute());
	}
	
	public boolean moveToNextAttribute() {
		return assignContext(context.getNextAttribute());
	}
	
	public boolean moveToNamespace(String prefix) {
		return assignContext(context.getNamespace(prefix));
	}

	public boolean moveToFirstNamespace() {
		return assignContext(context.getFirstNamespace());
	}
	
	public boolean moveToNextNamespace() {
		return assignContext(context.getNextNamespace());
	}
	
	
	// clone
	
	public Object clone() {
		// The copy starts on the same context object; moving either cursor replaces only its own
		// field, but values and indexes set through either one change the shared node.
		XmlCursorOnXmlContext theClone = (XmlCursorOnXmlContext)(super.clone());
		theClone.setXmlContext(this.context);
		return theClone;
	}

	
	// indexing
	
	public int getIndex() {
		return context.getIndex();
	}
	
	public void setIndex(int index) {
		// The index is stored on the node itself through its context, which is how the indexer's
		// numbers survive cursor moves.
		context.setIndex(index);
	}
	
	
	/**
	 * Switches to the new context only when it is non-null, and returns whether the move happened.
	 */
	private boolean assignContext(XmlContext newContext) {
		if (newContext!=null) {
			context = newContext;
			return true;
		}
		return false;
	}

	
	/*
	 * Publicly unsupported methods
	 */
	
	public void newDocument(String baseURI) {
		throw new UnsupportedOperationException();
	}
	public void createElement(ExpandedName name, String remark, XmlCursor context ) {
		throw new UnsupportedOperationException();
	}
	public void createText(String value, XmlCursor context) {
		throw new UnsupportedOperationException();
	}
	public void createText(XmlTypedValue value, XmlCursor context) {
		// The string overload throws here, so this typed overload is unsupported as well unless a
		// subclass overrides it.
		createText(value.getSerializedForm(this),context);
	}
	public void setPrefixMapping(String prefix, String uri) {
		throw new UnsupportedOperationException();
	}
	public void createComment(String comment, XmlCursor context) {
		throw new UnsupportedOperationException();
	}
	public void createProcessingInstruction(String target, String data, XmlCursor context) {
		throw new UnsupportedOperationException();
	}
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
