package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableTypeContext;
import com.tibco.xml.channel.variable.VariableTypeProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

import java.util.HashMap;

/**
 * The type counterpart of SimpleVariableContext: local types are checked first, then an optional
 * fallback provider. Unlike SimpleVariableContext, this class is not a ChannelComponent.
 */
public final class SimpleVariableTypeContext
  implements VariableTypeContext
{
  
  /**
   * Create a variable type context with no cascade context.
   */
  public SimpleVariableTypeContext()
  {
    this.fallbackProvider = null;
  }

  /**
   * Create a variable type context with an optional cascaded context.
   * If no cascade context is required use the zero argument constructor.
   * @param cascadeVarContext the cascaded variable type context
   */
  public SimpleVariableTypeContext(VariableTypeProvider cascadeVarContext)
  {
    this.fallbackProvider = cascadeVarContext;
  }

  /**
   * Get the type of the specified variable. Supports optional cascaded lookup
   * @param aName the expaned name of the variable
   * @return the type of the variable or null if not defined.
   * @see VariableTypeProvider#getVariableType
   */
  public SmSequenceType getVariableType(ExpandedName aName)
  {

    // A local type shadows the fallback's type for the same name.
    SmSequenceType result;
    if (types != null) {
      result = (SmSequenceType) types.get(aName);
      if (result != null) return result;
    }
    if (fallbackProvider != null) {
      // no values found here so try the cascade if we have one
      return fallbackProvider.getVariableType(aName);
    }
    return null;
  }

  /**
   * Set the type of the specified variable
   * @param aName the expanded name of the variable
   * @param value the new type for the variable
   * @see VariableTypeHandler#setVariableType
   */
  public void setVariableType(ExpandedName aName, SmSequenceType value)
  {
    // Null types are refused, so a null from the map always means the name is not set locally.
    if (value==null) {
      throw new IllegalArgumentException("value is null");
    }
    types.put(aName, value);
  }

  /**
   * Check if this variable is defined either locally or in the cascade.
   * @param aName the variable expanded name
   * @return true if the local context or cascade conatins this variable
   * @see VariableTypeProvider#containsKey
   */
  public boolean containsKey(ExpandedName aName)
  {
    if (types != null && types.containsKey(aName)) return true;
    if (fallbackProvider != null) {
      return fallbackProvider.containsKey(aName);
    } else {
      return false;
    }
  }

  /**
   * Set a fallback variable type provider.
   * @param provider the fallback provider
   */
  public void setFallbackProvider(VariableTypeProvider provider)
  {
    // Replaces the constructor's provider, and null ends the cascade.
    this.fallbackProvider = provider;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Instance variables

  private final HashMap types = new HashMap();
  private VariableTypeProvider fallbackProvider;
}
