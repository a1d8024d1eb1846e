package com.tibco.xml.channel.variable;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

/**
 * An interface that can be used to set variable types.
 */

public interface VariableTypeHandler {
  
  /**
   * Set the variable type for the specified variable name
   * @param aName the expanded name of the variable
   * @param aValue the new type
   */
  public void setVariableType(ExpandedName aName, SmSequenceType aValue);

  
}
