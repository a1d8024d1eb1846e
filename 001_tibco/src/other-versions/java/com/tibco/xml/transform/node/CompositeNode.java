package com.tibco.xml.transform.node;

/**
 *
 * A node combining query, naming, configuration, type information and value. 
 * 
 */
public interface CompositeNode extends 
    BaseNodeB, QueryHolder, NamedHolder, ConfigProvider, TypeInfoHolder, ValueNode {
    /**
     * Takes no arguments and returns nothing; each implementation defines what it does.
     */
    void finish();
}
