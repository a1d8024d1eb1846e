/*
 * Receives the handler to which the implementing component sends variable values.
 */
package com.tibco.xml.channel.variable;

public interface VariableSupplier {
    void setVariableHandler(VariableHandler handler);
}
