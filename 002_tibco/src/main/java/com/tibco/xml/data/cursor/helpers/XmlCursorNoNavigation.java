/*
 * Abstract base for XmlCursor implementations that cannot navigate. Every method declared here
 * throws UnsupportedOperationException: the moves, the attribute, namespace and child queries,
 * clone and the builder operations. The two exceptions are getPosition, which returns -1, and
 * createText for a typed value, which forwards to the string overload. Subclasses override just
 * the operations they support.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;

public abstract class XmlCursorNoNavigation implements XmlCursor {
    
    //Cursor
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
    
    //AttributeCursor
    public boolean moveToAttribute(ExpandedName attributeName) {
        throw new UnsupportedOperationException();
    }
    public boolean moveToFirstAttribute() {
        throw new UnsupportedOperationException();
    }
    public boolean moveToNextAttribute() {
        throw new UnsupportedOperationException();
    }
    
    //AttributeListQuery
    public boolean hasAttributes() {
        throw new UnsupportedOperationException();
    }
    
    //ChildListQuery
    public boolean hasChildren() {
        throw new UnsupportedOperationException();
    }
    
    //PositionCursor
    public int getPosition() {
        // -1 reports that no position is known instead of throwing, so callers can ask any
        // subclass.
        return -1;
    }
    
    //NamespaceCursor
    public boolean moveToNamespace(String prefix) {
        throw new UnsupportedOperationException();
    }
    public boolean moveToFirstNamespace() {
        throw new UnsupportedOperationException();
    }
    public boolean moveToNextNamespace() {
        throw new UnsupportedOperationException();
    }
    
    //XmlCursor
    @Override
    public Object clone() {
        throw new UnsupportedOperationException();
    }
    
    //CursorBuilder
    public void createProcessingInstruction(String target, String data, XmlCursor context) {
        throw new UnsupportedOperationException();
    }
    public void createElement(ExpandedName elementName, String systemID, XmlCursor context) {
        throw new UnsupportedOperationException();
    }
    public void createText(String textData, XmlCursor context) {
        throw new UnsupportedOperationException();
    }
    public void createText(XmlTypedValue data, XmlCursor context) {
        // Serializes the value with this cursor as context and forwards it, so a subclass that
        // overrides only the string overload handles typed text as well.
        createText(data.getSerializedForm(this), context);
    }
    public void createComment(String commentData, XmlCursor context) {
        throw new UnsupportedOperationException();
    }
    public void newDocument(String systemId) {
        throw new UnsupportedOperationException();
    }
    public void setPrefixMapping(String prefix, String URI) {
        throw new UnsupportedOperationException();
    }
    public void setAttributeStringValue(ExpandedName attributeName, String attributeValue) {
        throw new UnsupportedOperationException();
    }
}
