package com.tibco.xml.transform.node;

/**
 *
 * Sub-interface of BaseNodeB.
 * 
 */
public interface BaseNodeC extends BaseNodeB {
}
