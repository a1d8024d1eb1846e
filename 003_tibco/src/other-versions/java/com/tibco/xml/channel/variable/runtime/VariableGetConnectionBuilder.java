/*
 * Wires a value provider into a consumer between two black boxes. On connect it takes the target
 * box's channel as the provider and installs it in the source box's consumer channel. On
 * disconnect it clears the consumer's provider without consulting the target.
 */
package com.tibco.xml.channel.variable.runtime;

import com.tibco.xml.channel.variable.VariableConsumer;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class VariableGetConnectionBuilder
        implements IConnectionBuilder {
    public static final String CHANNEL_TYPE =
            "com.tibco.xml.channel.variable.runtime.VariableGetConnectionBuilder";

    public void connect(IBlackBox source, String sourceChannelName, IBlackBox target, String targetChannelName) {
        // A target channel that is not a VariableProvider, or a source channel that is not a
        // VariableConsumer, causes a ClassCastException.
        VariableProvider provider = (VariableProvider) target.getChannel(targetChannelName);
        ((VariableConsumer) source.getChannel(sourceChannelName)).setVariableProvider(provider);
    }

    /**
     * The consumer is reset to null regardless of which provider it currently holds.
     */
    public void disconnect(IBlackBox source, String sourceChannelName, IBlackBox target, String targetChannelName) {
        ((VariableConsumer) source.getChannel(sourceChannelName)).setVariableProvider(null);
    }
}
