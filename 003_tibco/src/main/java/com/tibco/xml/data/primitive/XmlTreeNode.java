package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.infoset.XmlContentHandler;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * XmlTreeNode.<br>
 * An XmlTreeNode a repesentation of an XML node tree*, though implementations may vary. 
 * Through this XmlNodeTreeNode all other
 * nodes in the document are accessible. An attribute is in possession of
 * it's owning element, which in turn references it's document. An element is
 * in possession of ist children and namespaces in which is is used. That is, 
 * an XmlTreeNode can be thought of as the actual XML node, being able to move to any
 * of the XML nodes it comprises with and interact with it, more so then what a node interface
 * is thought to provide. Yet a XML node is a very abstract thing not closely available. <br>
 * <br>
 * An XmlTreeNode should not be cast to any of it's implementations, to
 * enforce and maintain the abstraction of the representation and thus provide
 * an interface to both Xerces XmlTreeNode's and WSDK XmlTreeNode's. <br>
 * *A document must be a document, an attribute must be an attribute an element an element etc etc
 *
 *
 */

public interface XmlTreeNode extends XmlNode, XmlNodeList {
    
    //Iteration permits the cost of creating a nodeList handle, need these iterators
    //for fast happy mapping to multiple T-values. 

    public Iterator/*<XmlTreeNode>*/ getChildren ();
    /**
     * Each axis comes in a plain form and a form filtered by an XmlNodeTest; the filtered form
     * yields only the nodes that pass the test.
     */
    public Iterator/*<XmlTreeNode>*/ getChildren (XmlNodeTest test);
    
    public Iterator/*<XmlTreeNode>*/ getAttributes ();
    public Iterator/*<XmlTreeNode>*/ getAttributes (XmlNodeTest test);
    
    public Iterator/*<XmlTreeNode>*/ getNamespaces ();
    public Iterator/*<XmlTreeNode>*/ getNamespaces (XmlNodeTest test);
    
    /**
     * As in XPath, the ancestor and descendant axes exclude this node and the OrSelf variants
     * include it.
     */
    public Iterator/*<XmlTreeNode>*/ getAncestorAxis ();
    public Iterator/*<XmlTreeNode>*/ getAncestorAxis (XmlNodeTest test);
    
    public Iterator/*<XmlTreeNode>*/ getAncestorOrSelfAxis ();
    public Iterator/*<XmlTreeNode>*/ getAncestorOrSelfAxis (XmlNodeTest test);
    
    public Iterator/*<XmlTreeNode>*/ getDescendantAxis ();
    public Iterator/*<XmlTreeNode>*/ getDescendantAxis (XmlNodeTest test);
    
    public Iterator/*<XmlTreeNode>*/ getDescendantOrSelfAxis ();
    public Iterator/*<XmlTreeNode>*/ getDescendantOrSelfAxis (XmlNodeTest test);
    
    public Iterator/*<XmlTreeNode>*/ getFollowingAxis ();
    public Iterator/*<XmlTreeNode>*/ getFollowingAxis (XmlNodeTest test);
    
    /**
     * XmlTreeNodeNavigator.getNextSibling takes only the first element, so this axis must yield
     * the nearest following sibling first.
     */
    public Iterator/*<XmlTreeNode>*/ getFollowingSiblingAxis ();
    public Iterator/*<XmlTreeNode>*/ getFollowingSiblingAxis (XmlNodeTest test);
    
    /**
     * Yields at most one node; XmlTreeNodeNavigator.getParent takes its first element as the
     * parent.
     */
    public Iterator/*<XmlTreeNode>*/ getParentAxis ();
    public Iterator/*<XmlTreeNode>*/ getParentAxis (XmlNodeTest test);
    
    public Iterator/*<XmlTreeNode>*/ getPrecedingAxis ();
    public Iterator/*<XmlTreeNode>*/ getPrecedingAxis (XmlNodeTest test);
    
    /**
     * XmlTreeNodeNavigator.getPreviousSibling takes only the first element, so this axis must run
     * in reverse document order. For children a, b, c asked from c, it must yield b before a.
     */
    public Iterator/*<XmlTreeNode>*/ getPrecedingSiblingAxis ();
    public Iterator/*<XmlTreeNode>*/ getPrecedingSiblingAxis (XmlNodeTest test);

    /**
     * Yields this node alone, or nothing when the test rejects it.
     */
    public Iterator/*<XmlTreeNode>*/ getSelfAxis ();
    public Iterator/*<XmlTreeNode>*/ getSelfAxis (XmlNodeTest test);

    /**
     * Recreates this node in the given content handler.
     * @param channelReceiver The MODE_ITEM_CHANNEL_RECEIVER in which to recreate this
     * node. Not null.
     * @throws SAXException When thrown from the document handler.
     */

    public void serialize (XmlContentHandler channelReceiver)
        throws SAXException;

    /**
     * Similiar method to the this(XmlContentHandler) method, yet a filter is applied
     * to only serialize within the set given by the Test.
     * @param channelReceiver The MODE_ITEM_CHANNEL_RECEIVER in which to recreate this
     * node. Not null.
     * @param test The test to apply to the sub tree recreated in the channel. Not null.
     * @throws SAXException When thrown from the document handler.
     */
    
    public void serialize (XmlContentHandler channelReceiver, XmlNodeTest test)
        throws SAXException;
    
    
    /**
     * The navigator's helpers work only through the axis iterators above, so they apply to any
     * implementation of this interface.
     */
    public XmlTreeNodeNavigator getNavigator ();
    
}
