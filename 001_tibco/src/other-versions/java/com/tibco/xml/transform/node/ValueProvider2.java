/*
 * Declares one accessor returning the implementer's value as a NodeList22.
 */
package com.tibco.xml.transform.node;

public interface ValueProvider2 {

    NodeList22 getValue();

}
