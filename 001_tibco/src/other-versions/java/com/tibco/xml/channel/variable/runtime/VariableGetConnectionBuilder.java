package com.tibco.xml.channel.variable.runtime;

import com.tibco.xml.channel.variable.VariableConsumer;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

/**
 *  This class is a ConnectionBuilder for variable provider channels. Allows connecting a
 *  VariableConsumer to a VariableProvider.
 *
 * @see VariableConsumer
 * @see VariableProvider
 */

public class VariableGetConnectionBuilder
    implements ConnectionBuilder {
  /**
   * This is the name of the channel type that we connect. Use this in newChannel
   */
  public static final String CHANNEL_TYPE = "com.tibco.xml.channel.variable.runtime.VariableGetConnectionBuilder";
  
  /**
   * Hands the handler-side VariableProvider to the supplier-side VariableConsumer. Both casts
   * throw ClassCastException on a mismatched channel.
   */
  public void connect(
    ChannelComponent aSupplier,
    String aSupplierChannelName,
    ChannelComponent aHandler,
    String aHandlerChannelName) {

    VariableProvider channel = (VariableProvider) aHandler.getChannel(aHandlerChannelName);
    VariableConsumer supplier = (VariableConsumer)aSupplier.getChannel(aSupplierChannelName);
    supplier.setVariableProvider(channel);
  }

  public void disconnect(
    ChannelComponent aSupplier,
    String aSupplierChannelName,
    ChannelComponent aHandler,
    String aHandlerChannelName) {
    // disconnect provider from supplier
    VariableConsumer supplier = (VariableConsumer)aSupplier.getChannel(aSupplierChannelName);
    // Clears whatever provider the supplier holds. The handler arguments are not consulted, so
    // this does not check which handler was connected.
    supplier.setVariableProvider(null);
  }

}
