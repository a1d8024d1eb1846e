/*
 * Represents a tree node reported under the XSL text element name. It holds a three-state Boolean
 * flag and a list of NodeMarker children, and getType, getChildren and hasChildren all read that
 * one list.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.ExtendedNode;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.TmNode;
import com.tibco.xml.transform.node.TmNodeList;

public final class FlaggedNode extends AbstractTypedNode implements ExtendedNode {
    private final ChildNodeList children = new ChildNodeList();
    /**
     * Null means the flag is unset. getFlagValue returns it unchanged, while isFlagSet treats null
     * as false.
     */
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
        return flag != null ? flag.booleanValue() : false;
    }

    public TmNodeList getType() {
        return children;
    }

    public void addChild(TmNode child) {
        if (child instanceof NodeMarker) {
            children.add((NodeMarker) child);
            return;
        }
        // A null child or any non-marker child is refused with IllegalArgumentException here,
        // where the other node classes in this package throw UnsupportedOperationException.
        throw new IllegalArgumentException();
    }

    public boolean hasChildren() {
        return children.size() > 0;
    }

    public TmNode[] getChildren() {
        if (children.size() != 0)
            return children.toArray();
        else
            return BaseNode.EMPTY;
    }

    public void clearType() {
        children.reorder();
    }

    public FlaggedNode(TmNode parent) {
        super(parent);
    }

    public FlaggedNode(TmNode parent, int line, int column) {
        super(parent, line, column);
    }

}
