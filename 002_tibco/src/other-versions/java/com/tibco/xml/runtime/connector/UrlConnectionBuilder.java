/*
 * Connects a UrlSupplier channel to a UrlHandler channel, and UrlMulticastHelper reports this
 * CHANNEL_TYPE for both its channels.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.UrlHandler;
import com.tibco.xml.runtime.data.UrlSupplier;

public class UrlConnectionBuilder
    implements IConnectionBuilder
{
    public final static String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.UrlConnectionBuilder";

    public void connect(IBlackBox s, String sn, IBlackBox t, String tn) {
        UrlHandler h = (UrlHandler) t.getChannel(tn);
        UrlSupplier w = (UrlSupplier) s.getChannel(sn);
        w.addUrlHandler(h);
    }

    /**
     * Looks the handler up again so that removeUrlHandler drops the same entry that connect added.
     */
    public void disconnect(IBlackBox s, String sn, IBlackBox t, String tn) {
        UrlHandler h = (UrlHandler) t.getChannel(tn);
        UrlSupplier w = (UrlSupplier) s.getChannel(sn);
        w.removeUrlHandler(h);
    }
}
