/*
 * Matches named nodes by local name alone, ignoring namespace; nodes whose kind has no name never
 * match.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

public class LocalNameNodeTest implements XmlNodeTest {
    final private String localName;

    public boolean matches(XmlTreeNode treeNode) {
        if (treeNode.getNodeKind().hasName()) {
            // Uses String.equals on the node's local name, so a null localName matches nothing.
            return treeNode.getName().getLocalName().equals(localName);
        }
        return false;
    }

    public boolean isNoOp() {
        return false;
    }
    public LocalNameNodeTest(String local) {
        localName = local;
    }
}
