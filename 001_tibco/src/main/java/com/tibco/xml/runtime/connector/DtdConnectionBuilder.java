/*
 * Connects a DTD event source to a DTD handler. The to channel must be a DTDHandler and the from
 * channel a handler source, otherwise the casts throw ClassCastException. disconnect looks the
 * handler up again and removes it from the same source.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;
import com.tibco.xml.runtime.data.DtdHandlerSource;

import org.xml.sax.DTDHandler;

public class DtdConnectionBuilder implements ConnectionBuilder {
  public static final String CLASS_NAME = "com.tibco.xml.runtime.connector.DTDConnectionBuilder";

  public void connect(ChannelComponent fromComponent, String fromChannel, ChannelComponent toComponent, String toChannel) {
    // The target is resolved before the source, so a failing target lookup stops before the source
    // is read.
    DTDHandler toHandler = (DTDHandler)toComponent.getChannel(toChannel);
    DtdHandlerSource source = (DtdHandlerSource)fromComponent.getChannel(fromChannel);
    source.addDtdHandler(toHandler);
  }

  public void disconnect(ChannelComponent fromComponent, String fromChannel, ChannelComponent toComponent, String toChannel) {
    DTDHandler toHandler = (DTDHandler)toComponent.getChannel(toChannel);
    DtdHandlerSource source = (DtdHandlerSource)fromComponent.getChannel(fromChannel);
    source.removeDtdHandler(toHandler);
  }
}
