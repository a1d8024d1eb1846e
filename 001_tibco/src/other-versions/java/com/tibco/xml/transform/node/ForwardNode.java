package com.tibco.xml.transform.node;

/**
 * A TransformNode without further members.
 * 
 */
public interface ForwardNode extends TransformNode {

}
