/*
 * Wires an error-producing component to an error-handling component by looking up each side's
 * channel object by id and registering the handler on the supplier. A single-target ErrorSupplier
 * has the handler set, while an ErrorSupplierMulticast has it added to or removed from its
 * handlers; any other supplier channel is rejected with IllegalArgumentException.
 */
package com.tibco.xml.channel.error.runtime;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.ErrorSupplierMulticast;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

import org.xml.sax.ErrorHandler;

public class ErrorConnectionBuilder implements ConnectionBuilder {

    /**
     * Matches the string that SafeErrorChannel.getChannelType returns for both of its channels.
     */
    public static final String CHANNEL_TYPE = 
            "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";

    public void connect(ChannelComponent supplierComponent, String supplierChannelId, 
            ChannelComponent handlerComponent, String handlerChannelId) {
        
        // The handler channel is fetched and cast before the supplier is checked, so a channel
        // that is not an ErrorHandler fails with ClassCastException even when the supplier type is
        // valid.
        ErrorHandler  errorHandler           = (ErrorHandler) handlerComponent.getChannel(handlerChannelId);
        Object        errorSupplierChannel   = supplierComponent.getChannel(supplierChannelId);
        if (errorSupplierChannel instanceof ErrorSupplier) {
            ((ErrorSupplier) errorSupplierChannel).setErrorHandler(errorHandler);
        } else if (errorSupplierChannel instanceof ErrorSupplierMulticast) {
            ((ErrorSupplierMulticast) errorSupplierChannel).addErrorHandler(errorHandler);
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    public void disconnect(ChannelComponent supplierComponent, String supplierChannelId, 
            ChannelComponent handlerComponent, String handlerChannelId) {

        ErrorHandler  errorHandler           = (ErrorHandler) handlerComponent.getChannel(handlerChannelId);
        Object        errorSupplierChannel   = supplierComponent.getChannel(supplierChannelId);
        // A single-target supplier is cleared to null whatever handler is passed; disconnecting a
        // SafeErrorChannel this way makes its next error call throw.
        if (errorSupplierChannel instanceof ErrorSupplier) {
            ((ErrorSupplier) errorSupplierChannel).setErrorHandler(null);
        } else if (errorSupplierChannel instanceof ErrorSupplierMulticast) {
            ((ErrorSupplierMulticast) errorSupplierChannel).removeErrorHandler(errorHandler);
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    
}
