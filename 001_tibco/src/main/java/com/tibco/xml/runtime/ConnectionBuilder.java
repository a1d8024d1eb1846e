/*
 * Wires a named channel of one component to a named channel of another. Calling disconnect with
 * the same four arguments undoes that wiring.
 */
package com.tibco.xml.runtime;

public interface ConnectionBuilder {
	public void connect(ChannelComponent fromComponent,
	                    String fromChannel,
	                    ChannelComponent toComponent,
	                    String toChannel);

  public void disconnect(ChannelComponent fromComponent,
                         String fromChannel,
                         ChannelComponent toComponent,
                         String toChannel);
}
