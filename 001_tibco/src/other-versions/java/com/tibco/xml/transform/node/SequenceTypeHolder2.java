package com.tibco.xml.transform.node;

import com.tibco.xml.schema.SmSequenceTypeBundle;

/**
 * Interface for nodes that have a reference to a sequence type
 * bundle 
 * 
 */
public interface SequenceTypeHolder2 extends NamedItem, ValueProvider2, TypedNode, TransformNode {
    SmSequenceTypeBundle getSequenceTypeBundle();
    void setSequenceTypeBundle(SmSequenceTypeBundle tb);
    
    /**
     * The result is a boxed Boolean, and unboxing a null result throws NullPointerException.
     */
    Boolean getFlag();
    void setFlag(Boolean flag);
}
