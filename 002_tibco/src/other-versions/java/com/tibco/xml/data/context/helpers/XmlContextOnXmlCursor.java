/*
 * Presents an XmlCursor as an XmlContext by holding a private clone of it and forwarding most
 * queries, setters, namespace lookups, sequence methods and serialization straight to that clone.
 * Navigation methods never move the held clone: each one clones it again, tries the move on the
 * copy, and wraps the copy in a new context on success or returns null on failure. This gives
 * every returned context its own independent position, so results can be chained (first attribute,
 * then next attribute) without disturbing the original. Iterator-based children, attribute,
 * namespace and axis queries, tree-node lookups, newDocument and createElement throw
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

/**
 * An implementation of the XmlContext interface, that uses a XmlCursor as its underlying tree.
 * Navigation methods work on clones of the cursor; the tree-node and axis methods are not supported.
 */
public class XmlContextOnXmlCursor implements XmlContext {
    /**
     * The position this context stands for; the moveTo calls in this class are made only on
     * further clones, never on this field, so navigating from this context leaves it where it was.
     */
    private final XmlCursor cursor;

    /**
     * The argument must not be null, since clone() is called on it at once. Navigation methods
     * pass in a clone they have just moved and the constructor clones it again, so each navigation
     * step produces two copies and keeps only the second.
     */
    public XmlContextOnXmlCursor(XmlCursor c) {
        this.cursor = (XmlCursor)c.clone();
    }

    /**
     * The accessors from here through hasChildren return whatever the held cursor reports, with no
     * caching or conversion in this class.
     */
    @Override
    public ExpandedName getName() {
        return cursor.getName();
    }

    @Override
    public String getPrefix() {
        return cursor.getPrefix();
    }

    @Override
    public XmlNodeKind getNodeKind() {
        return cursor.getNodeKind();
    }

    @Override
    public short getNodeType() {
        return cursor.getNodeType();
    }

    @Override
    public String getBaseURI() {
        return cursor.getBaseURI();
    }

    @Override
    public boolean getPreserveWhitespace() {
        return cursor.getPreserveWhitespace();
    }

    @Override
    public String getStringValue() {
        return cursor.getStringValue();
    }

    @Override
    public String getStringValue(XmlNodeTest test) {
        return cursor.getStringValue(test);
    }

    /**
     * Writes go through the held clone; this context keeps no copy of the value, so a later
     * getStringValue asks the cursor again.
     */
    @Override
    public void setStringValue(String value) {
        cursor.setStringValue(value);
    }

    @Override
    public XmlTypedValue getTypedValue() {
        return cursor.getTypedValue();
    }

    @Override
    public void setTypedValue(XmlTypedValue tv) {
        cursor.setTypedValue(tv);
    }

    @Override
    public boolean isLexical() {
        return cursor.isLexical();
    }

    @Override
    public SmDataComponent getDeclaration() {
        return cursor.getDeclaration();
    }

    @Override
    public void setDeclaration(SmDataComponent declaration) {
        cursor.setDeclaration(declaration);
    }

    @Override
    public SmType getType() {
        return cursor.getType();
    }

    @Override
    public void setType(SmType type) {
        cursor.setType(type);
    }

    @Override
    public XmlValidity getValidity() {
        return cursor.getValidity();
    }

    @Override
    public void setValidity(XmlValidity validity) {
        cursor.setValidity(validity);
    }

    @Override
    public String getPublicId() {
        return cursor.getPublicId();
    }

    @Override
    public String getSystemId() {
        return cursor.getSystemId();
    }

    @Override
    public int getLineNumber() {
        return cursor.getLineNumber();
    }

    @Override
    public int getColumnNumber() {
        return cursor.getColumnNumber();
    }

    @Override
    public int getPosition() {
        return cursor.getPosition();
    }

    @Override
    public boolean hasAttributes() {
        return cursor.hasAttributes();
    }

    @Override
    public boolean hasChildren() {
        return cursor.hasChildren();
    }

    /**
     * Child, attribute and namespace iterators and tree-node lookups are not offered here, with or
     * without a test; callers can walk children with getFirstChild and getFollowingSibling, and
     * attributes with getFirstAttribute and getNextAttribute.
     */
    @Override
    public Iterator getChildren() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getChildren(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getChildren(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public XmlNodeList getChildNodeList(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public XmlTreeNode getParentTreeNode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAttributes() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAttributes(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getNamespaces() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getNamespaces(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * Every axis iterator, in both its plain and its node-test form, throws rather than returning
     * an empty iterator, so callers cannot probe for support by checking hasNext.
     */
    @Override
    public Iterator getAncestorAxis() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAncestorAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAncestorOrSelfAxis() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAncestorOrSelfAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getDescendantAxis() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getDescendantAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getDescendantOrSelfAxis() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getDescendantOrSelfAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getFollowingAxis() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getFollowingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getFollowingSiblingAxis() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getFollowingSiblingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getParentAxis() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getParentAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getPrecedingAxis() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getPrecedingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getPrecedingSiblingAxis() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getPrecedingSiblingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getSelfAxis() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getSelfAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * Attribute values are read and written by name on the held cursor without first moving to the
     * attribute, unlike getAttribute, which returns a separately positioned context.
     */
    @Override
    public String getAttributeStringValue(ExpandedName name) {
        return cursor.getAttributeStringValue(name);
    }

    @Override
    public void setAttributeStringValue(ExpandedName name, String value) {
        cursor.setAttributeStringValue(name, value);
    }

    @Override
    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        return cursor.getAttributeTypedValue(name);
    }

    /**
     * Passes a null declaration to the cursor's three-argument form, so it behaves the same as
     * calling the overload below with decl set to null.
     */
    @Override
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue typedValue) {
        cursor.setAttributeTypedValue(name, typedValue, null);
    }

    @Override
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue typedValue, SmAttribute decl) {
        cursor.setAttributeTypedValue(name, typedValue, decl);
    }

    @Override
    public Enumeration getAttributeNames() {
        return cursor.getAttributeNames();
    }

    /**
     * Works on a throwaway clone: if moveToFirstChild reports false (for example on a node with no
     * children) that clone is dropped and null is returned; otherwise the moved clone becomes the
     * new context's cursor.
     */
    @Override
    public XmlContext getFirstChild() {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToFirstChild()) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    /**
     * Same clone, move and wrap pattern as getFirstChild; null when the cursor reports no
     * following sibling.
     */
    @Override
    public XmlContext getFollowingSibling() {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToFollowingSibling()) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    @Override
    public XmlContext getLastChild() {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToLastChild()) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    @Override
    public XmlContext getPrecedingSibling() {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToPrecedingSibling()) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    /**
     * Null whenever moveToParent reports false; this context's own position is unchanged either
     * way.
     */
    @Override
    public XmlContext getParent() {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToParent()) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    /**
     * Unlike the other navigation methods, the result of moveToRoot is not checked, so this always
     * returns a new context rather than null.
     */
    @Override
    public XmlContext getRoot() {
        XmlCursor c = (XmlCursor)cursor.clone();
        c.moveToRoot();
        return new XmlContextOnXmlCursor(c);
    }

    /**
     * Moves a clone onto the named attribute; a null return means the cursor found no attribute
     * with that name from this position.
     */
    @Override
    public XmlContext getAttribute(ExpandedName name) {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToAttribute(name)) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    @Override
    public XmlContext getFirstAttribute() {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToFirstAttribute()) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    /**
     * Moves relative to this context's own position, so iterating attributes means calling
     * getFirstAttribute and then getNextAttribute on each returned context in turn until null
     * comes back.
     */
    @Override
    public XmlContext getNextAttribute() {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToNextAttribute()) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    /**
     * Looks up a namespace node by prefix on a clone; null when the cursor reports no match.
     */
    @Override
    public XmlContext getNamespace(String prefix) {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToNamespace(prefix)) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    @Override
    public XmlContext getFirstNamespace() {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToFirstNamespace()) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    /**
     * As with getNextAttribute, chaining starts from the context returned by getFirstNamespace,
     * since each returned context carries its own positioned clone.
     */
    @Override
    public XmlContext getNextNamespace() {
        XmlCursor c = (XmlCursor)cursor.clone();
        if (c.moveToNextNamespace()) {
            return new XmlContextOnXmlCursor(c);
        }
        return null;
    }

    /**
     * Prefix and URI resolution is forwarded, and the not-found exceptions from the cursor reach
     * the caller unchanged.
     */
    @Override
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return cursor.getNamespaceURIForPrefix(prefix);
    }

    @Override
    public String getURI(String name) {
        return cursor.getURI(name);
    }

    @Override
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return cursor.getPrefixForNamespaceURI(namespaceURI);
    }

    @Override
    public Iterator getPrefixes() {
        return cursor.getPrefixes();
    }

    @Override
    public Iterator getLocalPrefixes() {
        return cursor.getLocalPrefixes();
    }

    @Override
    public NamespaceContext snapshot() {
        return cursor.snapshot();
    }

    @Override
    public String getDefaultNamespaceForElementAndTypeNames() {
        return cursor.getDefaultNamespaceForElementAndTypeNames();
    }

    @Override
    public String getDefaultNamespaceForFunctionNames() {
        return cursor.getDefaultNamespaceForFunctionNames();
    }

    /**
     * Building new trees is not supported through this view.
     */
    @Override
    public void newDocument() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getIndex() {
        return cursor.getIndex();
    }

    /**
     * The index is stored on the held cursor, so it is shared by all calls through this context
     * but not by contexts made by navigation, which hold their own clones.
     */
    @Override
    public void setIndex(int index) {
        cursor.setIndex(index);
    }

    /**
     * Element construction is not supported through this view.
     */
    @Override
    public XmlContext createElement(ExpandedName name, XmlContext xmlSequence) {
        throw new UnsupportedOperationException();
    }

    /**
     * Always reports a node without asking the cursor, even though getNodeKind and the sequence
     * methods below do consult it.
     */
    @Override
    public XmlItemKind getItemKind() {
        return XmlItemKind.NODE;
    }

    /**
     * Sequence queries (emptiness, size, item and node access) are answered by the held cursor.
     */
    @Override
    public boolean isEmpty() {
        return cursor.isEmpty();
    }

    @Override
    public boolean isSingleton() {
        return cursor.isSingleton();
    }

    @Override
    public boolean isNodeSet() {
        return cursor.isNodeSet();
    }

    @Override
    public boolean isAtomSet() {
        return cursor.isAtomSet();
    }

    @Override
    public int size() {
        return cursor.size();
    }

    @Override
    public XmlItem getItem(int index) {
        return cursor.getItem(index);
    }

    /**
     * Index checking is left to the cursor; an out-of-range index raises whatever exception the
     * cursor throws.
     */
    @Override
    public XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException {
        return cursor.getNode(index);
    }

    /**
     * The sequence handler is cast to XmlContentHandler before use, so passing a handler that does
     * not implement that interface throws ClassCastException before anything is written.
     */
    @Override
    public void serialize(XmlSequenceHandler handler) throws SAXException {
        cursor.serialize((XmlContentHandler) handler);
    }

    @Override
    public void serialize(XmlContentHandler handler) throws SAXException {
        cursor.serialize(handler);
    }

    @Override
    public void serialize(XmlContentHandler handler, XmlNodeTest filter) throws SAXException {
        cursor.serialize(handler, filter);
    }

    /**
     * Returns the shared navigator from XmlTreeNodeNavigator.getInstance(), not one built from
     * this cursor.
     */
    @Override
    public XmlTreeNodeNavigator getNavigator() {
        return XmlTreeNodeNavigator.getInstance();
    }

}
