/*
 * Combines two node tests with a logical OR: the right test is consulted only when the left one
 * rejects the node. The union counts as a no-op only when both sides are.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

public class UnionXmlNodeTest implements XmlNodeTest {

    private final XmlNodeTest left;
    private final XmlNodeTest right;

    public UnionXmlNodeTest(XmlNodeTest left, XmlNodeTest right) {
        this.left = left;
        this.right = right;
    }

    public boolean matches(XmlTreeNode contextNode) {
        if (left.matches(contextNode) || right.matches(contextNode)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNoOp() {
        // Two any-kind tests give true; pairing one with any test that reports false gives false.
        if (left.isNoOp() && right.isNoOp()) {
            return true;
        } else {
            return false;
        }
    }
}
