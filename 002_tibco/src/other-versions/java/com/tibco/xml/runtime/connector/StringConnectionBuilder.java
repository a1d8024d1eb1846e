/*
 * Wires a StringSupplier channel on the source box to a StringHandler channel on the target box,
 * so strings flow from supplier to handler.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.StringHandler;
import com.tibco.xml.runtime.data.StringSupplier;

public class StringConnectionBuilder
    implements IConnectionBuilder
{
    public final static String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.StringConnectionBuilder";

    /**
     * Both channels are resolved by name and cast, so an unknown name or a mismatched channel type
     * fails before any handler is added.
     */
    public void connect(IBlackBox s, String sn, IBlackBox t, String tn) {
        StringHandler h = (StringHandler) t.getChannel(tn);
        StringSupplier w = (StringSupplier) s.getChannel(sn);
        w.addStringHandler(h);
    }

    public void disconnect(IBlackBox s, String sn, IBlackBox t, String tn) {
        StringHandler h = (StringHandler) t.getChannel(tn);
        StringSupplier w = (StringSupplier) s.getChannel(sn);
        w.removeStringHandler(h);
    }
}
