/*
 * Hooks the URL listener from the target component's channel onto the URL event source from the
 * source component's channel. A mismatched channel kind makes the cast throw ClassCastException.
 * disconnect performs the same two lookups and removes whatever listener the target channel yields
 * at that time.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;
import com.tibco.xml.runtime.data.UrlEventSource;
import com.tibco.xml.runtime.data.UrlListener;

public class UrlConnectionBuilder implements ConnectionBuilder {
  public static final String CLASS_NAME = "com.tibco.xml.runtime.connector.UrlConnectionBuilder";

  public void connect(ChannelComponent fromComponent, String fromChannel, ChannelComponent toComponent, String toChannel) {
    // The target lookup comes first, so a failing target name aborts before the source is
    // consulted.
    UrlListener toListener = (UrlListener) toComponent.getChannel(toChannel);

    UrlEventSource source = (UrlEventSource) fromComponent.getChannel(fromChannel);
    source.addUrlListener(toListener);
  }

  public void disconnect(ChannelComponent fromComponent, String fromChannel, ChannelComponent toComponent, String toChannel) {
    UrlListener toListener = (UrlListener) toComponent.getChannel(toChannel);
    UrlEventSource source = (UrlEventSource) fromComponent.getChannel(fromChannel);
    source.removeUrlListener(toListener);
  }
}
