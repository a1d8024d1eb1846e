/*
 * Combines two node tests so that a node matches when either operand matches. The combination
 * counts as a no-op only when both operands are no-ops.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>UnionXmlNodeTest</code> implements the following behavior:
 * <pre>
 * final XmlTreeNode node = ...;
 * return this.left.matches(node) || this.right.matches(node);
 * </pre>
 * <p>
 */
public class UnionXmlNodeTest implements XmlNodeTest {


	// field(s)
	// ===============================================================


	private final XmlNodeTest left;
	private final XmlNodeTest right;


	// constructor(s)
	// ===============================================================


    public UnionXmlNodeTest(final XmlNodeTest left, final XmlNodeTest right) {
        super();
        // The operands are stored without null checks, so a null operand only fails when matches
        // or isNoOp is later called.
        this.left = left;
        this.right = right;
    }


	// method(s)
	// ===============================================================

    /**
	 * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public boolean matches(final XmlTreeNode node) {
        // Evaluation short-circuits, so right is not consulted when left matches. The node,
        // including null, is passed to the operands unchanged.
        if (! this.left.matches(node) && ! this.right.matches(node)) {
            return false;
        }
        return true;
    }
    
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // Both operands must be no-ops. For example, pairing an accept-all test with an
        // attribute-only test gives false.
        if (this.left.isNoOp() && this.right.isNoOp()) {
            return true;
        }
        return false;
    }
}
