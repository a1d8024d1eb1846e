package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.NodeListMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Basic context associated with a module's root node or
 * a library module's root node.
 */
final class MapNodeBindings implements XQueryContext {

    /**
     * Root node associated with this context.
     */
    private final XmlTreeNode node;

    /**
     * Mappings of name -> value.
     */
    private final Map bindings = new HashMap();

    /**
     * Create a new basic context with a root node associated
     * with it.
     * @param root root node associated with this context
     */
    public MapNodeBindings(XmlTreeNode root) {
        // The root is stored as given. BindingRegistry uses it as the key for findByNode.
        this.node = root;
    }

    /**
     * @see com.tibco.xml.xquery.helpers.XQueryContext#getRoot()
     */
    public XmlTreeNode getRoot() {
        return node;
    }

    /**
     * @see com.tibco.xml.xquery.helpers.XQueryContext#getVariable(com.tibco.xml.data.primitive.ExpandedName)
     */
    public NodeListMapper getVariable(ExpandedName name) {
        // Returns null for an unbound name. There is no fallback to any other context.
        return (NodeListMapper)bindings.get(name);
    }

    /**
     * @see com.tibco.xml.xquery.helpers.XQueryContext#setVariable(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.xquery.NodeListMapper)
     */
    public void setVariable(ExpandedName name, NodeListMapper mapper) {
        // Binding a name again replaces the earlier mapper. Storing null makes the name look
        // unbound to getVariable.
        bindings.put(name, mapper);
    }
}
