/*
 * A childless tree node whose constructor flag picks its reported name: true gives the XSL
 * strip-space name and false gives the preserve-space name, and isRecursive returns the same flag.
 * It also stores a NameEntry array, which setBranches writes and getParams returns.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.NameEntry;
import com.tibco.xml.transform.node.ParamHolder;
import com.tibco.xml.transform.node.TmNode;

public class SpaceControlNode extends AbstractNamespaceConstructor implements ParamHolder {
    private NameEntry[] branches;
    /**
     * Final and fixed at construction, so a node never switches between the two names.
     */
    private final boolean defaultFlag;

    public SpaceControlNode(TmNode parent, boolean defaultFlag, int line, int column) {
        super(parent, line, column);
        this.defaultFlag = defaultFlag;
    }

    public ExpandedName getExpandedName() {
        if (defaultFlag)
            return XslNames.XSL_STRIP_SPACE;
        else
            return XslNames.XSL_PRESERVE_SPACE;
    }
    public boolean isRecursive() {
        return defaultFlag;
    }
    public NameEntry[] getParams() {
        return branches;
    }
    public void setBranches(NameEntry[] branches) {
        this.branches = branches;
    }

    /**
     * This node has no children.
     */
    public boolean hasChildren() {
        return false;
    }

    /**
     * This node has no children.
     */
    public TmNode[] getChildren() {
        return BaseNode.EMPTY;
    }

}
