/*
 * Wires two black boxes by asking each for its named channel and registering the receiving side's
 * handler on the sending side's supplier; disconnect undoes this the same way.
 */
package com.tibco.xml.validation.channel.runtime;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintSupplier;

/**
 * Connects a location hint supplier channel to a location hint handler channel.
 */
public class LocationHintConnectionBuilder implements IConnectionBuilder {

    /**
     * Both location hint helpers return this string from getChannelType, which ties their channels
     * to this builder.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";

    public void connect(
        IBlackBox from,
        String fromChannel,
        IBlackBox to,
        String toChannel) {

        // Either cast throws ClassCastException if the channel object lacks the expected
        // interface. The helpers throw IllegalArgumentException for an unknown channel name. Both
        // happen before any handler is registered.
        LocationHintHandler locationHintHandler =
            (LocationHintHandler) to.getChannel(toChannel);
        LocationHintSupplier locationHintSupplier =
            (LocationHintSupplier) from.getChannel(fromChannel);
        locationHintSupplier.addLocationHintHandler(locationHintHandler);
    }

    public void disconnect(
        IBlackBox from,
        String fromChannel,
        IBlackBox to,
        String toChannel) {

        // Fetches the same channel objects as connect, so removal depends on the supplier finding
        // an entry equal to this handler.
        LocationHintHandler locationHintHandler =
            (LocationHintHandler) to.getChannel(toChannel);
        LocationHintSupplier locationHintSupplier =
            (LocationHintSupplier) from.getChannel(fromChannel);
        locationHintSupplier.removeLocationHintHandler(
            locationHintHandler);
    }

}
