/*
 * Fans each remark out to every registered XmlRemarkHandler: the five severity methods loop over
 * the handler list in registration order and call the same method with the same arguments.
 * Handlers join and leave through addXmlRemarkHandler and removeXmlRemarkHandler. Both channel
 * names resolve to this one object, whose handler side consumes remarks and whose supplier side
 * passes them on.
 */
package com.tibco.xml.channel.remark.helpers;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplierMulticast;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A channel implementation of {@link XmlRemarkSupplierMulticast}<p>
 * A channel implementation of this can be connected to any number of
 * {@link XmlRemarkHandler}s
 */
public class XmlRemarkMulticastHelper implements
    XmlRemarkHandler,
    XmlRemarkSupplierMulticast,
    ChannelComponent {

    /**
     * The name of the channel which implements <code>XmlRemarkHandler</code>
     */
    public static final String CHANNEL_REMARK_HANDLER = "XmlRemarkHandler";

    /**
     * The name of the channel which implements <code>XmlRemarkSupplierMulticast</code>
     */
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

    /**
     * Registered handlers in call order. The same handler may appear more than once and is then
     * called once per entry, and an empty list makes every severity method a no-op.
     */
    private List handlers = new ArrayList();

    /**
     * @{inheritDoc}
     */
    public Object getChannel(String channelName)
    {
        // Any name other than the two constants throws IllegalArgumentException, naming the
        // rejected channel.
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            return this;
        }
        else if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                   + ".getChannel('" + channelName + "')");
        }
    }

    /**
     * @{inheritDoc}
     */
    public String getChannelType(String channelName)
    {
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        else if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                    + ".getChannelType('" + channelName + "')");
        }
    }

    /**
     * @{inheritDoc}
     */
    public int getChannelMode(String channelName)
    {
        // The two names get different modes even though getChannel returns the same object for
        // both.
        if (channelName.equals(CHANNEL_REMARK_HANDLER)) {
            // consumer
            return 1;
        }
        else if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            // supplier
            return 0;
        }
        else
        {
            throw new IllegalArgumentException(getClass().getName()
                    + ".getChannelMode('" + channelName + "')");
        }
    }

    /**
     * @{inheritDoc}
     */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_REMARK_HANDLER,
            CHANNEL_REMARK_SUPPLIER
        };
    }

    /**
     * @{inheritDoc}
     */
    public void fatalError(XmlContext context, Locator locator, Exception exception, String code) throws SAXException
    {
        // The size is read once, so a handler added during dispatch is not called for this remark.
        // A SAXException from any handler ends the loop, and the handlers after it in the list do
        // not receive the remark.
        final int n = handlers.size();

        for (int i = 0; i < n; ++i) {
            ((XmlRemarkHandler)handlers.get(i)).fatalError(context, locator, exception, code);
        }

    }

    /**
     * @{inheritDoc}
     */
    public void error(XmlContext context, Locator locator, Exception exception, String code) throws SAXException
    {
        // Same dispatch as fatalError: registration order, stopping at the first SAXException.
        final int n = handlers.size();

        for (int i = 0; i < n; ++i) {
            ((XmlRemarkHandler)handlers.get(i)).error(context, locator, exception, code);
        }
    }

    /**
     * @{inheritDoc}
     */
    public void warning(XmlContext context, Locator locator, Exception exception, String code) throws SAXException
    {
        final int n = handlers.size();

        for (int i = 0; i < n; ++i) {
            ((XmlRemarkHandler)handlers.get(i)).warning(context, locator, exception, code);
        }
    }

    /**
     * @{inheritDoc}
     */
    public void info(XmlContext context, Locator locator, Exception exception, String code) throws SAXException
    {
        final int n = handlers.size();

        for (int i = 0; i < n; ++i) {
            ((XmlRemarkHandler)handlers.get(i)).info(context, locator, exception, code);
        }
    }

    /**
     * @{inheritDoc}
     */
    public void remark(XmlContext context, Locator locator, Exception exception, String code) throws SAXException
    {
        final int n = handlers.size();

        for (int i = 0; i < n; ++i) {
            ((XmlRemarkHandler)handlers.get(i)).remark(context, locator, exception, code);
        }
    }

    /**
     * @{inheritDoc}
     */
    public void addXmlRemarkHandler(XmlRemarkHandler handler) {
        // Appends without checking for duplicates, so adding the same handler twice doubles its
        // calls.
        handlers.add(handler);
    }
    /**
     * @{inheritDoc}
     */
    public void removeXmlRemarkHandler(XmlRemarkHandler handler) {
        // Removes only the first equal entry, so a handler added twice still receives each remark
        // once after one removal; removing an absent handler changes nothing.
        handlers.remove(handler);
    }
}
