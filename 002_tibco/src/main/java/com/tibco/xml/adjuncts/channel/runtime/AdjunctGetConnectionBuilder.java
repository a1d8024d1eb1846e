package com.tibco.xml.adjuncts.channel.runtime;

import com.tibco.xml.adjuncts.channel.AdjunctConsumer;
import com.tibco.xml.adjuncts.channel.AdjunctProvider;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * 
 * Class used to set an AdjunctProvider on an AdjunctConsumer.
 * (Use pull)
 * 
 * Type 'com.tibco.xml.runtime.IConnectionBuilder'.
 * 
 */
public class AdjunctGetConnectionBuilder implements IConnectionBuilder  {

    /**
     * ID used to identify this class instance type.
     * 
     */
    public static final String CHANNEL_TYPE
        = "com.tibco.xml.adjuncts.channel.runtime.AdjunctGetConnectionBuilder";

    /**
     * 
     * Establishes a connection between two channels.
     * @param channelA //e.g. the consumer
     * @param serviceA
     * @param channelB //e.g. the provider
     * @param serviceB
     * 
     *
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     * 
     */
    public void connect(IBlackBox channelA, String serviceA, IBlackBox channelB, String serviceB) {
        // The provider is looked up before the consumer is touched, so a failing lookup or cast on
        // either side leaves the consumer unchanged. A channel of the wrong type raises
        // ClassCastException.
        AdjunctProvider provider = (AdjunctProvider) channelB.getChannel(serviceB);
        AdjunctConsumer consumer = (AdjunctConsumer) channelA.getChannel(serviceA);
        consumer.setAdjunctProvider(provider);
    }

    /**
     * 
     * Undoes the work of connect - removes a connection 
     * @param channelA //e.g. the consumer
     * @param serviceA
     * @param channelB //e.g. the provider
     * @param serviceB
     * 
     * 
     * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     * 
     */
    public void disconnect(IBlackBox channelA, String serviceA, IBlackBox channelB, String serviceB) {
        // Only the consumer side is used here. channelB and serviceB are ignored, and clearing the
        // provider to null undoes connect whichever provider was set.
        AdjunctConsumer consumer = (AdjunctConsumer) channelA.getChannel(serviceA);
        consumer.setAdjunctProvider(null);
    }


}
