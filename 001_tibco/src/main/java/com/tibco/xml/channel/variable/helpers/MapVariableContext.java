package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

import java.util.HashMap;

/**
 * A base implementation of a VariableHandler and VariableProvider.
 * 
 * Only values defined locally can be retrieved - no
 * fallback context may be set.
 */

public final class MapVariableContext implements VariableContext
{
  /**
   *
   * @see VariableProvider#getVariableValue
   */
  public XmlSequence getVariableValue(ExpandedName aName)
  {
    // Unlike SimpleVariableContext, a null name is rejected here in all three methods.
    if (aName == null) {
      throw new IllegalArgumentException("name is null");
    }
    if (variables == null) return null;
    return (XmlSequence)variables.get(aName);
  }

  /**
   * @see VariableHandler#setVariableValue
   */
  public void setVariableValue(ExpandedName aName, XmlSequence value)
  {
    if (aName == null) {
      throw new IllegalArgumentException("name is null");
    }
    // A null value removes the variable instead of storing null. For example, set(x, v) followed
    // by set(x, null) leaves containsKey(x) false.
    if (value != null) {
      variables.put(aName, value);
    } else if (variables != null) { // Allow null to remove the variable
      variables.remove(aName);
    }
  }

  /**
   * @see VariableProvider#containsKey
   */
  public boolean containsKey(ExpandedName aName)
  {
    if (aName == null) {
      throw new IllegalArgumentException("name is null");
    }
    if (variables == null) return false;
    return variables.containsKey(aName);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Instance variables

  private final HashMap variables = new HashMap();

}
