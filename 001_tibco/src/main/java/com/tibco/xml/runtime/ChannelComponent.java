/*
 * Describes a component that exposes named channels, each with a type name and an input or output
 * mode.
 */
package com.tibco.xml.runtime;

/**
 * Component
 */
public interface ChannelComponent {
	int MODE_INPUT = 1;
	int MODE_OUTPUT = 0;
	
	public Object getChannel(String channelName);

	public String getChannelType(String channelName);

	public int getChannelMode(String channelName);

	public String[] getChannelNames();
}
