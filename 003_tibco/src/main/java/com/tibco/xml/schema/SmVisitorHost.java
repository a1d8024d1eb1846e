/*
 * Implemented by anything an SmVisitor can be handed to; the default visitor's queue holds these
 * hosts.
 */
package com.tibco.xml.schema;

public interface SmVisitorHost {
    void accept(SmVisitor visitor) throws SmException;
}
