package com.tibco.xml.data.primitive;

/**
 * Interface that defines an XmlNodeTest
 */

public interface XmlNodeTest {

    /**
     * Tests if a node matches some criterium, should never throw any checked exception.
     * @param node The node to match
     * @return true if the node matches the criteria false otherwise
     */
    boolean matches(XmlTreeNode node);

    /**
     * Return true iff. the test is known to always pass.
     * Note: it is strictly an optimization hint, and a false response is always suffice.
     */
    boolean isNoOp();
}
