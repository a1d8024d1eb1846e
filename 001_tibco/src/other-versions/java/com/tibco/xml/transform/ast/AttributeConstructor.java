/*
 * Tree node that reports the XSL_OTHERWISE name and holds an ordered list of NodeMarker children,
 * the only child kind it accepts. The same list is returned as its type sequence by getType and is
 * reordered by clearType.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.NodeSequence;
import com.tibco.xml.transform.node.NamedOptionNode;

/**
 * xsl:otherwise
 */
public final class AttributeConstructor extends AbstractNamespaceConstructor
        implements NamedOptionNode {
    private final NodeList3 contents = new NodeList3();
    public NodeSequence getType() {
        return contents;
    }
    
    public ExpandedName getExpandedName() { return XslNames.XSL_OTHERWISE; }
    
    /**
     * Any child that is not a NodeMarker is rejected with UnsupportedOperationException.
     */
    public void addChild2(Node2 child) {
        if (child instanceof NodeMarker) {
            contents.add((NodeMarker) child);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    public boolean hasChildren() { return contents.size() > 0; }
    public Node2[] getChildren() {
        if (contents.size() != 0) {
            return contents.toArray();
        }
        // Returns the shared empty array rather than a new one when there are no children.
        return BaseNode.EMPTY;
    }

    public void clearType() { contents.reorder(); }
    
    public AttributeConstructor(Node2 parent, int lineno, int column) {
        super(parent, lineno, column);
    }

}
