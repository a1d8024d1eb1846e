package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.infoset.XmlContentHandler;

import java.util.Iterator;

import org.xml.sax.SAXException;

public interface XmlTreeNode2 extends XmlNode2, XmlTreeNode {

    /**
     * Filters children by expanded name without the caller building an XmlNodeTest.
     */
    public Iterator/*<? extends XmlTreeNode>*/ getChildren(ExpandedName name);
    
    /**
     * Builds the whole list of matching children; where many children may match, the iterator form
     * avoids allocating it.
     */
    public XmlNodeList getChildNodeList (ExpandedName name);
    
    /**
     * Returns the typed value directly, so callers need not fetch the child node first.
     */
    public XmlTypedValue getChildTypedValue (ExpandedName name);
    
    public XmlTypedValue getChildTypedValue (ExpandedName name, XmlNodeTest test);
        
    /**
     * Each String getter has a legacy twin taking the same arguments. When one form of a getter
     * changes, check its twin as well.
     */
    public String getChildStringValue (ExpandedName name);
    
    public String getChildLegacyStringValue (ExpandedName name);
    
    public String getChildStringValue (ExpandedName name, XmlNodeTest test);
    
    public String getChildLegacyStringValue (ExpandedName name, XmlNodeTest test);
        
    /**
     * Returns the first maxNoOfChildren child nodes that match. The limit is inclusive -
     * it will return a maximum of the exact number.
     * <P>
     * This method should be used when there is high probablity that only a few nodes are
     * returned. For small number of nodes, the impact of allocating a larger list is negligible.
     * To get all node, the iterator should be used.
     * 
     * @param maxNoOfChildren maximum of children to be returned. i.e. There cannot more than the
     * specified amount. Can be NaN
     * @return XmlNodeList of matching children from 0 to maxNoOfChildren.
     */
    
    public XmlNodeList getChildNodeList (ExpandedName name, double maxNoOfChildren, boolean max);
    
    /**
     * @param name
     * @return preceding sibling node list.
     */
    
    public XmlNodeList getPrecedingSiblingNodeList (ExpandedName name);
    
    /**
     * @param name
     * @return following sibling node list.
     */
    
    public XmlNodeList getFollowingSiblingNodeList (ExpandedName name);

    public XmlNodeList getAncestorNodeList (boolean inclSelf);

    public XmlNodeList getAncestorOrSelfNodeList (boolean inclSelf);

    /**
     * @param name
     * @return attribute tree node if it exist, otherwise null.
     */
    
    public XmlTreeNode getAttributeTreeNode (ExpandedName name);
    
    /**
     * @return The attached tree parent node if any exisiting, otherwise null.
     */
    
    public XmlTreeNode getParentTreeNode ();
    
    /**
     * @param tn the XmlTreeNode.
     * @return Element or string atomic value comparison.
     */
    
    public int compare (XmlTreeNode tn);
    
    /**
     * Sends prefix mappings (only) to given XmlContentHandler.
     * 
     * @throws SAXException
     */
    
    public void prefixMappings(XmlContentHandler outer) throws SAXException;
    
}
