/*
 * Passes property values straight through. This one object serves as both the input and the output
 * channel of the black box, so a value put on input goes to whatever handler was last set for
 * output. putValue forwards each key and value pair to that handler. When none is set, the
 * required flag chosen at construction decides between dropping the value and failing with a
 * SAXException. setPropertyHandler may be called at any time to replace or clear the target.
 */
package com.tibco.xml.channel.property.loopback;

import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.MissingConnectionException;

import org.xml.sax.SAXException;

/**
 * This class provides a channel extension implementation for the property handler.
 * It also implements IBlackBox itself.
 */
public class PropertyLoopback
	implements PropertyHandler, PropertySupplier, IBlackBox
{

	public static final String CHANNEL_INPUT = "input";
	public static final String CHANNEL_OUTPUT = "output";

	/**
	 * required is fixed for the object's life and only matters when putValue runs with no handler
	 * connected.
	 */
	public PropertyLoopback(
		boolean required)
	{
		this.required = required;
	}

	/**
	 * {@inheritDoc}
	 * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
	 */
	public Object getChannel(String channelName)
	{
		// Both names yield this same object, since it implements the handler and supplier sides at
		// once; a null name throws NullPointerException from equals rather than the
		// IllegalArgumentException below.
		if (channelName.equals(CHANNEL_INPUT))
		{
			return this;
		}
		else if (channelName.equals(CHANNEL_OUTPUT))
		{
			return this;
		}
		throw new IllegalArgumentException(getClass().getName() +
			".getChannel('" + channelName + "')");
	}

	/**
	 * {@inheritDoc}
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
	 */
	public String getChannelType(String channelName)
	{
		if (channelName.equals(CHANNEL_INPUT))
		{
			return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
		}
		else if (channelName.equals(CHANNEL_OUTPUT))
		{
			return "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";
		}
		throw new IllegalArgumentException(getClass().getName() +
			".getChannelType('" + channelName + "')");
	}

	/**
	 * {@inheritDoc}
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String channelName)
	{
		// Input reports mode 1 and output mode 0; any other name, matched case-sensitively, is
		// rejected.
		if (channelName.equals(CHANNEL_INPUT))
		{
			return 1;
		}
		else if (channelName.equals(CHANNEL_OUTPUT))
		{
			return 0;
		}
		throw new IllegalArgumentException(getClass().getName() +
			".getChannelMode('" + channelName + "')");
	}

	/**
	 * {@inheritDoc}
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
	 */
	public String[] getChannelNames()
	{
		return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
	}

	/**
	 * {@inheritDoc}
	 * @see com.tibco.xml.channel.property.PropertyHandler#putValue(java.lang.String, java.lang.Object)
	 */
	public void putValue(String key, Object value)
		throws SAXException
	{
		// With a handler set the value goes straight through. Otherwise a required loopback fails
		// with an exception naming the output channel, and an optional one drops the value without
		// notice.
		if (handler != null)
		{
			handler.putValue(key, value);
		}
		else if (required)
		{
			throw new SAXException(new MissingConnectionException(CHANNEL_OUTPUT));
		}
	}

	/**
	 * {@inheritDoc}
	 * @see com.tibco.xml.channel.property.PropertySupplier#setPropertyHandler(com.tibco.xml.channel.property.PropertyHandler)
	 */
	public void setPropertyHandler(PropertyHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * Null until setPropertyHandler is called; passing null later returns to the unconnected
	 * state.
	 */
	private PropertyHandler handler = null;

	private final boolean required;

}
