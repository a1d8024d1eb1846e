/*
 * Declares get and set access to a Boolean flag plus a hasFlag test.
 */
package com.tibco.xml.transform.node;

public interface FlagHolder2 {
    Boolean getFlag();
    void setFlag(Boolean flag);
    boolean hasFlag();
}
