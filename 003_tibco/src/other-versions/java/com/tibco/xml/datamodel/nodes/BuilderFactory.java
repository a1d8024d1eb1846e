package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilderFactory;

/**
 * Factory creating Builders for sequences and tree nodes.
 */
public final class BuilderFactory implements XmlSequenceBuilderFactory, XmlTreeNodeBuilderFactory {

	/**
	 * Singleton instance of the factory.
	 */
	public static final XmlSequenceBuilderFactory SINGLETON = new BuilderFactory();

	/**
	 * Private, so SINGLETON is the only factory. Each call below still returns a new, independent
	 * Builder.
	 */
	private BuilderFactory() {
	}
		
    //
    // XmlTreeNodeBuilderFactory methods
    //
    
    public XmlTreeNodeBuilder newTreeNodeBuilder() {
        // A fresh Builder each time, because a Builder keeps per-build state.
        return new Builder();
    }

    //
    // XmlSequenceBuilderFactory methods
    //
    
    public XmlSequenceBuilder newSequenceBuilder() {
        return new Builder();
    }
}
