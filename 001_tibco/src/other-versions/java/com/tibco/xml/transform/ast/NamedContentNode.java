/*
 * Node reported under the XSL with-param name that carries a parameter name, a query and
 * node-marker content. The name is set at construction and can be replaced through setName.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ContentList;
import com.tibco.xml.transform.node.NamedContent;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;

public final class NamedContentNode extends AbstractNamespaceConstructor implements NamedContent {
    private ExpandedName name;
    private com.tibco.xml.xquery.expr.SerializableExpr expr;
    private final NodeList3 contents = new NodeList3();

    public ExpandedName getExpandedName() { return XslNames.XSL_WITH_PARAM; }
    public ExpandedName getName4() { return name; }
    public void setName(ExpandedName name) { this.name = name; }
    public com.tibco.xml.xquery.expr.SerializableExpr getQuery() { return expr; }
    public void setQuery(com.tibco.xml.xquery.expr.SerializableExpr expr) { this.expr = expr; }
    public ContentList getType() { return contents; }
    /**
     * Only node markers are kept; any other child raises UnsupportedOperationException.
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
     * Returns the shared empty array when no content was added.
     */
    public Node2[] getChildren() { if (contents.size() == 0) { return NodeArrays.EMPTY; } else return contents.toArray(); }
    /**
     * Reordering the content list is the only type-clearing step; the name and query are left as
     * they are.
     */
    public void clearType() { contents.reorder(); }
    public NamedContentNode(Node2 parent, ExpandedName name, int i, int j) {
        super(parent, i, j);
        this.name = name;
    }
}
