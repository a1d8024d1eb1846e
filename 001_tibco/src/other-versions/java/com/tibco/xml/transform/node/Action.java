/*
 * Declares an operation that can be performed, a completion test, and its Node2.
 */
package com.tibco.xml.transform.node;

public interface Action {
    boolean isComplete();
    Node2 getNode();
    void perform();
}
