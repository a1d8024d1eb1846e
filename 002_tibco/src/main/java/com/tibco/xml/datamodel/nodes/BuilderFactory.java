/*
 * Supplies one shared factory instance that hands out builders. Each request, for either a tree
 * builder or a sequence builder, returns a new independent Builder, since the one Builder class
 * serves both roles.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilderFactory;

public final class BuilderFactory implements XmlSequenceBuilderFactory, XmlTreeNodeBuilderFactory  {

    public static final XmlSequenceBuilderFactory SINGLETON = new BuilderFactory();

    private BuilderFactory () {
    }

    public XmlTreeNodeBuilder newTreeNodeBuilder() {
        return new Builder();
    }

    public XmlSequenceBuilder newSequenceBuilder() {
        return new Builder();
    }

}
