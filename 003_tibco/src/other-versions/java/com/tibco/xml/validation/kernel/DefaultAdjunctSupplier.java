/*
 * Holds the adjunct handler and provider passed to its setters, and passes any error handler on to
 * an ErrorDelegate that it creates itself. Its lookup methods resolve the supplier, consumer and
 * error-supplier ids to this object. Only the supplier id has a type and a mode, and setTypeURI
 * does nothing with its argument.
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
 * A black-box implementation of AdjunctSupplier.<p>
 */
public class DefaultAdjunctSupplier 
  implements AdjunctConsumer, AdjunctSupplier, ErrorSupplier, TypeURIHandler
{
  /**
   * getChannelNames lists this id, but getChannel, getChannelType and getChannelMode each throw
   * IllegalArgumentException for it.
   */
  public static final String CHANNEL_LOCATION_HINT_HANDLER = "LocationHintHandler";
     
    public static final String CHANNEL_ADJUNCT_MODEL_SUPPLIER = "AdjunctSupplier";
    public static final String CHANNEL_ADJUNCT_MODEL_CONSUMER = "AdjunctConsumer";
    public static final String CHANNEL_ERROR_SUPPLIER = "ErrorSupplier";

    public Object getChannel(String id) {
      // The AdjunctSupplier, AdjunctConsumer and ErrorSupplier channels resolve; every other id
      // throws, and a null id throws NullPointerException.
      if (id.equals(CHANNEL_ADJUNCT_MODEL_SUPPLIER)) return this;
      if (id.equals(CHANNEL_ADJUNCT_MODEL_CONSUMER)) return this;
      if (id.equals(CHANNEL_ERROR_SUPPLIER)) return this;
      throw new IllegalArgumentException( getClass().getName() + ".getChannel('" + id + "')" );
    }

    /**
     * Only the supplier id has a builder type here. The consumer and error-supplier ids throw,
     * even though getChannel accepts them.
     */
    public String getChannelType(String id) {
      if (id.equals(CHANNEL_ADJUNCT_MODEL_SUPPLIER)) return "com.tibco.xml.adjuncts.channel.runtime.AdjunctPutConnectionBuilder";
      throw new IllegalArgumentException( getClass().getName() + ".getChannelType('" + id + "')" );
    }

    public int getChannelMode(String id) {
      // The supplier channel reports mode 0, and every other id throws.
      if (id.equals(CHANNEL_ADJUNCT_MODEL_SUPPLIER)) return 0;
      throw new IllegalArgumentException( getClass().getName() + ".getChannelMode('" + id + "')" );
    }

    public String[] getChannelNames() {
      return new String[]{
        CHANNEL_LOCATION_HINT_HANDLER,
        CHANNEL_ADJUNCT_MODEL_SUPPLIER,
        CHANNEL_ADJUNCT_MODEL_CONSUMER,
        CHANNEL_ERROR_SUPPLIER
      };
    }

    /**
     * The type URI is discarded, so repeated calls have no effect.
     */
    public void setTypeURI(String typeURI) {
    }

    public void setAdjunctHandler(AdjunctHandler handler) {
        this.adjunctHandler = handler;
    }

    public void setAdjunctProvider(AdjunctProvider provider) {
        this.adjunctProvider = provider;
    }

    /**
     * No handler is kept in this object, because the delegate holds it.
     */
    public void setErrorHandler(ErrorHandler handler) {
        errorHandlerDelegate.setErrorHandler(handler);
    }

    /**
     * Created with the instance and never replaced, so every setErrorHandler call goes to the same
     * delegate.
     */
    private final ErrorDelegate errorHandlerDelegate = new ErrorDelegate();
    /**
     * Null until setAdjunctHandler is called.
     */
    private AdjunctHandler adjunctHandler;
    /**
     * Null until setAdjunctProvider is called.
     */
    private AdjunctProvider adjunctProvider;
}
