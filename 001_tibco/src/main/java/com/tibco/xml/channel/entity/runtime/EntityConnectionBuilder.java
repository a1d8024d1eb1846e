package com.tibco.xml.channel.entity.runtime;

import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

import org.xml.sax.EntityResolver;

/**
 * ConnectionBuilder that handles connecting <code>EntityConsumer</code> runtime components to <code>EntityResolver</code> runtime
 * components.
 */
public class EntityConnectionBuilder implements ConnectionBuilder {
	/**
	 * Equals this class's own qualified name; keep the two in step if the class is moved or
	 * renamed.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder";

	/**
	 * @see com.tibco.xml.runtime.ConnectionBuilder#connect(com.tibco.xml.runtime.ChannelComponent, java.lang.String,
	 *      com.tibco.xml.runtime.ChannelComponent, java.lang.String)
	 */
	public void connect(ChannelComponent source, String sourcePort, ChannelComponent target, String targetPort) {
		EntityResolver targetResolver;
		EntityConsumer sourceConsumer;

		//this assumes we are connecting an EntityConsumer to an EntityResolver
		targetResolver = (EntityResolver) target.getChannel(targetPort);
		sourceConsumer = (EntityConsumer) source.getChannel(sourcePort);

		// The resolver is set rather than added, so the consumer takes one resolver per connect.
		sourceConsumer.setEntityResolver(targetResolver);
	}

	/**
	 * @see com.tibco.xml.runtime.ConnectionBuilder#disconnect(com.tibco.xml.runtime.ChannelComponent, java.lang.String,
	 *      com.tibco.xml.runtime.ChannelComponent, java.lang.String)
	 */
	public void disconnect(ChannelComponent source, String sourcePort, ChannelComponent target, String targetPort) {
		// Only the source is looked up; the target and targetPort arguments are not used here.
		EntityConsumer source1;

		//this assumes we are disconnecting an EntityConsumer from an EntityResolver
		source1 = (EntityConsumer) source.getChannel(sourcePort);

		// Disconnecting passes null instead of the target's resolver, whatever resolver the
		// consumer holds at that point.
		source1.setEntityResolver(null);
	}
}
