/*
 * Receives the provider that supplies variable values to the implementing component.
 */
package com.tibco.xml.channel.variable;

public interface VariableConsumer {
    void setVariableProvider(VariableProvider provider);
}
