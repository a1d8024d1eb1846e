/*
 * Wires or unwires a remark channel between two components. The target channel is taken as the
 * XmlRemarkHandler, and the kind of source channel decides how it is attached: as the sole handler
 * of an XmlRemarkSupplier or as one of several on an XmlRemarkSupplierMulticast.
 */
package com.tibco.xml.channel.remark.runtime;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.XmlRemarkSupplierMulticast;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.runtime.ConnectionBuilder;

public class XmlRemarkConnectionBuilder implements ConnectionBuilder {

	/**
	 * The channel type handled by this builder
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";

    public void disconnect(
        ChannelComponent sourceComponent,
        String sourceChannelName,
        ChannelComponent targetComponent,
        String targetChannelName) {
        // The cast fails with ClassCastException, before the source is examined, if the target
        // channel is some other type.
        XmlRemarkHandler xmlRemarkHandler =
            (XmlRemarkHandler) targetComponent.getChannel(targetChannelName);
        Object supplier = sourceComponent.getChannel(sourceChannelName);
        // For a single-handler supplier, the handler is cleared to null without comparing it to
        // the target's handler.
        if (supplier instanceof XmlRemarkSupplier) {
            ((XmlRemarkSupplier) supplier).setXmlRemarkHandler(null);
        } else if (supplier instanceof XmlRemarkSupplierMulticast) {
            ((XmlRemarkSupplierMulticast) supplier).removeXmlRemarkHandler(xmlRemarkHandler);
        } else {
            // A source channel of any other kind, including null, is rejected here, and connect
            // rejects it the same way.
            throw new IllegalArgumentException();
        }
    }

    public void connect(
		ChannelComponent sourceComponent,
		String sourceChannelName,
		ChannelComponent targetComponent,
		String targetChannelName) {

		XmlRemarkHandler xmlRemarkHandler = (XmlRemarkHandler) targetComponent.getChannel(
				targetChannelName);
        Object supplier = sourceComponent.getChannel(sourceChannelName);
        if (supplier instanceof XmlRemarkSupplier ) {

			((XmlRemarkSupplier) supplier).setXmlRemarkHandler(xmlRemarkHandler);

        } else if (supplier instanceof XmlRemarkSupplierMulticast ) {

			((XmlRemarkSupplierMulticast) supplier).addXmlRemarkHandler(xmlRemarkHandler);

		} else {
			throw new IllegalArgumentException();
		}
	}
}
