/*
 * Node test that accepts everything: every node matches, no child name is excluded, all attributes
 * and children are included, and it reports itself as a no-op. getInstance hands out one shared
 * instance, and the private constructor stops other instances being made.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Null node test which matches any node.
 */
public class MatchAllNodeTest implements XmlNodeTest {

    private static final XmlNodeTest MATCH_ALL = new MatchAllNodeTest();

    public static XmlNodeTest getInstance() {
        return MATCH_ALL;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public boolean matches(XmlTreeNode node) {
        return true;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        return true;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#excludesChild(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean excludesChild(ExpandedName child) {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#includesAllAttributes()
     */
    public boolean includesAllAttributes() {
        return true;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#includesAllChildren()
     */
    public boolean includesAllChildren() {
        return true;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#getContentFilter()
     */
    public XmlContentFilter getContentFilter() {
        // Returns null rather than a filter, so callers reading the content filter must accept
        // null.
        return null;
    }

    private MatchAllNodeTest() {
    }
}
