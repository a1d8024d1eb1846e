/*
 * Declares a Node2 whose type list can be read and cleared.
 */
package com.tibco.xml.transform.node;

public interface TypedNode extends Node2 {

    NodeList3 getType();

    void clearType();

}
