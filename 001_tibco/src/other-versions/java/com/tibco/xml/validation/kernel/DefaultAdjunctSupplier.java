/*
 * Records an adjunct handler, an adjunct provider and an error handler through its setters, and
 * accepts a type URI that it ignores. The error handler is not held directly: it is passed into a
 * SafeErrorChannel created with the object. getChannelNames lists four names, but getChannel,
 * getChannelType and getChannelMode answer only "AdjunctSupplier" and throw
 * IllegalArgumentException for every other name. When that name resolves, getChannel returns the
 * object itself with mode 0, so one instance serves as its own channel endpoint.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.impl.SafeErrorChannel;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.adjunct3.AdjunctProviderAware;
import com.tibco.xml.adjunct3.AdjunctHandlerAware;
import com.tibco.xml.adjunct3.AdjunctProvider;
import com.tibco.xml.adjunct3.AdjunctHandler;

import org.xml.sax.ErrorHandler;

public class DefaultAdjunctSupplier
    implements
      TypeURIHandler,
      AdjunctHandlerAware,
      AdjunctProviderAware,
      ErrorSupplier {

	public static final String CHANNEL_LOCATION_HINT_HANDLER = "LocationHintHandler";
	public static final String CHANNEL_ADJUNCT_MODEL_SUPPLIER = "AdjunctSupplier";
	public static final String CHANNEL_ADJUNCT_MODEL_CONSUMER = "AdjunctConsumer";
	public static final String CHANNEL_ERROR_SUPPLIER = "ErrorSupplier";

	public Object getChannel(String name) {
		// The object is its own endpoint for this channel.
		if (name.equals(CHANNEL_ADJUNCT_MODEL_SUPPLIER))
			return this;
		throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
	}

	public String getChannelType(String name) {
		if (name.equals(CHANNEL_ADJUNCT_MODEL_SUPPLIER))
			return "com.tibco.xml.adjuncts.channel.runtime.AdjunctPutConnectionBuilder";
		throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
	}

	public int getChannelMode(String name) {
		if (name.equals(CHANNEL_ADJUNCT_MODEL_SUPPLIER))
			return 0;
		throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
	}

	public String[] getChannelNames() {
		// The array order is the order callers see. It includes names that the lookup methods
		// above reject.
		return new String[]{CHANNEL_LOCATION_HINT_HANDLER, CHANNEL_ADJUNCT_MODEL_SUPPLIER, CHANNEL_ADJUNCT_MODEL_CONSUMER, CHANNEL_ERROR_SUPPLIER};
	}

	public DefaultAdjunctSupplier() {

	}

	/* __________________________________________________ TypeURIHandler implementation */
	public void setTypeURI(String typeURI) {

	}

	/* __________________________________________________ ErrorSupplier implementation */
	public void setErrorHandler(ErrorHandler handler) {
		// Each call replaces the handler inside the shared channel object.
		this.errorChannel.setErrorHandler(handler);
	}

	/* __________________________________________________ AdjunctHandlerAware implementation */
	public void setAdjunctHandler(AdjunctHandler handler) {
		// The last call wins, and null is stored as given.
		this.adjunctHandler = handler;
	}

	private AdjunctHandler adjunctHandler = null;

	/* __________________________________________________ AdjunctProviderAware implementation */
	public void setAdjunctProvider(AdjunctProvider provider) {
		// Same rule as the handler: the last call wins and null is stored.
		this.adjunctProvider = provider;
	}

	private AdjunctProvider adjunctProvider = null;

	/** Error Channel */
	private final SafeErrorChannel errorChannel = new SafeErrorChannel();
}
