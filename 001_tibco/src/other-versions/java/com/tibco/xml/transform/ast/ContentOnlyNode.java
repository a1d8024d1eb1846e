/*
 * Node reported under the XSL when name that carries one query and keeps node-marker children in a
 * content list, its only child store.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContentList;
import com.tibco.xml.transform.node.ExtendedNode2;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;

/**
 * Holds a query and gathers its content as NodeMarker children.
 */
public final class ContentOnlyNode extends AbstractNamespaceConstructor implements ExtendedNode2 {
    private com.tibco.xml.xquery.expr.SerializableExpr expr;
    private final NodeList3 contents = new NodeList3();

    public ExpandedName getExpandedName() { return XslNames.XSL_WHEN; }
    public com.tibco.xml.xquery.expr.SerializableExpr getXQuery() { return expr; }
    public void setXQuery(com.tibco.xml.xquery.expr.SerializableExpr query) { this.expr = query; }
    public ContentList getType() { return contents; }
    public void clearType() { contents.reorder(); }
    /**
     * Only node markers are accepted; anything else throws UnsupportedOperationException, so a
     * builder must not hand attributes or other nodes to it.
     */
    public void addChild2(Node2 child) {
        if (child instanceof NodeMarker) {
            contents.add((NodeMarker) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    public boolean hasChildren() { return contents.size() > 0; }
    /**
     * With no content it returns the shared empty array instead of a new one.
     */
    public Node2[] getChildren() { if (contents.size() == 0) { return NodeArrays.EMPTY; } else return contents.toArray(); }
    public ContentOnlyNode(Node2 parent) {
        super(parent);
    }
    public ContentOnlyNode(Node2 parent, int i, int j) {
        super(parent, i, j);
    }
}
