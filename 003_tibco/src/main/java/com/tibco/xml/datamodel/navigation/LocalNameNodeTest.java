/*
 * Matches nodes whose name has a given local part, whatever the namespace; nodes of a kind without
 * a name never match.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Node test for match a local name of the node name.
 *
 */
public class LocalNameNodeTest implements XmlNodeTest {

    private final String localName;

    public LocalNameNodeTest(String localName) {
        this.localName = localName;
    }

    // ---------------------------------------------------------------------
    // Implementation of XmlNodeTest
    // ---------------------------------------------------------------------

    @Override
    public boolean matches(XmlTreeNode node) {
        // Kinds without a name are rejected before getName is called.
        if (node.getNodeKind().hasName()) {
            return node.getName().getLocalName().equals(localName);
        }
        return false;
    }

    /**
     * Returning false makes the axes wrap this test in a FilteredNodeIterator rather than skip it.
     */
    @Override
    public boolean isNoOp() {
        return false;
    }

}
