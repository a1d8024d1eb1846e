/*
 * Attaches the URI listener exposed by the target channel to the URI event source exposed by the
 * source channel. A channel of another kind makes the cast throw ClassCastException. disconnect
 * looks both channels up again and detaches the listener the target returns at that time.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;
import com.tibco.xml.runtime.data.UriEventSource;
import com.tibco.xml.runtime.data.UriListener;

public class UriConnectionBuilder implements ConnectionBuilder {
	public static final String CLASS_NAME = "com.tibco.xml.runtime.connector.UriConnectionBuilder";

	public void connect(ChannelComponent fromComponent, String fromChannel, ChannelComponent toComponent, String toChannel) {
		// The listener is fetched first, so a bad target stops the call before the source is read.
		UriListener toListener = (UriListener) toComponent.getChannel(toChannel);

		UriEventSource source = (UriEventSource) fromComponent.getChannel(fromChannel);
		source.addUriListener(toListener);
	}

	public void disconnect(ChannelComponent fromComponent, String fromChannel, ChannelComponent toComponent, String toChannel) {
		UriListener toListener = (UriListener) toComponent.getChannel(toChannel);
		UriEventSource source = (UriEventSource) fromComponent.getChannel(fromChannel);
		source.removeUriListener(toListener);
	}
}
