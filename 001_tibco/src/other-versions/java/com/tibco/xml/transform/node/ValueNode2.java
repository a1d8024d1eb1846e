package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.XmlResolver;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * A named transform node that can be resolved into a ChoiceNode.
 * 
 */
public interface ValueNode2 extends TransformNode, NameHolder {
    
    /**
     * Checks if this node is resolved.
     */
    boolean isResolved ();
    
    /**
     * Resolves this node into a ChoiceNode.
     */
    ChoiceNode resolve (int compatFlags, XmlResolver resolver) throws IOException, SAXException;
}
