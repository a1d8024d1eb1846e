package com.tibco.xml.data.primitive;

import java.util.Iterator;

/**
 * A navigator for traversing XmlTreeNodes. The navigator acts as a bin for
 * methods that dont belong to the XmlTreeNode in particular but to all
 * XmlTreeNodes in general. <br>
 * <br>
 * A TreeNodeNavigator is a singleton. Prefer the methods on the node itself
 * where they exist. <br>
 * 
 *
 */

public class XmlTreeNodeNavigator {
    
    /**
     * This class is singleton. Use getInstance() to obtain the shared instance.
     */

    protected XmlTreeNodeNavigator () {}


    /**
     * Creates Singleton.
     */

    private static final XmlTreeNodeNavigator INSTANCE =
        new XmlTreeNodeNavigator();


    /**
     * Returns the one shared instance. The constructor is protected, so subclasses can still be
     * created.
     */
    public static XmlTreeNodeNavigator getInstance () {
        return INSTANCE;
    }


    /**
     * A generic method to know if the given XmlTreeNode has a parent, i.e. a
     * node in which it is situated inside.
     * @param node A XmlTreeNode. Not null.
     * @return The parent XmlTreeNode of the given XmlNode. If the
     *   given XmlTreeNode does not have a parent, then null is returned.
     */

    public XmlTreeNode getParent (final XmlTreeNode node) {
        XmlTreeNode parent = null;
        
        // The parent axis holds at most one node, so its first element is the parent; an empty
        // axis leaves null.
        Iterator xtni = node.getParentAxis();
        if (xtni.hasNext()) {
            XmlTreeNode myParent = (XmlTreeNode)xtni.next();
            parent = myParent;
        }
            
        return parent;
    }


    /**
     * A generic method to know the root XmlTreeNode that can be reached from
     * the given XmlTreeNode.
     * @param node The node for which the root is to be found. Not null.
     * @return The highest node in the line for the given Node.
     */

    public XmlTreeNode getRoot (final XmlTreeNode node) {
        
        XmlTreeNode retVal = node;

        // Climbs one parent at a time and stops only when getParent returns null. A node without a
        // parent is its own root, and the cost grows with depth.
        for (XmlTreeNode parent = getParent(retVal); parent != null; parent = getParent(retVal)) {
            retVal = parent;
        }

        return retVal;

    }
    
    /**
     * A generic method to know the next XmlTreeNode that has the same parent as the
     * given XmlTreeNode.
     * @param node The node for which the sibling is required. Not null.
     * @return The next node in the line for the given Node or null if no sibling
     * can be found from this given node.
     */
    
    public XmlTreeNode getNextSibling (XmlTreeNode node) {
        
        XmlTreeNode retNode = null;
        
        // Only the first element is taken, so the answer depends on the axis yielding the nearest
        // sibling first.
        Iterator xtni = node.getFollowingSiblingAxis();
        if (xtni.hasNext()) {
            retNode = (XmlTreeNode)xtni.next();
        }
        return retNode;
    }
    
    
    /**
     * A generic method to know the previous XmlTreeNode that has the same parent as the
     * given XmlTreeNode.
     * @param node The node for which the sibling is required. Not null.
     * @return The previous node in the line for the given Node or null if no sibling
     * can be found from this given node.
     */
    
    public XmlTreeNode getPreviousSibling (XmlTreeNode node) {
        
        XmlTreeNode retNode = null;
        
        // Only the first element is taken. The preceding sibling axis must yield the nearest
        // sibling first; otherwise this returns the first sibling in the document rather than the
        // previous one.
        Iterator xtni = node.getPrecedingSiblingAxis();
        if (xtni.hasNext()) {
            retNode = (XmlTreeNode)xtni.next();
        }
        return retNode;
    }

    
    
    /**
     * A generic method to know the first child of the given XmlTreeNode.
     * @param node The node for which the first children is required. Not null.
     * @return The first child of the given node or null if no children can be found from this
     * given node.
     */

    public XmlTreeNode getFirstChild (XmlTreeNode node) {

        XmlTreeNode retNode = null;
        
        // Returns null when the child iterator is empty, for example on a node without children.
        Iterator xtni = node.getChildren();
        if (xtni.hasNext()) {
            retNode = (XmlTreeNode)xtni.next();
        }
        return retNode;

    }
    
    /**
     * A generic method to know the first attribute given XmlTreeNode. 
     * @param node The node for which the first attribute is required. Not null.
     * @return The first attribute of the given node or null if no attribute can be found from this
     * given node.
     */

    public XmlTreeNode getFirstAttribute (XmlTreeNode node) {

        XmlTreeNode retNode = null;
        
        // XML gives attributes no order, so "first" is whatever getAttributes happens to yield.
        Iterator xtni = node.getAttributes();
        if (xtni.hasNext()) {
            retNode = (XmlTreeNode)xtni.next();
        }
        return retNode;
    }

    
    /**
     * A generic method to know the attribute with a particular name given XmlTreeNode. Both
     * local name and name uri will be examined on.
     * @param node The node for which the attribute is required. Not null.
     * @param name The name of the attribute for which the node is required.
     * @return The attribute corresponding to the given name for the given node or null
     * if it can not be found from this given node.
     */

    public XmlTreeNode getAttribute (XmlTreeNode node, ExpandedName name) {

        XmlTreeNode wantedAttribute = null;
        XmlTreeNode attribute = null;

        // Linear scan that stops at the first match; a node without attributes gives null.
        Iterator xtni = node.getAttributes();
        while (xtni.hasNext()) {
            attribute = (XmlTreeNode)xtni.next();
            if (attribute.getName().equals (name)) {
                wantedAttribute = attribute;
                break;
            }
        }
        return wantedAttribute;
    }
    
    
    /**
     * A generic method to know the first namespace that applies to the given XmlTreeNode 
     * @param node The node for which the first namespace is required. Not null.
     * @return The first namespace of the given node or null if no namespace can be found from this
     * given node.
     */

    public XmlTreeNode getFirstNamespace (XmlTreeNode node) {

        XmlTreeNode retNode = null;
        
        Iterator xtni = node.getNamespaces();
        if (xtni.hasNext()) {
            retNode = (XmlTreeNode)xtni.next();
        }
        return retNode;
    }
    
    /**
     * A generic method to know the namespace node with the given prefix on the given node.
     * @param node The node for which the namespace is required. Not null.
     * @param prefix The prefix of the namespace that must be retrieved.
     * @return The namespace of the given node and of the given prefix or null if it can not be found from this
     * given node.
     */

    public XmlTreeNode getNamespace (XmlTreeNode node, String prefix) {

        XmlTreeNode retNode = null;
        XmlTreeNode namespace = null;

        // Namespace nodes carry their prefix as the local part of their name, so the prefix is
        // matched against getLocalName(). Only the first match is returned.
        Iterator xtni = node.getNamespaces();
        while (xtni.hasNext()) {
            namespace = (XmlTreeNode)xtni.next();
            if (namespace.getName().getLocalName().equals (prefix)) {
                retNode = namespace;
                break;
            }
        }
        return retNode;
    }
    
    

}
