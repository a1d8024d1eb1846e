/*
 * Matches nodes whose name equals a given ExpandedName; nodes of a kind without a name never
 * match.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Node test to match a node name.
 *
 */
public class NameNodeTest implements XmlNodeTest {

    private final ExpandedName name;

    public NameNodeTest(ExpandedName name) {
        this.name = name;
    }

    // ---------------------------------------------------------------------
    // Implementation of XmlNodeTest
    // ---------------------------------------------------------------------

    @Override
    public boolean matches(XmlTreeNode node) {
        if (node.getNodeKind().hasName()) {
            // Equality is decided by ExpandedName.equals on the node's name.
            return node.getName().equals(name);
        }
        return false;
    }

    /**
     * Returning false makes the axes always wrap this test in a FilteredNodeIterator.
     */
    @Override
    public boolean isNoOp() {
        return false;
    }

}
