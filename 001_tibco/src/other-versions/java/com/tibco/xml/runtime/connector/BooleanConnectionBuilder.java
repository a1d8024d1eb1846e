/*
 * Subscribes a boolean listener, taken from the target component's channel, to a boolean event
 * source, taken from the source component's channel. A channel of the wrong type fails with
 * ClassCastException. disconnect fetches both channels again and unsubscribes whatever listener
 * the target channel returns at that moment.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;
import com.tibco.xml.runtime.data.BooleanEventSource;
import com.tibco.xml.runtime.data.BooleanListener;

public class BooleanConnectionBuilder implements ConnectionBuilder {
  public static final String CLASS_NAME = "com.tibco.xml.runtime.connector.BooleanConnectionBuilder";
  
  public void connect(ChannelComponent fromComponent, String fromChannel,
      ChannelComponent toComponent, String toChannel) {
    // The listener is resolved first, so a failing target lookup stops before the source is
    // touched.
    BooleanListener toListener = (BooleanListener)toComponent.getChannel(toChannel);
    BooleanEventSource source = (BooleanEventSource)fromComponent.getChannel(fromChannel);
    source.addBooleanListener(toListener);
  }

  public void disconnect(ChannelComponent fromComponent, String fromChannel, ChannelComponent toComponent, String toChannel) {
    BooleanListener toListener = (BooleanListener)toComponent.getChannel(toChannel);
    BooleanEventSource source = (BooleanEventSource)fromComponent.getChannel(fromChannel);
    source.removeBooleanListener(toListener);
  }
}
