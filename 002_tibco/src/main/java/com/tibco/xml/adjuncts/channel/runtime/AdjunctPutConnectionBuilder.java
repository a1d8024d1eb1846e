package com.tibco.xml.adjuncts.channel.runtime;

import com.tibco.xml.adjuncts.channel.AdjunctHandler;
import com.tibco.xml.adjuncts.channel.AdjunctSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * 
 * Class used to make an AdjunctSupplier and AdjunctHandler connection
 * 
 * Type 'com.tibco.xml.runtime.IConnectionBuilder'.
 * 
 */
public class AdjunctPutConnectionBuilder implements IConnectionBuilder  {

    /**
     * ID used to identify this class instance type. 
     */
    public static final String CHANNEL_TYPE
    = "com.tibco.xml.adjuncts.channel.runtime.AdjunctPutConnectionBuilder";

    /**
     * 
     * ConnectionBuilder that connects an AdjunctSupplier and an AdjunctHandler
     * together - so that the supplier will send its Adjuncts to the handler.
     * 
     *
     * @param channelA //e.g. the supplier
     * @param serviceA
     * @param channelB //e.g. the handler
     * @param serviceB
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     * 
     */
    public void connect(IBlackBox channelA, String serviceA, IBlackBox channelB, String serviceB) {
        // The handler is looked up before the supplier is changed, so a failing lookup or cast
        // leaves the supplier unchanged. A channel of the wrong type raises ClassCastException.
        AdjunctHandler handler = (AdjunctHandler) channelB.getChannel(serviceB);
        AdjunctSupplier supplier = (AdjunctSupplier) channelA.getChannel(serviceA);
        supplier.setAdjunctHandler(handler);
    }

    /**
     * 
     * Undoes the work of connect - removes a connection 
     * @param channelA
     * @param serviceA
     * @param channelB
     * @param serviceB
     * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     * 
     */
    public void disconnect(IBlackBox channelA, String serviceA, IBlackBox channelB, String serviceB) {
        // Only the supplier side is used here. channelB and serviceB are ignored, and setting the
        // handler to null detaches whatever handler connect installed.
        AdjunctSupplier supplier = (AdjunctSupplier) channelA.getChannel(serviceA);
        supplier.setAdjunctHandler(null);
    }


}
