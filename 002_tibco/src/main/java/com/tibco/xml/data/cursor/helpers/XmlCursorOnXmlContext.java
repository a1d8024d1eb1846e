/*
 * Presents an XmlContext node as an XmlCursor. The cursor holds one context; every accessor and
 * setter forwards to it, and each move replaces it with a related context obtained from the
 * current one. A move succeeds only when that related context exists; otherwise the cursor stays
 * put and the move returns false. The builder operations and remove throw
 * UnsupportedOperationException, and setXmlContext must be called before anything else, since the
 * held context starts as null.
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
 * An implementation of XmlCursor that provides cursor operations on an
 * XmlContext object.
 */
public class XmlCursorOnXmlContext extends XmlCursorBase {

    /**
     * Places the cursor on the given node; used both to position a new cursor and by clone to copy
     * a position.
     */
    public void setXmlContext(XmlContext xmlContext) {
        context = xmlContext;
    }
    
    //-----------------------------------------------------
    // XmlContext Methods
    
    //XmlAccessor
    public XmlContext getXmlContext() {
        // Returns the held node itself, so changes made through it and through this cursor affect
        // the same node.
        return context;
    }
    
    //NamedAccessor
    public ExpandedName getName() {
        // The accessors below forward unchanged, so their results, nulls and exceptions are those
        // of the held XmlContext.
        return context.getName();
    }
    public String getPrefix() {
        return context.getPrefix();
    }
    
    //XmlNode
    public XmlNodeKind getNodeKind() {
        return context.getNodeKind();
    }
    public String getBaseURI() {
        return context.getBaseURI();
    }
    public boolean getPreserveWhitespace() {
        return context.getPreserveWhitespace();
    }
    
    //TypedAccessor
    public String getStringValue() {
        return context.getStringValue();
    }

    public String getStringValue(XmlNodeTest compatibleNodeTest) {
        return context.getStringValue(compatibleNodeTest);
    }

    public void setStringValue(String stringValue) {
        // Setters change the node under the cursor, not the cursor, so a clone standing on the
        // same node sees the change.
        context.setStringValue(stringValue);
    }

    public XmlTypedValue getTypedValue() {
        return context.getTypedValue();
    }
    public void setTypedValue(XmlTypedValue dataObject) {
        context.setTypedValue(dataObject);
    }
    public boolean isLexical() {
        return context.isLexical();
    }
    
    //DataTypeAccessor
    public SmDataComponent getDeclaration() {
        return context.getDeclaration();
    }
    public void setDeclaration(SmDataComponent smDeclaration) {
        context.setDeclaration(smDeclaration);
    }
    public SmType getType() {
        return context.getType();
    }
    public void setType(SmType type) {
        context.setType(type);
    }
    public XmlValidity getValidity() {
        return context.getValidity();
    }
    public void setValidity(XmlValidity validity) {
        context.setValidity(validity);
    }
    public int getPosition() {
        // The position comes from the node, unlike the -1 of the non-navigable base.
        return context.getPosition();
    }
    
    //XmlNamespace
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return context.getNamespaceURIForPrefix(prefix);
    }
    public String getURI(String prefix) {
        return context.getURI(prefix);
    }
    public String getPrefixForNamespaceURI(String namespaceURI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return context.getPrefixForNamespaceURI(namespaceURI);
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
    
    //AttributeList
    public boolean hasAttributes() {
        return context.hasAttributes();
    }
    
    //ChildList
    public boolean hasChildren() {
        return context.hasChildren();
    }
    
    //AttributeAccessor
    public String getAttributeStringValue(ExpandedName attributeName) {
        return context.getAttributeStringValue(attributeName);
    }
    public void setAttributeStringValue(ExpandedName attributeName,
            String stringValue) {
        context.setAttributeStringValue(attributeName, stringValue);
    }
    public XmlTypedValue getAttributeTypedValue(ExpandedName attributeName) {
        return context.getAttributeTypedValue(attributeName);
    }
    public void setAttributeTypedValue(ExpandedName attributeName,
            XmlTypedValue dataObject) {
        context.setAttributeTypedValue(attributeName, dataObject);
    }
    public void setAttributeTypedValue(ExpandedName attributeName,
            XmlTypedValue dataObject, SmAttribute declaration) {
        context.setAttributeTypedValue(attributeName, dataObject, declaration);
    }
    public Enumeration getAttributeNames() {
        return context.getAttributeNames();
    }
    
    //-----------------------------------------------------

    //Cursor
    public boolean moveToFirstChild() {
        // Each move asks the current node for its neighbour and keeps it only if non-null; for
        // example moveToFirstChild on a node with no child returns false and the cursor stays
        // where it was.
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
        // The outcome is not reported; if getRoot yields no node the cursor simply stays.
        assignContext(context.getRoot());
    }
    
    //AttributeCursor
    public boolean moveToAttribute(ExpandedName attributeName) {
        return assignContext(context.getAttribute(attributeName));
    }
    public boolean moveToFirstAttribute() {
        // Attribute moves put the cursor on the attribute node itself, so the accessors above then
        // describe that attribute.
        return assignContext(context.getFirstAttribute());
    }
    public boolean moveToNextAttribute() {
        return assignContext(context.getNextAttribute());
    }
    
    //NamespaceCursor
    public boolean moveToNamespace(String prefix) {
        return assignContext(context.getNamespace(prefix));
    }
    public boolean moveToFirstNamespace() {
        return assignContext(context.getFirstNamespace());
    }
    public boolean moveToNextNamespace() {
        return assignContext(context.getNextNamespace());
    }
    
    //XmlCursor
    public Object clone() {
        // The clone is given the same node explicitly; afterwards each cursor moves on its own,
        // since a move only reassigns that cursor's field, while edits to the shared node show
        // through both.
        XmlCursorOnXmlContext clone = (XmlCursorOnXmlContext)super.clone();
        clone.setXmlContext(context);
        return clone;
    }
    
    public int getIndex() {
        return context.getIndex();
    }
    public void setIndex(int index) {
        // The index is stored on the node, so it survives moving the cursor away and back; this is
        // where the indexer's numbers end up.
        context.setIndex(index);
    }
    
    //CursorBuilder
    public void newDocument(String systemId) {
        throw new UnsupportedOperationException();
    }
    public void createElement(ExpandedName elementName,
            String systemID, XmlCursor context2) {
        throw new UnsupportedOperationException();
    }
    public void createText(String textData, XmlCursor context2) {
        throw new UnsupportedOperationException();
    }
    public void createText(XmlTypedValue data, XmlCursor context2) {
        // Serializes with this cursor as context and calls the string overload, which throws here,
        // so this throws as well.
        createText(data.getSerializedForm(this), context2);
    }
    public void setPrefixMapping(String prefix, String URI) {
        throw new UnsupportedOperationException();
    }
    public void createComment(String content, XmlCursor context2) {
        throw new UnsupportedOperationException();
    }
    public void createProcessingInstruction(String target, String data,
            XmlCursor context2) {
        throw new UnsupportedOperationException();
    }
    
    public void remove() {
        throw new UnsupportedOperationException();
    }


    // Private Stuff
    private XmlContext context = null;
    
    // Moves to the given context if there is one
    private boolean assignContext(XmlContext newContext) {
    	// A null result means there is no such node; the current position is kept, so a caller can
    	// ignore a failed move.
    	if(newContext != null) {
    		context = newContext;
    		return true;
    	}
    	return false;
    }
    

};
