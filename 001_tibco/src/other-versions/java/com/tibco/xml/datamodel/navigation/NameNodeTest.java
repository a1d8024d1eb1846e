/*
 * Matches named nodes whose name equals the given ExpandedName by its equals method; node kinds
 * without a name never match.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

public class NameNodeTest implements XmlNodeTest {
    final private ExpandedName name;
    
    public boolean matches(XmlTreeNode treeNode) {
        if (treeNode.getNodeKind().hasName()) {
            // Called on the node's name, so a null name field simply fails to match.
            return treeNode.getName().equals(name); 
        }
        return false;
    }

    public boolean isNoOp() {
        return false;
    }
    public NameNodeTest(ExpandedName n) {
        name = n;
    }
}
