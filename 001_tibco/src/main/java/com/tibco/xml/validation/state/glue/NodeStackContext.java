/*
 * Keeps a stack of tree nodes that a walker pushes while it descends, and answers validation and
 * serialization queries from whichever node is on top. The namespace lookups all delegate to the
 * top node. getContext wraps the top node as an XmlContext, choosing the wrapper by its runtime
 * kind. The stack starts with 20 slots and doubles when full. top is -1 when the stack is empty,
 * and every query assumes a node is present.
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
import com.tibco.xml.validation.state.ValidationContext;

import org.xml.sax.Locator;

/**
 * a stack context that takes a stack of mutable XmlTreeNodes. push/pop/replace may be used as they
 * are when thetreewalker processes an XiTree.
 * 
 */
public class NodeStackContext
    implements SerializationContext, ValidationContext
{

    /**
     * Backing array. pop nulls the slot it leaves, so popped nodes are not kept reachable from
     * here.
     */
    private XmlTreeNode[] nodes = new XmlTreeNode[20];
    /**
     * Index of the current top, or -1 when empty. reset only moves this index, so earlier slots
     * stay referenced until they are overwritten.
     */
    private int top = -1;

    public void reset()
    {
        this.top = -1;
    }
    
    public void push(XmlTreeNode node)
    {
        // The index is raised first so the size check sees the slot about to be written. For
        // example, the 21st push makes top 20, which equals the length, so the array doubles to 40
        // before the write.
        ++this.top;
        if (this.top == this.nodes.length) {
            grow();
        }
        this.nodes[this.top] = node;
    }
    
    public void replaceTop(XmlTreeNode newTop)
    {
        // Overwrites the top slot without changing the depth, so one slot can be cycled through
        // several nodes. The stack must not be empty.
        this.nodes[this.top] = newTop;
    }
    
    public void pop()
    {
        // Clears the slot before lowering the index. Popping an empty stack indexes -1 and throws
        // ArrayIndexOutOfBoundsException.
        this.nodes[this.top] = null;
        --this.top;
    }

    private void grow()
    {
        XmlTreeNode[] temp = this.nodes;
        // Each growth doubles the capacity: 20, 40, 80 and so on.
        this.nodes = new XmlTreeNode[temp.length << 1];
        System.arraycopy(temp, 0, this.nodes, 0, temp.length);
    }

    // ValidationContext methods

    public XmlContext getContext()
    {
        // XiNode is tested first, so a node that is both an XiNode and an XmlContext gets a cursor
        // wrapper. A null top, such as a placeholder slot, matches no branch and yields null.
        XmlTreeNode temp = this.nodes[this.top];
        if (temp instanceof XiNode) {
            return new XmlContextOnXmlCursor(new XmlCursor4XiNode((XiNode) temp));
        } else if (temp instanceof XmlContext) {
            return (XmlContext) temp;
        } else if (temp instanceof XmlCursor) {
            return new XmlContextOnXmlCursor((XmlCursor) temp);
        }
        return null;
    }

    /**
     * NO-OP
     * @see com.tibco.xml.validation.state.ValidationContext#setElementName(com.tibco.xml.data.primitive.ExpandedName)
     */
    public void setElementName(ExpandedName name)
    {
        // NoOp
    }

    public Locator getLocator()
    {
        // Always null, since setLocator stores nothing.
        return null;
    }

    /**
     * NO-OP
     * @see com.tibco.xml.validation.state.ValidationContext#setLocator(org.xml.sax.Locator)
     */
    public void setLocator(Locator locator)
    {
        // NoOp
    }


    public String getPrefixForNamespaceURI(String namespaceURI)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        // This method and the resolver methods below read nodes[top] directly, so calling them
        // with a null top or an empty stack throws.
        return nodes[top].getPrefixForNamespaceURI(namespaceURI);
    }


    public String getNamespaceURIForPrefix(String prefix)
        throws PrefixToNamespaceResolver.PrefixNotFoundException
    {
        return nodes[top].getNamespaceURIForPrefix(prefix);
    }


    public String getURI(String prefix)
    {
        return nodes[top].getURI(prefix);
    }


    public String getDefaultNamespaceForElementAndTypeNames()
    {
        return nodes[top].getDefaultNamespaceForElementAndTypeNames();
    }


    public String getDefaultNamespaceForFunctionNames()
    {
        return nodes[top].getDefaultNamespaceForFunctionNames();
    }

}
