package com.tibco.xml.channel.lexical.runtime;

import com.tibco.xml.channel.lexical.LexicalSupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

import org.xml.sax.ext.LexicalHandler;

/**
 * This class provides the IConnectionBuilder implementation for a lexical
 * handler connection.
 *
 *  The channels for such a connectio are 'name/type/mode':-
 *  <ul>
 *  <li>LexicalHandler/com.tibco.xml.channel.lexical.runtime.LexicalConnectionBuilder/Consumer
 *  <li>LexicalSupplier/com.tibco.xml.channel.lexical.runtime.LexicalConnectionBuilder/Provider
 *  </ul>
 */
public class LexicalConnectionBuilder implements IConnectionBuilder
{

    /**
     * Equals this class's fully qualified name, which is the type listed for both channels above.
     */
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.lexical.runtime.LexicalConnectionBuilder";

	/**
	 * Connect a lexical handler mechanism.
	 * @param consumer the black-box with the lexical supplier channel
	 * @param consumerChannelName the consumer channel name on the black-box
	 * @param supplier the black-box with the lexical handler channel
	 * @param supplierChannelName the supplier channel name on the black-box
	 */
	public void connect(IBlackBox consumer, String consumerChannelName, IBlackBox supplier, String supplierChannelName)
	{
		// The supplier channel is cast before the consumer is checked, so a non-LexicalHandler
		// channel fails with ClassCastException even when the consumer channel is valid.
		LexicalHandler handler = (LexicalHandler) supplier.getChannel(supplierChannelName);
		Object consumerChannel = consumer.getChannel(consumerChannelName);
		// The consumer channel must be a LexicalSupplier; anything else is rejected with an
		// IllegalArgumentException that carries no message.
		if (consumerChannel instanceof LexicalSupplier)
		{
			((LexicalSupplier) consumerChannel).setLexicalHandler(handler);
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Disconnect a lexical handler mechanism.
     * @param consumer the black-box with the lexical supplier channel
     * @param consumerChannelName the consumer channel name on the black-box
     * @param supplier the black-box with the lexical handler channel
     * @param supplierChannelName the supplier channel name on the black-box
	 */
	public void disconnect(IBlackBox consumer, String consumerChannelName, IBlackBox supplier, String supplierChannelName)
	{
		LexicalHandler handler = (LexicalHandler) supplier.getChannel(supplierChannelName);
		Object consumerChannel = consumer.getChannel(consumerChannelName);
	    // Disconnecting clears the consumer's handler to null, whichever handler it held before.
	    if (consumerChannel instanceof LexicalSupplier)
	    {
            ((LexicalSupplier) consumerChannel).setLexicalHandler(null);
	    }
		else
		{
			throw new IllegalArgumentException();
		}
	}

}
