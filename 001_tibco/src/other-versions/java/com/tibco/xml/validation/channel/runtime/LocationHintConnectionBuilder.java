package com.tibco.xml.validation.channel.runtime;

import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintSupplier;

public class LocationHintConnectionBuilder implements ConnectionBuilder {

	public static final String CHANNEL_TYPE = "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";

	/**
	 * Wires up the transform graph according to the direction of the Connection. ie source component is
	 * the supplier, target component is handler.
	 */
	public void connect(ChannelComponent sourceComponent, String sourceChannelName, ChannelComponent targetComponent, String targetChannelName) {
        // Both channels are cast without a check, so connecting channels of any other type fails
        // with a ClassCastException before anything is registered.
        LocationHintHandler lhh = (LocationHintHandler)targetComponent.getChannel(targetChannelName);
        LocationHintSupplier lhs = (LocationHintSupplier)sourceComponent.getChannel(sourceChannelName);
        lhs.addLocationHintHandler(lhh);
	}


	/**
	 * Unwires the transform graph according to the direction of the Connection.
	 */
	public void disconnect(ChannelComponent sourceComponent, String sourceChannelName, ChannelComponent targetComponent, String targetChannelName) {
        // Looks up both channels the same way as connect, so the same four arguments undo that
        // connection.
        LocationHintHandler lhh = (LocationHintHandler)targetComponent.getChannel(targetChannelName);
        LocationHintSupplier lhs = (LocationHintSupplier)sourceComponent.getChannel(sourceChannelName);
        lhs.removeLocationHintHandler(lhh);
	}


}
