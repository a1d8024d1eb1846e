/*
 * Represents a tree node reported under the XSL param element name. It carries a target name, a
 * query expression, a sequence type and a list of child markers. addChild accepts only NodeMarker
 * children and refuses anything else with UnsupportedOperationException, so the list holds only
 * markers. getType, getChildren and hasChildren all read this one list.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.MutableNode;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.TmNode;
import com.tibco.xml.transform.node.TmNodeList;
import com.tibco.xml.xquery.expr.SerializableExpr;

public final class ExpressionNode extends AbstractNamespaceConstructor implements MutableNode {
    private ExpandedName name;
    private SerializableExpr expression;
    private SmSequenceTypeBundle sequenceType;
    /**
     * Created with the node and never replaced, so the list returned by getType is the same object
     * that getChildren and hasChildren read.
     */
    private final ChildNodeList children = new ChildNodeList();

    public ExpressionNode(TmNode parent) {
        super(parent);
    }

    public ExpressionNode(TmNode parent, int line, int column) {
        super(parent, line, column);
    }

    public ExpandedName getExpandedName() {
        return XslNames.XSL_PARAM;
    }

    public ExpandedName getTargetName() {
        return name;
    }
    public void setTargetName(ExpandedName name) {
        this.name = name;
    }
    public SerializableExpr getQuery() {
        return expression;
    }
    public void setQuery(SerializableExpr expression) {
        this.expression = expression;
    }
    public SmSequenceTypeBundle getSequenceType() {
        return sequenceType;
    }
    public void setSequenceType(SmSequenceTypeBundle sequenceType) {
        this.sequenceType = sequenceType;
    }

    public TmNodeList getType() {
        return children;
    }

    public void addChild(TmNode child) {
        // A null child fails this instanceof test, so it is refused with the same exception as any
        // other non-marker node.
        if (child instanceof NodeMarker) {
            children.add((NodeMarker) child);
            return;
        }
        throw new UnsupportedOperationException();
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public TmNode[] getChildren() {
        // When there are no children, this returns the shared BaseNode.EMPTY array instead of
        // converting an empty list.
        if (children.size() != 0)
            return children.toArray();
        else
            return BaseNode.EMPTY;
    }

    public void clearType() {
        children.reorder();
    }

}
