package com.tibco.xml.channel.variable.helpers;

import com.tibco.xml.channel.variable.VariableConsumer;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.channel.variable.runtime.VariableGetConnectionBuilder;
import com.tibco.xml.channel.variable.runtime.VariableSetConnectionBuilder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.HashMap;

/**
 * A base implementation of a VariableHandler and VariableProvider. Supports cascading.
 */

public final class SimpleVariableContext
  implements ChannelComponent, VariableContext, VariableConsumer
{
  
  /**
   * Create a channel component with no cascade variable context.
   */
  public SimpleVariableContext()
  {
    this.fallbackProvider = null;
  }

  /**
   * Create a channel component with an optional cascaded variable context.
   * If no cascade variable context is required use the zero argument constructor.
   * @param cascadeVarContext the cascaded variable context
   */
  public SimpleVariableContext(VariableProvider cascadeVarContext)
  {
    this.fallbackProvider = cascadeVarContext;
  }
  
  /**
   *
   * @see ChannelComponent#getChannel
   */
  public Object getChannel(String aChannelName)
  {
    // Both channel names resolve to this object. Any other name throws IllegalArgumentException,
    // and a null name throws NullPointerException from equals.
    if (aChannelName.equals(CHANNEL_HANDLER)) return this;
    if (aChannelName.equals(CHANNEL_PROVIDER)) return this;
    throw new IllegalArgumentException(getClass().getName() + ".getChannel('"+aChannelName+"')");
  }

  /**
   *
   * @see ChannelComponent#getChannelType
   */
  public String getChannelType(String aChannelName)
  {
    if (aChannelName.equals(CHANNEL_HANDLER)) return VariableSetConnectionBuilder.CHANNEL_TYPE;
    if (aChannelName.equals(CHANNEL_PROVIDER)) return VariableGetConnectionBuilder.CHANNEL_TYPE;
    throw new IllegalArgumentException(getClass().getName() + ".getChannelType('"+aChannelName+"')");
  }

  /**
   *
   * @see ChannelComponent#getChannelMode
   */
  public int getChannelMode(String aChannelName)
  {
    // Both channels report mode 1.
    if (aChannelName.equals(CHANNEL_HANDLER)) return 1;
    if (aChannelName.equals(CHANNEL_PROVIDER)) return 1;
    throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('"+aChannelName+"')");
  }

  /**
   *
   * @see ChannelComponent#getChannelNames
   */
  public String[] getChannelNames()
  {
    return new String[] {CHANNEL_HANDLER, CHANNEL_PROVIDER}; // These are just pointers to myself
  }

  /**
   * Get the value of the specified variable. Supports optional cascaded lookup
   * @param aName the expaned name of the variable
   * @return the value of the variable or null if not defined.
   * @see VariableProvider#getVariableValue
   */
  public XmlSequence getVariableValue(ExpandedName aName)
  {

    // Local values shadow the fallback: a name set here hides the same name in the fallback, and
    // only a local miss falls through.
    XmlSequence result;
    if (variables != null) {
      result = (XmlSequence)variables.get(aName);
      if (result != null) return result;
    }
    if (fallbackProvider != null) {
      // no values found here so try the cascade if we have one
      return fallbackProvider.getVariableValue(aName);
    }
    return null;
  }

  /**
   * Set the value of the specified variable
   * @param aName the expanded name of the variable
   * @param value the new value for the variable
   * @see VariableHandler#setVariableValue
   */
  public void setVariableValue(ExpandedName aName, XmlSequence value)
  {
    // Refusing null keeps a null from the map meaning "not set locally", which getVariableValue
    // relies on to fall through to the fallback.
    if (value==null) {
      throw new IllegalArgumentException("value is null");
    }
    // The map is created on the first set, so a context that is never written to holds no map and
    // every read goes straight to the fallback.
    if (variables == null) {
      variables = new HashMap();
    }
    variables.put(aName, value);
  }

  /**
   * Check if this variable is defined either locally or in the cascade.
   * @param aName the variable expanded name
   * @return true if the local context or cascade conatins this variable
   * @see VariableProvider#containsKey
   */
  public boolean containsKey(ExpandedName aName)
  {
    if (variables != null && variables.containsKey(aName)) return true;
    if (fallbackProvider != null) {
      return fallbackProvider.containsKey(aName);
    } else {
      return false;
    }
  }

  /**
   * Set a fallback variable provider.
   * @param provider the fallback provider
   */
  public void setVariableProvider(VariableProvider provider)
  {
    // Replaces any provider given to the constructor, and null ends the cascade.
    // VariableGetConnectionBuilder calls this on connect, and again with null on disconnect.
    this.fallbackProvider = provider;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Instance variables

  private HashMap variables;
  /**
   * Null means lookups stop at the local map.
   */
  private VariableProvider fallbackProvider;
  
  /** This is the name of the VariableProvider channel. Use this in getChannel() */
  public static final String CHANNEL_PROVIDER = "VariableProvider";

  /** This is the name of the VariableHandler channel. Use this in getChannel() */
  public static final String CHANNEL_HANDLER = "VariableHandler";
}
