package com.tibco.xml.runtime;

/**
 * A black box.
 */
public interface IBlackBox extends ChannelComponent {
	/**
	 * The only two values getChannelMode returns; they tell the runtime which side of
	 * IConnectionBuilder.connect a channel belongs on.
	 */
	int CHANNEL_MODE_SOURCE = 0;
	int CHANNEL_MODE_SINK = 1;
	
	/**
	 * Get the channel object, which can then be connected
	 * to a channel of other black boxes.
	 * @param channelId the identifier of the channel as defined by the runtime text attribute.
	 * @return the channel object. The class of this object is defined by #getChannelType.
	 */
	public Object getChannel(String channelId);
	
	/**
	 * Get the class name of the channel object.
	 * @param channelId the identifier of the channel as defined by the runtime text attribute.
	 * @return the class name of the channel object. 
	 * The runtime must implement a IConnectionBuilder of that type.
	 */
	public String getChannelType(String channelId);
	
	/**
	 * Get the mode that should be used in IConnectionBuilder.connect.
	 * @param channelId the identifier of the channel as defined by the runtime xml attribute.
	 * @return one of {@link #CHANNEL_MODE_SOURCE} or {@link #CHANNEL_MODE_SINK}
	 */
	public int getChannelMode(String channelId);

	/**
	 * Get the identifiers of the channels as defined in the runtime XML.
	 * @return All the channel identifiers of the blackbox.
	 */
	public String [] getChannelNames();

}
