package com.tibco.xml.channel.error;

import org.xml.sax.ErrorHandler;

/**
 * This object lets multiple error handlers be registered for events. @see ErrorConnectionBuilder for handling of these.
 */
public interface ErrorSupplierMulticast {

    /**
     * Register a error handler for a supply type resource.
     * @param errorHandler The instance to register for receiving SAX error events.
     */
    void addErrorHandler(ErrorHandler errorHandler);


    /**
     * Remove a registered error handler for a supply type resource.
     * @param errorHandler The instance to remove for receiving SAX error events.
     */
    void removeErrorHandler(ErrorHandler errorHandler);
}
