package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableTypeContext;
import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

/**
 * A singleton implementation of VariableTypeContext that always has no types for any variables.
 *
 */
public class EmptyVariableTypeContext
  implements VariableTypeContext
{
  /**
   * The only instance. It is declared as VariableTypeProvider, so a cast is needed to reach
   * setVariableType, which always throws.
   */
  public static final VariableTypeProvider INSTANCE = new EmptyVariableTypeContext();

  public SmSequenceType getVariableType(ExpandedName aName) { return null; }

  public boolean containsKey(ExpandedName aName) { return false; }

  public void setVariableType(ExpandedName aName, SmSequenceType value) {
    // Default case is to not allow setting
    throw new UnsupportedOperationException();
  }

  private EmptyVariableTypeContext() {
  }
}
