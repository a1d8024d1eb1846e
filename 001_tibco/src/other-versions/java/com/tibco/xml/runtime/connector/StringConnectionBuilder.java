/*
 * Registers the string listener behind the target channel with the string event source behind the
 * source channel, so strings that source emits reach the target. A channel of the wrong type fails
 * with ClassCastException. disconnect repeats both lookups and removes the listener the target
 * returns then.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;
import com.tibco.xml.runtime.data.StringEventSource;
import com.tibco.xml.runtime.data.StringListener;

public class StringConnectionBuilder implements ConnectionBuilder {
  public static final String CLASS_NAME = "com.tibco.xml.runtime.connector.StringConnectionBuilder";
  
	public void connect(ChannelComponent fromComponent, String fromChannel,
			ChannelComponent toComponent, String toChannel) {
		// The target is looked up before the source, so an unknown target name fails without
		// touching the source.
		StringListener toListener = (StringListener)toComponent.getChannel(toChannel);
		
		StringEventSource source = (StringEventSource)fromComponent.getChannel(fromChannel);
		source.addStringListener(toListener);
	}

  public void disconnect(ChannelComponent fromComponent, String fromChannel, ChannelComponent toComponent, String toChannel) {
    StringListener toListener = (StringListener)toComponent.getChannel(toChannel);
    StringEventSource source = (StringEventSource)fromComponent.getChannel(fromChannel);
    source.removeStringListener(toListener);
  }
}
