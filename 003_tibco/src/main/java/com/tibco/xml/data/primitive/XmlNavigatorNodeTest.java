package com.tibco.xml.data.primitive;

/**
 * A test on nodes reached through an XmlNavigator.
 */
public interface XmlNavigatorNodeTest {
    /**
     * Nodes are opaque Objects, so the test must inspect them through the given navigator.
     */
    boolean matches(Object node, XmlNavigator navigator);
    /**
     * Optimization hint only; answering false is always allowed.
     */
    boolean isNoOp();
}
