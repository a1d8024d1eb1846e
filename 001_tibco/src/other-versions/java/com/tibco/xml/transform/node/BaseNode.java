package com.tibco.xml.transform.node;

/**
 *
 * This currently is no different to BaseNodeB.
 * 
 */
public interface BaseNode extends BaseNodeB {
}
