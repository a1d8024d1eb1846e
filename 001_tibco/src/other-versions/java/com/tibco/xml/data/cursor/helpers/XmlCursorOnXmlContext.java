/*
 * Presents an XmlContext as an XmlCursor by holding one current context and forwarding each read,
 * write and namespace query to it. Navigation methods ask the current context for a neighbour,
 * such as a child, sibling, parent, attribute or namespace. They then pass it to adoptContext,
 * which replaces the held context only when that neighbour is non-null, so a failed move leaves
 * the cursor where it was. Document-building and removal calls throw
 * UnsupportedOperationException. setXmlContext must be called before anything else, because the
 * field starts null and every delegating method dereferences it.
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

public class XmlCursorOnXmlContext extends XmlCursorBase {

    /**
     * The cursor's whole position is this one reference, and each successful move replaces it; it
     * is null until setXmlContext runs.
     */
    private XmlContext xmlContext = null;

    //Additional methods.
    
    public void setXmlContext(XmlContext xmlContext) {
        // Sets the position directly with no null check, unlike the move methods, so passing null
        // leaves the cursor unusable until it is set again.
        this.xmlContext = xmlContext;
    }

    public XmlContext getXmlContext() {
        return xmlContext;
    }

    //Delegated Methods.
    
    public ExpandedName getName() {
        // This read, and every read and write below it, acts on whichever context the last
        // successful move adopted, so results change as the cursor moves.
        return xmlContext.getName();
    }

    public String getPrefix() {
        return xmlContext.getPrefix();
    }

    public XmlNodeKind getNodeKind() {
        return xmlContext.getNodeKind();
    }
    
    public String getBaseURI() {
        return xmlContext.getBaseURI();
    }

    public boolean getPreserveWhitespace() {
        return xmlContext.getPreserveWhitespace();
    }

    public String getStringValue() {
        return xmlContext.getStringValue();
    }

    public String getStringValue(XmlNodeTest test) {
        return xmlContext.getStringValue(test);
    }

    public void setStringValue(String string) {
        xmlContext.setStringValue(string);
    }

    public XmlTypedValue getTypedValue() {
        return xmlContext.getTypedValue();
    }

    public void setTypedValue(XmlTypedValue value) {
        xmlContext.setTypedValue(value);
    }

    public boolean isLexical() {
        return xmlContext.isLexical();
    }

    public SmDataComponent getDeclaration() {
        return xmlContext.getDeclaration();
    }

    public void setDeclaration(SmDataComponent declaration) {
        xmlContext.setDeclaration(declaration);
    }

    public SmType getType() {
        return xmlContext.getType();
    }

    public void setType(SmType type) {
        xmlContext.setType(type);
    }

    public XmlValidity getValidity() {
        return xmlContext.getValidity();
    }

    public void setValidity(XmlValidity validity) {
        xmlContext.setValidity(validity);
    }

    public int getPosition() {
        return xmlContext.getPosition();
    }
    
    /**
     * Prefix lookups use the bindings in scope at the current context, so the same prefix can
     * resolve differently after a move; an unknown prefix surfaces through the declared
     * PrefixNotFoundException.
     */
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return xmlContext.getNamespaceURIForPrefix(prefix);
    }

    public String getURI(String prefix) {
        return xmlContext.getURI(prefix);
    }

    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return xmlContext.getPrefixForNamespaceURI(namespaceURI);
    }

    public Iterator getPrefixes() {
        return xmlContext.getPrefixes();
    }

    public Iterator getLocalPrefixes() {
        return xmlContext.getLocalPrefixes();
    }

    public NamespaceContext snapshot() {
        return xmlContext.snapshot();
    }

    public boolean hasAttributes() {
        return xmlContext.hasAttributes();
    }

    public boolean hasChildren() {
        return xmlContext.hasChildren();
    }

    public String getAttributeStringValue(ExpandedName name) {
        return xmlContext.getAttributeStringValue(name);
    }

    public void setAttributeStringValue(ExpandedName name, String value) {
        xmlContext.setAttributeStringValue(name, value);
    }

    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        return xmlContext.getAttributeTypedValue(name);
    }

    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        xmlContext.setAttributeTypedValue(name, value);
    }

    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute decl) {
        xmlContext.setAttributeTypedValue(name, value, decl);
    }
    
    public Enumeration getAttributeNames() {
        return xmlContext.getAttributeNames();
    }
    
    public boolean moveToFirstChild() {
        // Every move method uses this pattern: fetch the neighbour from the current context and
        // hand it to adoptContext. The result is true only when the neighbour existed; for
        // example, on a leaf element getFirstChild yields null, the method returns false, and the
        // position stays on the leaf.
        return adoptContext(xmlContext.getFirstChild());
    }

    public boolean moveToFollowingSibling() {
        return adoptContext(xmlContext.getFollowingSibling());
    }

    public boolean moveToLastChild() {
        return adoptContext(xmlContext.getLastChild());
    }

    public boolean moveToPrecedingSibling() {
        return adoptContext(xmlContext.getPrecedingSibling());
    }

    public boolean moveToParent() {
        return adoptContext(xmlContext.getParent());
    }

    public void moveToRoot() {
       // The boolean from adoptContext is dropped because this method returns void; if getRoot
       // yields null, the position is simply unchanged.
       adoptContext(xmlContext.getRoot());
    }

    public boolean moveToAttribute(ExpandedName name) {
        // Attribute and namespace moves make the attribute or namespace context itself the current
        // position, so later reads such as getStringValue describe that attribute or namespace
        // until another move.
        return adoptContext(xmlContext.getAttribute(name));
    }

    public boolean moveToFirstAttribute() {
        return adoptContext(xmlContext.getFirstAttribute());
    }

    public boolean moveToNextAttribute() {
        return adoptContext(xmlContext.getNextAttribute());
    }

    public boolean moveToNamespace(String prefix) {
        return adoptContext(xmlContext.getNamespace(prefix));
    }

    public boolean moveToFirstNamespace() {
        return adoptContext(xmlContext.getFirstNamespace());
    }

    public boolean moveToNextNamespace() {
        return adoptContext(xmlContext.getNextNamespace());
    }

    public Object clone() {
        // The copy starts on the same context as this cursor. Moves only reassign each cursor's
        // own field, so moving one does not move the other, but writes through either reach the
        // same node.
        XmlCursorOnXmlContext clone = (XmlCursorOnXmlContext)super.clone();
        clone.setXmlContext(xmlContext);
        return clone;
    }

    public int getIndex() {
        return xmlContext.getIndex();
    }

    public void setIndex(int index) {
        xmlContext.setIndex(index);
    }
    
    //Unsupported Methods.

    public void newDocument(String documentElementLocalName) {
        // Construction calls are rejected, so this cursor can only walk and edit a context tree it
        // is given.
        throw new UnsupportedOperationException();
    }

    public void createElement(ExpandedName name, String prefix, XmlCursor props) {
        throw new UnsupportedOperationException();
    }

    public void createText(String string, XmlCursor que) {
        throw new UnsupportedOperationException();
    }

    public void createText(XmlTypedValue value, XmlCursor que) {
        // Serialises the value, passing this cursor, whose namespace methods delegate to the
        // current context, then calls the string overload, so it still ends in
        // UnsupportedOperationException.
        createText(value.getSerializedForm(this), que);
    }

    public void setPrefixMapping(String prefix, String namespace) {
        throw new UnsupportedOperationException();
    }

    public void createComment(String comment, XmlCursor que) {
        throw new UnsupportedOperationException();
    }

    public void createProcessingInstruction(String target, String data, XmlCursor que) {
        throw new UnsupportedOperationException();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    //Helper Methods.
    
    private boolean adoptContext(XmlContext that) {
        // A null neighbour means the move had nowhere to go; keeping the old context instead of
        // storing null is what lets the cursor stay usable after a failed move.
        if (that != null) {
            xmlContext = that;
            return true;
        }
        return false;
    }

}
