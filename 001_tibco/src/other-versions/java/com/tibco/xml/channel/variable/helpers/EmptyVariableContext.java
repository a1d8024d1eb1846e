package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * A singleton implementation of VariableContext that always has no values for any variables.
 *
 */
public class EmptyVariableContext
  implements VariableContext
{
  /**
   * A shared instance. The private constructor keeps it the only one.
   */
  public static final VariableContext INSTANCE = new EmptyVariableContext();

  public static VariableContext getInstance() {
    return INSTANCE;
  }

  public XmlSequence getVariableValue(ExpandedName aName) { return null; }

  public boolean containsKey(ExpandedName aName) { return false; }

  /**
   * Writes always throw, so callers that need a writable context must use another implementation.
   */
  public void setVariableValue(ExpandedName aName, XmlSequence value) {
    // Default case is to not allow setting
    throw new UnsupportedOperationException();
  }

  private EmptyVariableContext() {
  }
}
