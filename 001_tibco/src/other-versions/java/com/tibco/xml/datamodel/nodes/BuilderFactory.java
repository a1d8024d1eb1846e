/*
 * Creates a new Builder for every request, whether it is asked for a tree-node builder or a
 * sequence builder, so callers never share builder state. The only instance is SINGLETON, since
 * the constructor is private.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilderFactory;

/**
 * Factory creating instances of {@link Builder}.
 */
public final class BuilderFactory implements XmlSequenceBuilderFactory, XmlTreeNodeBuilderFactory {
    
    /** the shared instance */
    public static final XmlSequenceBuilderFactory SINGLETON = new BuilderFactory();
    
    /** @see XmlTreeNodeBuilderFactory#newTreeNodeBuilder() */
    public XmlTreeNodeBuilder newTreeNodeBuilder() {
        return new Builder();
    }

    /** @see XmlSequenceBuilderFactory#newSequenceBuilder() */
    public XmlSequenceBuilder newSequenceBuilder() {
        // Both factory methods return the same Builder class, which serves both builder
        // interfaces.
        return new Builder();
    }

    private BuilderFactory() {
    }

}
