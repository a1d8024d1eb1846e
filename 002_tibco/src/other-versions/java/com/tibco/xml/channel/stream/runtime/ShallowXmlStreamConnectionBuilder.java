/*
 * Wires a shallow stream handler to a supplier by channel name, and unwires it again.
 */
package com.tibco.xml.channel.stream.runtime;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.ShallowXmlStreamSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class ShallowXmlStreamConnectionBuilder implements IConnectionBuilder {
  public static final String CHANNEL_TYPE = "com.tibco.xml.channel.stream.runtime.ShallowXmlStreamConnectionBuilder";
  
  /**
   * The target channel is looked up and cast first, so a target that is not a
   * ShallowXmlStreamHandler fails with ClassCastException before the source is examined. A source
   * channel that is not a ShallowXmlStreamSupplier is rejected with IllegalArgumentException.
   */
  public void connect(IBlackBox from, String fromChannelName, IBlackBox to, String toChannelName) {
    ShallowXmlStreamHandler handler = (ShallowXmlStreamHandler) to.getChannel(toChannelName);
    
    Object object = from.getChannel(fromChannelName);
    
    if (object instanceof ShallowXmlStreamSupplier) {
      ((ShallowXmlStreamSupplier)object).setShallowXmlStreamHandler(handler);
    }
    else {
      throw new IllegalArgumentException();
    }
  }
  
  public void disconnect(IBlackBox from, String fromChannelName, IBlackBox to, String toChannelName) {
    // The handler is looked up and cast even though only null is passed below, so the target must
    // still expose a compatible channel.
    ShallowXmlStreamHandler handler = (ShallowXmlStreamHandler) to.getChannel(toChannelName);
    
    Object object = from.getChannel(fromChannelName);
    
    if (object instanceof ShallowXmlStreamSupplier) {
      ((ShallowXmlStreamSupplier)object).setShallowXmlStreamHandler(null);
    }
    else {
      throw new IllegalArgumentException();
    }
  }
}
