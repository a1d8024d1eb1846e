/*
 * Exposes one object under several channel names so a wiring layer can look up each channel, ask
 * for its connection-builder type and mode, and then inject the adjunct handler and provider
 * through the setters. The supplier, consumer and error channel names all resolve to this same
 * instance. Error handlers set on it are passed to an internal ErrorDelegate rather than kept in a
 * field of this class.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.adjuncts.channel.AdjunctConsumer;
import com.tibco.xml.adjuncts.channel.AdjunctHandler;
import com.tibco.xml.adjuncts.channel.AdjunctProvider;
import com.tibco.xml.adjuncts.channel.AdjunctSupplier;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.delegate.ErrorDelegate;
import com.tibco.xml.channel.typeuri.TypeURIHandler;

import org.xml.sax.ErrorHandler;

/**
 * Adjunct supplier component that keeps the adjunct handler and provider
 * it is connected to.
 */
public class DefaultAdjunctSupplier
    implements AdjunctConsumer, AdjunctSupplier,
        ErrorSupplier, TypeURIHandler
{

    /**
     * Channel names are compared with equals, so a lookup must match exactly and case-sensitively.
     */
    public static final String CHANNEL_LOCATION_HINT_HANDLER = "LocationHintHandler";
    public static final String CHANNEL_ADJUNCT_MODEL_SUPPLIER = "AdjunctSupplier";
    public static final String CHANNEL_ADJUNCT_MODEL_CONSUMER = "AdjunctConsumer";
    public static final String CHANNEL_ERROR_SUPPLIER = "ErrorSupplier";

    /**
     * The AdjunctSupplier, AdjunctConsumer and ErrorSupplier names resolve to this component; any
     * other name throws IllegalArgumentException. A null name throws NullPointerException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_ADJUNCT_MODEL_SUPPLIER)
                || channelName.equals(CHANNEL_ADJUNCT_MODEL_CONSUMER)
                || channelName.equals(CHANNEL_ERROR_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannel('" + channelName + "')");
    }

    /**
     * Only the supplier channel has a type. Asking for the consumer or error channel throws
     * IllegalArgumentException, just as an unknown name does, and a null name throws
     * NullPointerException from equals.
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_ADJUNCT_MODEL_SUPPLIER)) {
            return "com.tibco.xml.adjuncts.channel.runtime.AdjunctPutConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannelType('" + channelName + "')");
    }

    /**
     * Returns mode 0 for the supplier channel only. Every other name, including the consumer and
     * error channels, throws IllegalArgumentException.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_ADJUNCT_MODEL_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannelMode('" + channelName + "')");
    }

    /**
     * A new array is built on each call, so a caller that changes it does not affect later calls.
     */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_LOCATION_HINT_HANDLER,
            CHANNEL_ADJUNCT_MODEL_SUPPLIER,
            CHANNEL_ADJUNCT_MODEL_CONSUMER,
            CHANNEL_ERROR_SUPPLIER,
        };
    }

    /**
     * The delegate field is final and created with this object, so only the handler it forwards to
     * changes. Calling this again replaces the earlier handler.
     */
    public void setErrorHandler(ErrorHandler delegate) {
        this.errorHandlerDelegate.setErrorHandler(delegate);
    }

    public void setTypeURI(String documentUri) {
    }

    // ========================================================================
    // Implementation
    // ========================================================================

    private final ErrorDelegate errorHandlerDelegate = new ErrorDelegate();


    private AdjunctHandler adjunctHandler;
    private AdjunctProvider adjunctProvider;

    /**
     * These setters only store the reference, and passing null clears the connection.
     */
    public void setAdjunctHandler(AdjunctHandler arg) {
        adjunctHandler = arg;
    }

    public void setAdjunctProvider(AdjunctProvider arg) {
        adjunctProvider = arg;
    }

}
