/*
 * Matches named nodes by namespace URI alone, with NsSupport.isSameNamespace deciding equality;
 * the local name is ignored and unnamed kinds never match.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.NsSupport;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

public class NamespaceUriNodeTest implements XmlNodeTest {
    final private String namespaceUri;

    public boolean matches(XmlTreeNode treeNode) {
        // The kind is checked first because only named kinds have a name to read.
        if (treeNode.getNodeKind().hasName()) {
            return NsSupport.isSameNamespace(treeNode.getName().getNamespaceURI(), namespaceUri);
        }
        return false;
    }

    public boolean isNoOp() {
        return false;
    }
    public NamespaceUriNodeTest(String ns) {
        namespaceUri = ns;
    }
}
