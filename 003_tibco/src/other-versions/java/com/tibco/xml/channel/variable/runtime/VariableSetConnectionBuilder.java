/*
 * Wires a value handler into a supplier between two black boxes. On connect it takes the target
 * box's channel as the handler and installs it in the source box's channel, which must be a
 * VariableSupplier. On disconnect it sets that supplier's handler to null. A source channel of any
 * other kind, or null, throws IllegalArgumentException.
 */
package com.tibco.xml.channel.variable.runtime;

import com.tibco.xml.channel.variable.VariableHandler;
import com.tibco.xml.channel.variable.VariableSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class VariableSetConnectionBuilder
        implements IConnectionBuilder {
    public static final String CHANNEL_TYPE =
            "com.tibco.xml.channel.variable.runtime.VariableSetConnectionBuilder";

    public void connect(IBlackBox source, String sourceChannelName, IBlackBox target, String targetChannelName) {
        // The target cast runs first, so a wrong target channel fails with ClassCastException
        // before the source is examined.
        VariableHandler handler = (VariableHandler) target.getChannel(targetChannelName);
        Object channel = source.getChannel(sourceChannelName);
        // The instanceof check also rejects a null channel, sending it to the exception branch.
        if (channel instanceof VariableSupplier)  {
            ((VariableSupplier) channel).setVariableHandler(handler);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void disconnect(IBlackBox source, String sourceChannelName, IBlackBox target, String targetChannelName) {
        // Casting the target still throws ClassCastException here if its channel is not a handler.
        VariableHandler handler = (VariableHandler) target.getChannel(targetChannelName);
        Object channel = source.getChannel(sourceChannelName);
        // Only a supplier channel can be cleared; anything else throws just as it does in connect.
        if (channel instanceof VariableSupplier)  {
            ((VariableSupplier) channel).setVariableHandler(null);
        } else {
            throw new IllegalArgumentException();
        }
    }
}
