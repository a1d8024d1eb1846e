package com.tibco.xml.runtime;

/**
 * An connection builder. This represents the connection logic between
 * black boxes.
 */
public interface IConnectionBuilder {
	
	/**
	 * The connect method is called by the runtime to connect a pair of channels.
	 * The important thing is that the sourceChannelId corresponds to the sourceBlackBox 
	 * and that the targetChannelId corresponds to the targetBlackBox. 
	 * Connection mode information will be given by IBlackBoxes getChannelMode method.
	 * @param sourceBlackBox the blackbox of the source channel
	 * @param sourceChannelId the source channel
	 * @param targetBlackBox the blackbox of the target channel
	 * @param targetChannelId the target channel
	 */
	public void connect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId);
	
	/**
	 * The disconnect method is called by the runtime to disconnect a pair of channels.
	 * The important thing is that the sourceChannelId corresponds to the sourceBlackBox 
	 * and that the targetChannelId corresponds to the targetBlackBox. 
	 * Connection mode information will be given by IBlackBoxes getChannelMode method.
	 * @param sourceBlackBox the blackbox of the source channel
	 * @param sourceChannelId the source channel
	 * @param targetBlackBox the blackbox of the target channel
	 * @param targetChannelId the target channel
	 */
	public void disconnect(IBlackBox sourceBlackBox, String sourceChannelId, IBlackBox targetBlackBox, String targetChannelId);
}
