/*
 * Partial XmlCursor whose child, sibling, attribute and namespace moves, its existence checks,
 * clone and tree-building methods all throw UnsupportedOperationException. Its getPosition returns
 * -1. Everything else is left abstract for subclasses, including moveToParent, moveToRoot, the
 * typed setters, the axis iterators and the context lookups. The only concrete delegation is
 * createText for a typed value, which serializes the value and forwards it to the string form. A
 * subclass used as the builder's cursor must override the create and set methods that the builder
 * calls.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlNodeKind;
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

public abstract class XmlCursorNoNavigation implements XmlCursor
{
    /**
     * not supported
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFirstChild()
     */
    public boolean moveToFirstChild()
    {
        // Throws instead of returning false, so a caller cannot read the result as "no child"; a
        // subclass that can walk children overrides this.
        throw new UnsupportedOperationException();
    }

    /**
     * not supported
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFollowingSibling()
     */
    public boolean moveToFollowingSibling()
    {
        // Sibling moves are refused in both directions, so without overrides this cursor only
        // moves through moveToParent or moveToRoot.
        throw new UnsupportedOperationException();
    }
    
    /**
     * not supported
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToLastChild()
     */
    public boolean moveToLastChild()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * not supported
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToPrecedingSibling()
     */
    public boolean moveToPrecedingSibling()
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * not supported
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToAttribute(ExpandedName)
     */
    public boolean moveToAttribute(ExpandedName name)
    {
        // The named, first and next attribute moves all throw. The indexer's startElement calls
        // moveToFirstAttribute for every element, so such a cursor cannot be indexed unless this
        // is overridden.
        throw new UnsupportedOperationException();
    }
    
    /**
     * not supported
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFirstAttribute()
     */
    public boolean moveToFirstAttribute()
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * not supported
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToNextAttribute()
     */
    public boolean moveToNextAttribute()
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#hasAttributes()
     */
    public boolean hasAttributes()
    {
        // Throws like the moves, so callers cannot probe for attributes or children before trying
        // to move.
        throw new UnsupportedOperationException();
    }
    
    /**
     * not supported
     * @see com.tibco.xml.data.cursor.XmlCursor#hasChildren()
     */
    public boolean hasChildren()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * no navigation never has a position
     * @see com.tibco.xml.data.cursor.XmlCursor#getPosition()
     */
    public int getPosition() {
        // Returns -1 instead of throwing, so position queries stay usable on this cursor.
        return -1;
    }
    
    /**
     * no namespaces
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToNamespace(String)
     */
    public boolean moveToNamespace(String namespace)
    {
        // All namespace moves throw; the indexer calls moveToFirstNamespace for every element, so
        // this too must be overridden for indexing.
        throw new UnsupportedOperationException();
    }
    
    /**
     * no namespaces
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToFirstNamespace()
     */
    public boolean moveToFirstNamespace()
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * no namespaces
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToNextNamespace()
     */
    public boolean moveToNextNamespace()
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#clone()
     */
    public Object clone() {
        // Copying is refused, so code that clones a cursor to keep a position cannot use this
        // class as it stands.
        throw new UnsupportedOperationException();
    }
    
    // setters
    
    public void createProcessingInstruction(String target, String instruction, XmlCursor pos)
    {
        // The builder reaches this for every processing instruction whose target is not its
        // special character target.
        throw new UnsupportedOperationException();
    }
    
    public void createElement(ExpandedName name, String baseURI, XmlCursor pos)
    {
        // XmlCursorBuilderEx calls this for every start tag, so a cursor used as its target must
        // override it.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#createText(String, XmlCursor)
     */
    public void createText(String text, XmlCursor pos)
    {
        throw new UnsupportedOperationException();
    }
    
    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#createText(XmlTypedValue, XmlCursor)
     */
    public void createText(XmlTypedValue value, XmlCursor pos)
    {
        // Serializes the typed value with this cursor as the argument and forwards the string to
        // createText(String, XmlCursor). That method throws unless overridden, so overriding the
        // string form enables both.
        createText(value.getSerializedForm(this), pos);
    }
    
    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#createComment(String, XmlCursor)
     */
    public void createComment(String comment, XmlCursor pos)
    {
        // The builder calls this for each SAX comment, after flushing pending text.
        throw new UnsupportedOperationException();
    }
    
    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#newDocument(String)
     */
    public void newDocument(String baseURI)
    {
        // The builder calls this once from startDocument, so a target cursor must override it
        // before any other event can succeed.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setPrefixMapping(String, String)
     */
    public void setPrefixMapping(String prefix, String namespace)
    {
        // The builder calls this once for each prefix declared on an element, right after creating
        // the element.
        throw new UnsupportedOperationException();
    }
    
    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#setAttributeStringValue(ExpandedName, String)
     */
    public void setAttributeStringValue(ExpandedName name, String value)
    {
        // The builder uses this for every attribute when no schema provider is set; typed
        // attributes go through the abstract setAttributeTypedValue instead.
        throw new UnsupportedOperationException();
    }
    
    // abstract methods
    
    public abstract short getNodeType();
    /**
     * The value, type, validity and location setters are left to subclasses; the builder's
     * flushText calls setTypedValue when the element type has a value type.
     */
    public abstract void setStringValue(String value);
    public abstract void setTypedValue(XmlTypedValue typedValue) ;
    public abstract void setDeclaration(SmDataComponent dataComponent);
    public abstract void setType(SmType type);
    public abstract XmlValidity getValidity();
    public abstract void setValidity(XmlValidity validity);
    public abstract void setLineNumber(int lineNumber);
    public abstract void setColumnNumber(int columnNumber);
    /**
     * The builder calls the three-argument form, always passing a null declaration.
     */
    public abstract void setAttributeTypedValue(ExpandedName name, XmlTypedValue typedValue, SmAttribute declaration) ;
    public abstract void setAttributeTypedValue(ExpandedName name, XmlTypedValue typedValue) ;

    /**
     * These are the only moves a subclass must supply; the builder's endElement and the indexer
     * both depend on moveToParent.
     */
    public abstract boolean moveToParent();
    public abstract void moveToRoot();

    public abstract void remove();
   
    /**
     * The axis iterators, with and without a node test, are all left to subclasses even though the
     * step-by-step moves above are refused.
     */
    public abstract Iterator getChildren();
    public abstract Iterator getChildren(XmlNodeTest nodeTest);
    public abstract Iterator getAttributes();
    public abstract Iterator getAttributes(XmlNodeTest nodeTest);
    public abstract Iterator getNamespaces();
    public abstract Iterator getNamespaces(XmlNodeTest nodeTest);
    public abstract Iterator getAncestorAxis();
    public abstract Iterator getAncestorAxis(XmlNodeTest nodeTest);
    public abstract Iterator getAncestorOrSelfAxis();
    public abstract Iterator getAncestorOrSelfAxis(XmlNodeTest nodeTest);
    public abstract Iterator getDescendantAxis();
    public abstract Iterator getDescendantAxis(XmlNodeTest nodeTest);
    public abstract Iterator getDescendantOrSelfAxis();
    public abstract Iterator getDescendantOrSelfAxis(XmlNodeTest nodeTest);
    public abstract Iterator getFollowingAxis() ;
    public abstract Iterator getFollowingAxis(XmlNodeTest nodeTest) ;
    public abstract Iterator getFollowingSiblingAxis();
    public abstract Iterator getFollowingSiblingAxis(XmlNodeTest nodeTest);
    public abstract Iterator getParentAxis();
    public abstract Iterator getParentAxis(XmlNodeTest nodeTest);
    public abstract Iterator getPrecedingAxis();
    public abstract Iterator getPrecedingAxis(XmlNodeTest nodeTest);
    public abstract Iterator getPrecedingSiblingAxis();
    public abstract Iterator getPrecedingSiblingAxis(XmlNodeTest nodeTest);
    public abstract Iterator getSelfAxis();
    public abstract Iterator getSelfAxis(XmlNodeTest nodeTest);
    public abstract void serialize(XmlContentHandler handler) throws SAXException;
    public abstract void serialize(XmlContentHandler handler, XmlNodeTest nodeTest) throws SAXException;

    public abstract XmlTreeNodeNavigator getNavigator();

    public abstract XmlNodeKind getNodeKind();

    /**
     * getName is what the builder's flushText reads when text arrives with no open element.
     */
    public abstract ExpandedName getName();
    public abstract String getPrefix();
    public abstract String getStringValue();
    public abstract String getStringValue(XmlNodeTest nodeTest);
    public abstract XmlTypedValue getTypedValue() ;
    public abstract boolean isLexical();
    public abstract SmDataComponent getDeclaration();
    public abstract SmType getType();

    public abstract String getAttributeStringValue(ExpandedName name);
    public abstract XmlTypedValue getAttributeTypedValue(ExpandedName name);
    public abstract Enumeration getAttributeNames();

    public abstract int getIndex();
    /**
     * The indexer calls setIndex for every node it numbers.
     */
    public abstract void setIndex(int index);

    public abstract XmlItemKind getItemKind();

    // Sequence
    public abstract int size();
    /**
     * Sequence view of the cursor; getItem and getNode declare ArrayIndexOutOfBoundsException for
     * an index outside the sequence.
     */
    public abstract boolean isEmpty();
    public abstract boolean isSingleton();
    public abstract boolean isNodeSet();
    public abstract boolean isAtomSet();
    
    public abstract XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException;
    public abstract void serialize(XmlSequenceHandler handler) throws SAXException;

    // Context
    public abstract String getBaseURI();
    public abstract boolean getPreserveWhitespace();
    
    /**
     * Namespace context lookups; the two resolver methods declare exceptions for an unknown prefix
     * or namespace URI rather than returning null.
     */
    public abstract String getURI(String prefix);
    
    public abstract Iterator getPrefixes();
    public abstract Iterator getLocalPrefixes();
    public abstract NamespaceContext snapshot();
    public abstract String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException;
    public abstract String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException;
    public abstract String getDefaultNamespaceForElementAndTypeNames();
    public abstract String getDefaultNamespaceForFunctionNames();
    /**
     * Location getters; the matching line and column setters are declared with the other setters
     * above.
     */
    public abstract String getPublicId();
    public abstract String getSystemId();
    public abstract int getLineNumber();
    public abstract int getColumnNumber();
    
    public abstract XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException;
    
}
