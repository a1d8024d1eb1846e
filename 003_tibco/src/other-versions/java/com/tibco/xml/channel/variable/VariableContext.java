/*
 * Joins the value handler and value provider into one read-write variable store.
 */
package com.tibco.xml.channel.variable;

public interface VariableContext
    extends VariableHandler, VariableProvider {
}
