package com.tibco.xml.channel.variable.runtime;

import com.tibco.xml.channel.variable.VariableHandler;
import com.tibco.xml.channel.variable.VariableSupplier;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

/**
 *  This class is a ConnectionBuilder for VariableChannels. Allows connecting a VariableSupplier
 *  to a VariableHandler.
 *
 */

public class VariableSetConnectionBuilder
    implements ConnectionBuilder {
  /**
   * This is the name of the channel type that we connect. Use this in getChannel
   */
  public static final String CHANNEL_TYPE = "com.tibco.xml.channel.variable.runtime.VariableSetConnectionBuilder";
  
  /**
   * A handler of the wrong type gives ClassCastException from the cast, while a supplier that is
   * not a VariableSupplier gives IllegalArgumentException.
   */
  public void connect(
    ChannelComponent aSupplier,
    String aSupplierChannelName,
    ChannelComponent aHandler,
    String aHandlerChannelName) {

    VariableHandler channel = (VariableHandler) aHandler.getChannel(aHandlerChannelName);
    Object supplierChannel = aSupplier.getChannel(aSupplierChannelName);
    if (supplierChannel instanceof VariableSupplier) {
      ((VariableSupplier)supplierChannel).setVariableHandler(channel);
    } else {
      // Only VariableSupplier channels can be connected
      throw new IllegalArgumentException();
    }
  }

  /**
   * Sets the supplier's handler to null rather than removing a particular one, so this clears
   * whatever handler is currently set.
   */
  public void disconnect(
    ChannelComponent aSupplier,
    String aSupplierChannelName,
    ChannelComponent aHandler,
    String aHandlerChannelName) {

    VariableHandler channel = (VariableHandler) aHandler.getChannel(aHandlerChannelName);
    Object supplierChannel = aSupplier.getChannel(aSupplierChannelName);
    if (supplierChannel instanceof VariableSupplier) {
      ((VariableSupplier)supplierChannel).setVariableHandler(null);
    } else {
      // Only VariableSupplier channels can be disconnected
      throw new IllegalArgumentException();
    }
  }

}
