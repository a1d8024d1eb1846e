package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Predicate for matching nodes based on name.
 * 
 * 
 */
public class NameNodeTest implements XmlNodeTest {

    private final ExpandedName name;

    /**
     * Constructor.
     * 
     * @param name the name of nodes to match.
     */
    public NameNodeTest(ExpandedName name) {
        this.name = name;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public boolean matches(XmlTreeNode n) {
        if (n.getNodeKind().hasName()) {
            // Nodes are compared with ExpandedName.equals, so the whole expanded name takes part.
            return n.getName().equals(name);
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
