/*
 * Keeps a stack of tree nodes and answers namespace, prefix, default-namespace and getXmlContext
 * queries from whichever node is on top. Callers push a node when entering it, may overwrite the
 * top while stepping through siblings, and pop it when leaving, so the lookups follow the current
 * position in a tree walk. The locator and attribute-name setters do nothing and getLocator
 * returns null.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.nodes.XmlCursor4XiNode;
import com.tibco.xml.validation.state.LocationContext;

import org.xml.sax.Locator;

public class XmlContextStack implements SerializationContext, LocationContext {

    /**
     * Starts with room for 20 nodes; top is the index of the current node and is -1 when empty,
     * where the lookup methods would index outside the array.
     */
    private XmlTreeNode[] nodeStack;

    private int top;
    
    public XmlContextStack() {
        nodeStack = new XmlTreeNode[20];
        top = -1;
    }
    
    /**
     * Slots above top keep their old references until later pushes overwrite them.
     */
    public void reset() {
        top = -1;
    }

    /**
     * top is raised first, so the array grows on the push that would land past the end: with 20
     * slots filled at indices 0 to 19, the 21st push sees top 20 and doubles the array to 40.
     */
    public void pushContextNode(XmlTreeNode contextNode) {
        top++;
        if (top == nodeStack.length) {
            growStack();
        }
        nodeStack[top] = contextNode;
    }

    /**
     * Replaces the current node without changing the depth, so the stack must not be empty.
     */
    public void overwriteContextNode(XmlTreeNode contextNode) {
        nodeStack[top] = contextNode;
    }

    public void popContextNode() {
        // Clearing the slot drops the reference to the node being left.
        nodeStack[top] = null;
        top--;
    }

    private void growStack() {
        XmlTreeNode[] old = nodeStack;
        nodeStack = new XmlTreeNode[old.length << 1];
        System.arraycopy(old, 0, nodeStack, 0, old.length);
    }

    /**
     * An XiNode is wrapped in a cursor and then a context, an XmlContext is returned as is, and an
     * XmlCursor gets only the context wrapper. Any other node, including a null placeholder,
     * yields null.
     */
    public XmlContext getXmlContext() {
        XmlTreeNode node = nodeStack[top];
        if (node instanceof XiNode) {
            return new XmlContextOnXmlCursor(new XmlCursor4XiNode((XiNode) node));
        } else if (node instanceof XmlContext) {
            return (XmlContext) node;
        } else if (node instanceof XmlCursor) {
            return new XmlContextOnXmlCursor((XmlCursor) node);
        }
        return null;
    }

    public Locator getLocator() {
        return null;
    }

    public void setAttributeName(ExpandedName attrName) {
        // Nothing
        
    }

    public void setLocator(Locator locator) {
        // Nothing        
    }

    public String getPrefixForNamespaceURI(String ns)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return nodeStack[top].getPrefixForNamespaceURI(ns);
    }
    
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return nodeStack[top].getNamespaceURIForPrefix(prefix);
    }
    
    public String getURI(String prefix) {
        return nodeStack[top].getURI(prefix);
    }
    
    public String getDefaultNamespaceForElementAndTypeNames() {
        return nodeStack[top].getDefaultNamespaceForElementAndTypeNames();
    }
    
    public String getDefaultNamespaceForFunctionNames() {
        return nodeStack[top].getDefaultNamespaceForFunctionNames();
    }

}
