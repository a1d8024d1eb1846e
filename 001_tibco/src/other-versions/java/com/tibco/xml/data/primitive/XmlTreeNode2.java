package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.infoset.XmlContentHandler;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Adds name-filtered child, sibling and ancestor access, plus typed and string child values, to
 * XmlTreeNode.
 */
public interface XmlTreeNode2 extends XmlTreeNode, XmlNode2 {
    /** 
     * Returns the children that match the ExpandedName
     */
    public Iterator getChildren(ExpandedName name);

    /**
     * Returns the children as an XML node list method. 
     */
    public XmlNodeList getChildNodeList(ExpandedName name);
    
    public XmlTypedValue getChildTypedValue(ExpandedName name);
     
    /**
     * The XmlNodeTest overload narrows the name match further; the one-argument form applies no
     * node test.
     */
    public XmlTypedValue getChildTypedValue(ExpandedName name, XmlNodeTest nodeTest);
      
    public String getChildStringValue(ExpandedName name);
    
    /**
     * Each string-value getter has a legacy twin taking the same arguments; choose the one whose
     * formatting callers expect.
     */
    public String getChildLegacyStringValue(ExpandedName name);
    
    public String getChildStringValue(ExpandedName name, XmlNodeTest nodeTest);
    
    public String getChildLegacyStringValue(ExpandedName name, XmlNodeTest nodeTest);    
    
    /**
     * Returns the children that match the ExpandedName as a node list, using the given position.
     */
    public XmlNodeList getChildNodeList(ExpandedName name, double parentPosition, boolean nameAndPositionMatch);
                
    /**
     * Returns the preceding siblings that match the ExpandedName
     */
    public XmlNodeList getPrecedingSiblingNodeList(ExpandedName name);
    
    /**
     * Returns the following siblings that match the ExpandedName
     */
    public XmlNodeList getFollowingSiblingNodeList(ExpandedName name);

    /**
     * Returns the ancestors array
     */
    public XmlNodeList getAncestorNodeList(boolean reversePositionAxis);
        
    /**
     * Returns the ancestors array, including self
     */
    public XmlNodeList getAncestorOrSelfNodeList(boolean reversePositionAxis);

    /**
     * Returns the attribute tree node for this ExpandedName name
     */
    public XmlTreeNode getAttributeTreeNode(ExpandedName name);    
    
    /**
     * Return the parent tree node
     */
    public XmlTreeNode getParentTreeNode();
    
    public int compare(XmlTreeNode treeNode);
    
    /**
     * Reports this node's prefix mappings to the handler. Any SAXException the handler throws
     * passes through.
     */
    public void prefixMappings(XmlContentHandler handler) throws SAXException;
}
