/*
 * Composite marker node reported under the XSL decimal-format name that never has children.
 * hasChildren is always false and getChildren returns the shared empty array.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.CompositeMarker;
import com.tibco.xml.transform.node.Node2;

public class EmptyContentNode extends AbstractNamespaceConstructor implements CompositeMarker {

    public ExpandedName getExpandedName() {
        return XslNames.XSL_DECIMAL_FORMAT;
    }
    
    public boolean hasChildren() {
        return false;
    }
    
    public Node2[] getChildren() {
        return NodeArrays.EMPTY;
    }

    public EmptyContentNode(Node2 parent, int id, int index) {
        super(parent, id, index);
    }

}
