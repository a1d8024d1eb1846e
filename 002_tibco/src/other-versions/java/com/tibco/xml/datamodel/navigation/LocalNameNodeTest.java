package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Predicate for matching nodes based on local name.
 * 
 * 
 */
public class LocalNameNodeTest implements XmlNodeTest {

    private final String localName;

    /**
     * Constructor.
     * 
     * @param localName the local name.
     */
    public LocalNameNodeTest(String localName) {
        this.localName = localName;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public boolean matches(XmlTreeNode n) {
        // Nodes whose kind has no name never match.
        if (n.getNodeKind().hasName()) {
            // Only the local name is compared, case-sensitively, so the namespace is ignored. A
            // null localName never matches.
            return n.getName().getLocalName().equals(localName);
        } else {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        return false;
    }

}
