/*
 * Connects and disconnects an XML stream handler to a source by channel name. It accepts a source
 * that takes one handler or one that takes many, and XmlStreamTracer reports this builder's
 * CHANNEL_TYPE for both of its channels.
 */
package com.tibco.xml.channel.stream.runtime;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.stream.XmlStreamSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class XmlStreamConnectionBuilder implements IConnectionBuilder {
  public static final String CHANNEL_TYPE = "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
  
  public void connect(IBlackBox from, String fromChannelName, IBlackBox to, String toChannelName) {
    XmlStreamHandler handler = (XmlStreamHandler) to.getChannel(toChannelName);
    
    Object object = from.getChannel(fromChannelName);
    
    // The single-handler case is tested first, so a source implementing both interfaces is treated
    // as single-handler.
    if (object instanceof XmlStreamSupplier) {
      ((XmlStreamSupplier)object).setXmlStreamHandler(handler);
    }
    else if (object instanceof XmlStreamSupplierMulticast) {
      ((XmlStreamSupplierMulticast)object).addXmlStreamHandler(handler);
    }
    else {
      throw new IllegalArgumentException();
    }
  }
  
  public void disconnect(IBlackBox from, String fromChannelName, IBlackBox to, String toChannelName) {
    XmlStreamHandler handler = (XmlStreamHandler) to.getChannel(toChannelName);
    
    Object object = from.getChannel(fromChannelName);
    
    // A single-handler source is cleared to null whatever handler it currently has, while a
    // multicast source removes only the handler named by the target channel.
    if (object instanceof XmlStreamSupplier) {
      ((XmlStreamSupplier)object).setXmlStreamHandler(null);
    }
    else if (object instanceof XmlStreamSupplierMulticast) {
      ((XmlStreamSupplierMulticast)object).removeXmlStreamHandler(handler);
    }
    else {
      throw new IllegalArgumentException();
    }
  }
}
