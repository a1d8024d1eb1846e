package com.tibco.xml.channel.typeuri.runtime;

import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

/**
 *  This class is a ConnectionBuilder for TypeURIChannels. Allows connecting a TypeURISupplier
 *  to a TypeURIHandler.
 */

public class TypeURIConnectionBuilder
    implements ConnectionBuilder {

  /**
   * Registers the handler channel with the supplier. The casts throw ClassCastException if either
   * named channel is not of the expected TypeURI type.
   */
  public void connect(ChannelComponent aSupplier, String aSupplierChannelName,
     ChannelComponent aHandler, String aHandlerChannelName) {
    TypeURIHandler channel = (TypeURIHandler) aHandler.getChannel(aHandlerChannelName);
    TypeURISupplier supplier = (TypeURISupplier)aSupplier.getChannel(aSupplierChannelName);
    supplier.addTypeURIHandler(channel);
  }

  /**
   * Looks up the same two channels as connect and removes that handler, so both names must resolve
   * to the channels that were connected.
   */
  public void disconnect(ChannelComponent aSupplier, String aSupplierChannelName,
     ChannelComponent aHandler, String aHandlerChannelName) {
    TypeURIHandler channel = (TypeURIHandler) aHandler.getChannel(aHandlerChannelName);
    TypeURISupplier supplier = (TypeURISupplier)aSupplier.getChannel(aSupplierChannelName);
    supplier.removeTypeURIHandler(channel);
  }

  /**
   * This is the name of the channel type that we connect. Use this in newChannel
   */
  public static final String CHANNEL_TYPE =
    "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
}
