/*
 * Tree node reporting the XSL_CHOOSE name. It holds a list of ExtendedNode2 children plus at most
 * one NamedOptionNode handler kept apart from them. Children arrive through addChild2, getChildren
 * lists them with the handler last, and reset clears them together. The class is not final, so
 * subclasses may extend it.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContextNode;
import com.tibco.xml.transform.node.ExtendedNode2;
import com.tibco.xml.transform.node.ItemList;
import com.tibco.xml.transform.node.NamedOptionNode;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeCursor;

import org.xml.sax.SAXException;

/**
 * Container of child nodes with an optional handler child that follows them.
 *
 * xsl:choose
 */
public class SequenceConstructor extends AbstractTypedNode
        implements ContextNode {
    private final ItemList3 contents = new ItemList3();
    /**
     * Null until a NamedOptionNode child is added; a later one replaces the earlier.
     */
    private NamedOptionNode child;
    
    public ExpandedName getExpandedName() { return XslNames.XSL_CHOOSE; }
    
    public NamedOptionNode getHandler() {
        return child;
    }
    
    public ItemList getContext() {
        return contents;
    }
    
    public void addChild2(Node2 node) {
        // The ExtendedNode2 test comes first, so a node implementing both types joins the list and
        // never becomes the handler.
        if (node instanceof ExtendedNode2) {
            contents.add((ExtendedNode2) node);
        } else if (node instanceof NamedOptionNode) {
            child = (NamedOptionNode) node;
        } else {
            // Any other node type fails, with its class name as the message.
            throw new IllegalArgumentException(node.getClass().getName());
        }
    }
    
    public boolean hasChildren() { return contents.size() > 0 || child != null; }
    public Node2[] getChildren() {
        if (child != null) {
            // With three list entries and a handler the result has four elements, the handler
            // last.
            return concatChildren(contents.toArray(), new Node2[] {child});
        }
        return contents.toArray();
    }
    
    public void reset() {
        // Clears the type state of every list entry, then of the handler if there is one.
        for(NodeCursor i = contents.getCheck(); i.hasMore(); ) {
            i.next().clearType();
        }
        if (child != null) {
            child.clearType();
        }
    }
    
    /**
     * Writes nothing to the handler.
     */
    public void writeContent(XmlContentHandler ch) throws SAXException {
    }
    
    public SequenceConstructor(Node2 parent, int line, int column) {
        super(parent, line, column);
    }

}
