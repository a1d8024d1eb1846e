/*
 * Connects a UriSupplier channel to a UriHandler channel. UriMulticastHelper reports this
 * builder's CHANNEL_TYPE for its channels.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.UriHandler;
import com.tibco.xml.runtime.data.UriSupplier;

public class UriConnectionBuilder
    implements IConnectionBuilder
{
    public final static String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.UriConnectionBuilder";

    public void connect(IBlackBox s, String sn, IBlackBox t, String tn) {
        UriHandler h = (UriHandler) t.getChannel(tn);
        UriSupplier w = (UriSupplier) s.getChannel(sn);
        w.addUriHandler(h);
    }

    /**
     * Resolves the same handler as connect, so that UriSupplier.removeUriHandler can find and drop
     * the matching entry.
     */
    public void disconnect(IBlackBox s, String sn, IBlackBox t, String tn) {
        UriHandler h = (UriHandler) t.getChannel(tn);
        UriSupplier w = (UriSupplier) s.getChannel(sn);
        w.removeUriHandler(h);
    }
}
