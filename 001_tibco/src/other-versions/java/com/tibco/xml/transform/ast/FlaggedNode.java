package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeList3;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ExtendedNode;
import com.tibco.xml.transform.node.NodeMarker;

/**
 * Node that reports XslNames.XSL_TEXT as its name. The flag has three states, and an unset flag
 * stays null.
 */
public final class FlaggedNode extends AbstractTypedNode implements ExtendedNode {
    private final NodeMarkerList children = new NodeMarkerList();
    private Boolean flag;

    public ExpandedName getExpandedName() {
        return XslNames.XSL_TEXT;
    }
    public Boolean getFlagValue() {
        return flag;
    }

    public void setFlagValue(Boolean value) {
        flag = value;
    }
    public boolean isFlagSet() {
        // An unset flag reads as false.
        return flag != null ? flag.booleanValue() : false;
    }

    public NodeList3 getType() {
        return children;
    }

    public void addChild(Node2 child) {
        if (child instanceof NodeMarker) {
            children.add((NodeMarker) child);
            return;
        }
        // Any child that is not a NodeMarker, null included, throws IllegalArgumentException here.
        throw new IllegalArgumentException();
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public Node2[] getChildren() {
        if (children.size() != 0)
            return children.toArray();
        else
            return BaseNode.EMPTY;
    }

    public void clearType() {
        children.reorder();
    }

    public FlaggedNode(Node2 parent) {
        super(parent);
    }

    public FlaggedNode(Node2 parent, int line, int column) {
        super(parent, line, column);
    }

}
