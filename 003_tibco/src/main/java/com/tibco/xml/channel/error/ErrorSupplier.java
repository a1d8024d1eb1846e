package com.tibco.xml.channel.error;

import org.xml.sax.ErrorHandler;

/**
 * A source of SAX error events that delivers them to a single registered ErrorHandler.
 */
public interface ErrorSupplier {

    /**
     * Register an error handler.
     * @param errorHandler The instance to register for receiving SAX error events.
     */
    void setErrorHandler(ErrorHandler errorHandler);

}
