/*
 * A shared, stateless node test that rejects every non-null tree node and throws on null, and it
 * reports itself as not a no-op.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>NoNodeNodeTestXmlNodeTest</code> always returns <code>false</code>.
 * This class may be used as a placeholder.
 * <p>
 */
public final class NoNodeNodeTestXmlNodeTest implements XmlNodeTest {


    // static field(s)
    // ===============================================================


    private static final NoNodeNodeTestXmlNodeTest INSTANCE = new NoNodeNodeTestXmlNodeTest();


    // static method(s)
    // ===============================================================


    public static NoNodeNodeTestXmlNodeTest getInstance() {
        // One object serves every caller because the test holds no state.
        return INSTANCE;
    }


    // constructor(s)
    // ===============================================================


    private NoNodeNodeTestXmlNodeTest() {
        super();
    }


    // method(s)
    // ===============================================================


	/**
	 * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
	 */
	public boolean matches(final XmlTreeNode node) {
		if (null == node) {
			// The null check comes first, so null throws NullPointerException while any real node
			// returns false.
			throw new NullPointerException(XmlTreeNode.class.getName());
		}
		return false;
	}


    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // This is not a no-op, because it filters out every node, so a caller must not skip it.
        return false;
    }
}
