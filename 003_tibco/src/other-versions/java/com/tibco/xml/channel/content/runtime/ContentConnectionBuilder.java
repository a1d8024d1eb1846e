/*
 * Links an upstream content supplier to a downstream ContentHandler and undoes that link. Both
 * methods look up the two channels by key, then branch on the supplier's type. A single-handler
 * supplier has its handler set or cleared, while a multicast supplier has the handler added to or
 * removed from its set.
 */
package com.tibco.xml.channel.content.runtime;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.ContentSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

import org.xml.sax.ContentHandler;

//******************************************************************************
/**
 * The ContentConnectionBuilder connects a content supplier channel to a
 * ContentHandler channel, and disconnects them again.
 * @see         com.tibco.xml.runtime.IConnectionBuilder
 */
//******************************************************************************

public class ContentConnectionBuilder implements IConnectionBuilder {

    @Override
    public void connect(IBlackBox out, String outKey, IBlackBox in, String inKey) {
        ContentHandler ch = (ContentHandler) in.getChannel(inKey);
        Object outChannel = out.getChannel(outKey);
        // ContentSupplier is tested first, so an object implementing both interfaces is treated as
        // a single-handler supplier.
        if (outChannel instanceof ContentSupplier) {
            ((ContentSupplier) outChannel).setContentHandler(ch);
        }
        else if (outChannel instanceof ContentSupplierMulticast) {
            ((ContentSupplierMulticast) outChannel).addContentHandler(ch);
        }
        else {
            // Any other channel object is rejected with an exception that carries no message.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void disconnect(IBlackBox out, String outKey, IBlackBox in, String inKey) {
        ContentHandler ch = (ContentHandler) in.getChannel(inKey);
        Object outChannel = out.getChannel(outKey);
        // Clears the handler without checking that it is the one being disconnected; ch is used
        // only in the multicast branch.
        if (outChannel instanceof ContentSupplier) {
            ((ContentSupplier) outChannel).setContentHandler(null);
        }
        else if (outChannel instanceof ContentSupplierMulticast) {
            ((ContentSupplierMulticast) outChannel).removeContentHandler(ch);
        }
        else {
            throw new IllegalArgumentException();
        }
    }
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";

    //**************************************************************************
}
