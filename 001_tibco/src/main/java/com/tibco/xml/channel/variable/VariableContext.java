package com.tibco.xml.channel.variable;

/**
 * A variable context simply provides both get and set access to a set of variables.
 */

public interface VariableContext
  extends VariableProvider, VariableHandler {
} // VariableContext
