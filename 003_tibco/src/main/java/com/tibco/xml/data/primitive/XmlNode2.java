package com.tibco.xml.data.primitive;

/**
 * Interface that extends an Xml Node with legacy string values and node-test typed values
 */

public interface XmlNode2 extends XmlNode {

    /**
     * Get the legacy string value of the node.
     */
    String getLegacyStringValue();

    /**
     * Get the legacy string value of the node, limited by the given node test.
     */
    String getLegacyStringValue(XmlNodeTest test);

    /**
     * Get the typed value of the node, limited by the given node test.
     */
    XmlTypedValue getTypedValue(XmlNodeTest test);

}
