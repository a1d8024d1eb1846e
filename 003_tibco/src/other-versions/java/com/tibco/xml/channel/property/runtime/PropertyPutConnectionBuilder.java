/*
 * Wires a push link from a source block's channel to a destination channel that is a
 * PropertyHandler. A single-target supplier has its handler replaced, while a multicast supplier
 * has the handler added to its list. Disconnect undoes each case, either clearing the single
 * target or removing that handler from the list.
 */
package com.tibco.xml.channel.property.runtime;

import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertySupplier;
import com.tibco.xml.channel.property.PropertySupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class PropertyPutConnectionBuilder implements IConnectionBuilder {

	/**
	 * The channel type name.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.property.runtime.PropertyPutConnectionBuilder";

	/**
	 *
	 * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
	 */
	public void connect(IBlackBox src, String srcChannel, IBlackBox dst, String dstChannel) {
		PropertyHandler handler = (PropertyHandler)dst.getChannel(dstChannel);

		Object obj = src.getChannel(srcChannel);
		// PropertySupplier is tested first, so an object implementing both interfaces is treated
		// as single-target. Any other kind of source channel is rejected.
		if (obj instanceof PropertySupplier) {
			((PropertySupplier)obj).setPropertyHandler(handler);
		}
		else if (obj instanceof PropertySupplierMulticast) {
			((PropertySupplierMulticast)obj).addPropertyHandler(handler);
		}
		else throw new IllegalArgumentException();
	}

	/**
	 *
	 * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
	 */
	public void disconnect(IBlackBox src, String srcChannel, IBlackBox dst, String dstChannel) {
        // The handler is looked up again so the multicast case can remove the same object that was
        // added. The forwarder and the put multicast helper return this from getChannel, so the
        // lookup yields an equal object.
        PropertyHandler handler = (PropertyHandler)dst.getChannel(dstChannel);

        Object obj = src.getChannel(srcChannel);
        // A single-target supplier is cleared no matter which handler it currently holds.
        if (obj instanceof PropertySupplier) {
            ((PropertySupplier)obj).setPropertyHandler(null);
        }
        else if (obj instanceof PropertySupplierMulticast) {
            ((PropertySupplierMulticast)obj).removePropertyHandler(handler);
        }
        else throw new IllegalArgumentException();
	}
}
