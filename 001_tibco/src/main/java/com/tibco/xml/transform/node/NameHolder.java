/*
 * Declares a getter and setter for one String through getName8 and setName8.
 */
package com.tibco.xml.transform.node;

public interface NameHolder {
    String getName8();
    void setName8(String name);
}
