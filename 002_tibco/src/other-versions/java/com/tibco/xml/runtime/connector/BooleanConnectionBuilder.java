/*
 * Links a boolean supplier channel to a boolean handler channel by registering the handler with
 * the supplier, and undoes that link on disconnect.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.BooleanHandler;
import com.tibco.xml.runtime.data.BooleanSupplier;

public class BooleanConnectionBuilder
    implements IConnectionBuilder
{
    /**
     * Equals this class's qualified name. BooleanMulticastHelper returns it from getChannelType
     * for both its channels.
     */
    public final static String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.BooleanConnectionBuilder";

    /**
     * The casts throw ClassCastException when either named channel lacks the expected interface.
     */
    public void connect(IBlackBox s, String sn, IBlackBox t, String tn) {
        BooleanHandler h = (BooleanHandler) t.getChannel(tn);
        BooleanSupplier w = (BooleanSupplier) s.getChannel(sn);
        w.addBooleanHandler(h);
    }

    public void disconnect(IBlackBox s, String sn, IBlackBox t, String tn) {
        BooleanHandler h = (BooleanHandler) t.getChannel(tn);
        BooleanSupplier w = (BooleanSupplier) s.getChannel(sn);
        w.removeBooleanHandler(h);
    }
}
