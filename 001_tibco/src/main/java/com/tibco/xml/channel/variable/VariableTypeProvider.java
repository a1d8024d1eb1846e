package com.tibco.xml.channel.variable;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

/**
 * An interface that can be used to retrieve variable types.
 */

public interface VariableTypeProvider {

  /**
   * Get the variable type for the specified variable name
   * @param aName the expanded name of the variable
   * @return the variable type
   */
  public SmSequenceType getVariableType(ExpandedName aName);
  
  /**
   * Check if the named variable is defined
   * @param aName the variable expanded name
   * @return true if the variable is defined
   */
  public boolean containsKey(ExpandedName aName);
} // VariableTypeProvider
