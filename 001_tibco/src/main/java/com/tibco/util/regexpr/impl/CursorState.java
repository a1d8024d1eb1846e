/*
 * Captures the name and schema declaration of an XML cursor at construction and keeps them as a
 * fixed pair that alone decides equality, hashing and the printed form. Equality accepts any
 * XmlCursor and compares it through its getName and getDeclaration, so a live cursor can be
 * compared against a stored state. Every other cursor operation shown, from navigation and editing
 * to typed values, axes and serialization, throws UnsupportedOperationException, so an instance
 * can be compared and hashed but never walked or changed.
 */
package com.tibco.util.regexpr.impl;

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

class CursorState extends XmlCursorBase implements XmlCursor {
    /**
     * Read from the source cursor once in the constructor; later moves of that cursor do not
     * update this field.
     */
    private ExpandedName name;
    /**
     * May be null, as may name; hashCode, equals and toString all tolerate that.
     */
    private SmDataComponent declaration;
        
    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#getName()
     */
    public ExpandedName getName(){
        // Returns the name captured at construction, not the current name of the source cursor.
        return name;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#getDeclaration()
     */
    public SmDataComponent getDeclaration(){
        return declaration;
    }
        
    /*
     * @see java.lang.Object#hashCode()
     */
    public int hashCode(){
        // When either field is null the hash is 0, so every state missing a name or a declaration
        // lands in one bucket; otherwise the two hashes are XORed, which gives equal hashes to
        // states that are equal under equals.
        if ( name == null || declaration == null )
            return 0;
        else
            return name.hashCode() ^ declaration.hashCode();
    }
    
    /**
     * True when both are null, or when o1 is non-null and equals o2; for o1 null and o2 non-null,
     * the first test fails and o1 == o2 is false, so the result is false.
     */
    private boolean nullSafeEquals(Object o1, Object o2){
        return (o1 != null && o1.equals(o2)) || (o1 == o2); 
    }
    
    /*
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object other){
        // An object that is not an XmlCursor, including null, is never equal to a state.
        if ( other == null || !(other instanceof XmlCursor) )
            return false;
        else {
            // Name and declaration must both match under nullSafeEquals; for a live cursor this
            // compares against wherever it points at the moment of the call.
            XmlCursor otherCursor = (XmlCursor)other;
            return nullSafeEquals(this.name, otherCursor.getName()) &&
                        nullSafeEquals(this.declaration, otherCursor.getDeclaration());
        }
    }
    
    /*
     * @see java.lang.Object#toString()
     */
    public String toString(){
        // String concatenation prints a null field as the text null, so this never throws for a
        // state with missing parts.
        return "<CursorState " + this.name + " " + this.declaration + ">";
    }
        
    public String getPrefix(){
        // From here on every override throws UnsupportedOperationException, so code that treats an
        // instance as a full XmlCursor fails at the first such call.
        throw new UnsupportedOperationException();
    }
    
    public short getNodeType(){
        throw new UnsupportedOperationException();
    }
    
    public void setStringValue(String arg0){
        throw new UnsupportedOperationException();
    }
    
    public void setTypedValue(XmlTypedValue arg0){
        throw new UnsupportedOperationException();
    }
    
    /**
     * setDeclaration throws like the other setters, so name and declaration can be set only by the
     * constructor.
     */
    public void setDeclaration(SmDataComponent arg0){
        throw new UnsupportedOperationException();
    }
    
    public void setType(SmType arg0){
        throw new UnsupportedOperationException();
    }
    
    public XmlValidity getValidity(){
        throw new UnsupportedOperationException();
    }
    
    public void setValidity(XmlValidity arg0){
        throw new UnsupportedOperationException();
    }
    
    public void setLineNumber(int arg0){
        throw new UnsupportedOperationException();
    }
    
    public void setColumnNumber(int arg0){
        throw new UnsupportedOperationException();
    }
    
    public int getPosition(){
        throw new UnsupportedOperationException();
    }
    
    public boolean hasAttributes(){
        throw new UnsupportedOperationException();
    }
    
    public boolean hasChildren(){
        throw new UnsupportedOperationException();
    }
    
    public void setAttributeStringValue(ExpandedName arg0, String arg1){
        throw new UnsupportedOperationException();
    }
    
    public void setAttributeTypedValue(ExpandedName arg0, XmlTypedValue arg1, SmAttribute arg2){
        throw new UnsupportedOperationException();
    }
    
    public void setAttributeTypedValue(ExpandedName arg0, XmlTypedValue arg1){
        throw new UnsupportedOperationException();
    }
    
    /**
     * Attribute and namespace moves are not supported; a state holds only a name and a
     * declaration, with no position to move from.
     */
    public boolean moveToAttribute(ExpandedName arg0){
        throw new UnsupportedOperationException();
    }
    
    public boolean moveToFirstAttribute(){
        throw new UnsupportedOperationException();
    }
    
    public boolean moveToNextAttribute(){
        throw new UnsupportedOperationException();
    }
    
    public boolean moveToNamespace(String arg0){
        throw new UnsupportedOperationException();
    }
    
    public boolean moveToFirstNamespace(){
        throw new UnsupportedOperationException();
    }
    
    public boolean moveToNextNamespace(){
        throw new UnsupportedOperationException();
    }
    
    /**
     * Tree moves throw too, so a state cannot walk to children, siblings, its parent or the root.
     */
    public boolean moveToFirstChild(){
        throw new UnsupportedOperationException();
    }
    
    public boolean moveToFollowingSibling(){
        throw new UnsupportedOperationException();
    }
    
    public boolean moveToLastChild(){
        throw new UnsupportedOperationException();
    }
    
    public boolean moveToPrecedingSibling(){
        throw new UnsupportedOperationException();
    }
    
    public boolean moveToParent(){
        throw new UnsupportedOperationException();
    }
    
    public void moveToRoot(){
        throw new UnsupportedOperationException();
    }
    
    /**
     * clone throws instead of copying; a copy can be made by passing an existing state to the
     * constructor, which reads its name and declaration through the two supported getters.
     */
    public Object clone(){
        throw new UnsupportedOperationException();
    }
    
    /**
     * Every building method, whether for documents, elements, text, comments or processing
     * instructions, throws, as does remove.
     */
    public void newDocument(String  systemId){
        throw new UnsupportedOperationException();
    }
    
    public void createElement(ExpandedName name, String tagName, XmlCursor typ){
        throw new UnsupportedOperationException();
    }
    
    public void createText(String text, XmlCursor arg1){
        throw new UnsupportedOperationException();
    }
    
    public void createText(XmlTypedValue value, XmlCursor arg1){
        throw new UnsupportedOperationException();
    }
    
    public void setPrefixMapping(String arg0, String arg1){
        throw new UnsupportedOperationException();
    }
    
    public void createComment(String arg0, XmlCursor arg1){
        throw new UnsupportedOperationException();
    }
    
    public void createProcessingInstruction(String arg0, String arg1, XmlCursor arg2){
        throw new UnsupportedOperationException();
    }
    
    public void remove(){
        throw new UnsupportedOperationException();
    }
    
    /**
     * Child, attribute and namespace iterators throw rather than return an empty iterator, so a
     * state is never taken for a node that merely has no children.
     */
    public Iterator getChildren(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getChildren(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getChildren(ExpandedName arg0){
        throw new UnsupportedOperationException();
    }
    
    public XmlNodeList getChildNodeList(ExpandedName arg0){
        throw new UnsupportedOperationException();
    }
    
    public XmlTreeNode getAttributeTreeNode(ExpandedName arg0){
        throw new UnsupportedOperationException();
    }
    
    public XmlTreeNode getParentTreeNode(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getAttributes(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getAttributes(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getNamespaces(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getNamespaces(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    /**
     * Each axis, with or without a node test, throws.
     */
    public Iterator getAncestorAxis(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getAncestorAxis(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getAncestorOrSelfAxis(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getAncestorOrSelfAxis(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getDescendantAxis(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getDescendantAxis(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getDescendantOrSelfAxis(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getDescendantOrSelfAxis(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getFollowingAxis(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getFollowingAxis(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getFollowingSiblingAxis(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getFollowingSiblingAxis(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getParentAxis(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getParentAxis(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getPrecedingAxis(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getPrecedingAxis(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getPrecedingSiblingAxis(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getPrecedingSiblingAxis(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getSelfAxis(){
        throw new UnsupportedOperationException();
    }
    
    public Iterator getSelfAxis(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    /**
     * Serialization throws UnsupportedOperationException before any SAXException could arise.
     */
    public void serialize(XmlContentHandler arg0) throws SAXException{
        throw new UnsupportedOperationException();
    }
    
    public void serialize(XmlContentHandler arg0, XmlNodeTest arg1) throws SAXException{
        throw new UnsupportedOperationException();
    }
    
    public XmlTreeNodeNavigator getNavigator(){
        throw new UnsupportedOperationException();
    }
    
    /**
     * The sequence view throws as well; size and isEmpty do not report zero.
     */
    public XmlTreeNode getNode(int arg0) throws ArrayIndexOutOfBoundsException{
        throw new UnsupportedOperationException();
    }
    
    public XmlItemKind getItemKind(){
        throw new UnsupportedOperationException();
    }
    
    public int size(){
        throw new UnsupportedOperationException();
    }
    
    public boolean isEmpty(){
        throw new UnsupportedOperationException();
    }
    
    public boolean isSingleton(){
        throw new UnsupportedOperationException();
    }
    
    public boolean isNodeSet(){
        throw new UnsupportedOperationException();
    }
    
    public boolean isAtomSet(){
        throw new UnsupportedOperationException();
    }
    
    public XmlItem getItem(int arg0) throws ArrayIndexOutOfBoundsException{
        throw new UnsupportedOperationException();
    }
    
    public void serialize(XmlSequenceHandler arg0) throws SAXException{
        throw new UnsupportedOperationException();
    }
    
    public XmlNodeKind getNodeKind(){
        throw new UnsupportedOperationException();
    }
    
    /**
     * String and typed values are unavailable, since a state carries no content.
     */
    public String getStringValue(){
        throw new UnsupportedOperationException();
    }
    
    public String getStringValue(XmlNodeTest arg0){
        throw new UnsupportedOperationException();
    }
    
    public XmlTypedValue getTypedValue(){
        throw new UnsupportedOperationException();
    }
    
    public boolean isLexical(){
        throw new UnsupportedOperationException();
    }
    
    /**
     * getType throws even though a declaration is held; no type is derived from it.
     */
    public SmType getType(){
        throw new UnsupportedOperationException();
    }
    
    public String getAttributeStringValue(ExpandedName arg0){
        throw new UnsupportedOperationException();
    }
    
    public XmlTypedValue getAttributeTypedValue(ExpandedName arg0){
        throw new UnsupportedOperationException();
    }
    
    public Enumeration getAttributeNames(){
        throw new UnsupportedOperationException();
    }
    
    public int getIndex(){
        throw new UnsupportedOperationException();
    }
    
    public void setIndex(int arg0){
        throw new UnsupportedOperationException();
    }
    
    /**
     * The remaining document-level queries throw as well.
     */
    public String getBaseURI(){
        throw new UnsupportedOperationException();
    }
    
    public boolean getPreserveWhitespace(){
        throw new UnsupportedOperationException();
    }
      
    /**
     *Constructor.
     */
    public CursorState(XmlCursor cursor){
        // Calls getName and getDeclaration on the given cursor once each, and a null cursor fails
        // here with NullPointerException; nothing else of the cursor is kept, so the state stays
        // fixed as the cursor moves on.
        super();
        this.name = cursor.getName();
        this.declaration = cursor.getDeclaration();
    }
    
}
