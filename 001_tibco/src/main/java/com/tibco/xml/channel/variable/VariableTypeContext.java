package com.tibco.xml.channel.variable;

/**
 * A variable type context simply provides both get and set access to a set of variable types.
 */

public interface VariableTypeContext
  extends VariableTypeProvider, VariableTypeHandler {
} // VariableTypeContext
