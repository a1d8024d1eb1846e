/*
 * A shared, stateless node test that accepts every non-null tree node, whatever its kind, and
 * reports itself as a no-op so that callers checking isNoOp can skip it.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>AnyNodeKindXmlNodeTest</code> always returns <code>true</code>.
 * This class may be used as a placeholder.
 * <p>
 */
public final class AnyNodeKindXmlNodeTest implements XmlNodeTest {


    // static field(s)
    // ===============================================================


    private static final AnyNodeKindXmlNodeTest INSTANCE = new AnyNodeKindXmlNodeTest();


    // static method(s)
    // ===============================================================


    public static AnyNodeKindXmlNodeTest getInstance() {
        // Callers share this one instance, and the private constructor prevents any other from
        // being made.
        return INSTANCE;
    }


    // constructor(s)
    // ===============================================================


    private AnyNodeKindXmlNodeTest() {
        super();
    }


    // method(s)
    // ===============================================================


    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public boolean matches(final XmlTreeNode node) {
        if (null == node) {
            // Null is rejected first, so a missing node throws instead of being counted as a
            // match.
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        return true;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // Returning true marks this test as filtering nothing, which agrees with the unconditional
        // true returned by matches.
        return true;
    }
}
