/*
 * Links a DTDSupplier channel on the source box to a SAX DTDHandler channel on the target box by
 * adding or removing the handler.
 */
package com.tibco.xml.runtime.connector;

import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;
import com.tibco.xml.runtime.data.DTDSupplier;

import org.xml.sax.DTDHandler;

public class DTDConnectionBuilder
    implements IConnectionBuilder
{
    public final static String CHANNEL_TYPE = "com.tibco.xml.runtime.connector.DTDConnectionBuilder";

    /**
     * The target's channel must implement org.xml.sax.DTDHandler, and the source's channel must
     * implement DTDSupplier, or the cast fails.
     */
    public void connect(IBlackBox s, String sn, IBlackBox t, String tn) {
        DTDHandler h = (DTDHandler) t.getChannel(tn);
        DTDSupplier w = (DTDSupplier) s.getChannel(sn);
        w.addDTDHandler(h);
    }

    public void disconnect(IBlackBox s, String sn, IBlackBox t, String tn) {
        DTDHandler h = (DTDHandler) t.getChannel(tn);
        DTDSupplier w = (DTDSupplier) s.getChannel(sn);
        w.removeDTDHandler(h);
    }
}
