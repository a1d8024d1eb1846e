/*
 * Wires one pane's remark-supplying channel to another pane's XmlRemarkHandler channel, and undoes
 * that wiring. Both connect and disconnect look up the handler on b and the supplier on a by
 * channel name. They then branch on whether the supplier holds a single handler or a multicast
 * list.
 */
package com.tibco.xml.channel.remark.runtime;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.XmlRemarkSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

/**
 * This builder simplifies the creation of connections between panes that
 * communicate using the <code>XmlRemarkSupplier</code> /
 * <code>XmlRemarkSupplierMulticast</code> channels.
 */

public class XmlRemarkConnectionBuilder implements IConnectionBuilder {
	
	/**
	 * Runtime channel equivalent to this channel.
	 */
	public static final String CHANNEL_TYPE = "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
		
    public XmlRemarkConnectionBuilder() {
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.IConnectionBuilder#connect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     */
    public void connect(IBlackBox a, String aChan, IBlackBox b, String bChan) {
    	// The handler is cast before the supplier is examined, so a bChan that is not an
    	// XmlRemarkHandler fails with ClassCastException, even when aChan would also be rejected.
    	XmlRemarkHandler handler = (XmlRemarkHandler) b.getChannel(bChan);
        Object channel = a.getChannel(aChan);
        // XmlRemarkSupplier is tested first, so an object implementing both supplier types is
        // treated as single-handler, and its handler is replaced rather than added to.
        if (channel instanceof XmlRemarkSupplier) {
        	((XmlRemarkSupplier)channel).setXmlRemarkHandler(handler);
        } else if (channel instanceof XmlRemarkSupplierMulticast) {
        	((XmlRemarkSupplierMulticast)channel).addXmlRemarkHandler(handler);
        } else {
            // Any other channel object, including null, ends here.
            throw new IllegalArgumentException();
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.runtime.IConnectionBuilder#disconnect(com.tibco.xml.runtime.IBlackBox, java.lang.String, com.tibco.xml.runtime.IBlackBox, java.lang.String)
     */
    public void disconnect(IBlackBox a, String aChan, IBlackBox b, String bChan) {
    	XmlRemarkHandler handler = (XmlRemarkHandler) b.getChannel(bChan);
        Object channel = a.getChannel(aChan);
        // A single-handler supplier is cleared whatever handler it holds, while the multicast
        // branch removes only b's handler and leaves other listeners attached.
        if (channel instanceof XmlRemarkSupplier) {
        	((XmlRemarkSupplier)channel).setXmlRemarkHandler(null);
        } else if (channel instanceof XmlRemarkSupplierMulticast) {
        	((XmlRemarkSupplierMulticast)channel).removeXmlRemarkHandler(handler);
        } else {
            throw new IllegalArgumentException();
        }
    }

}
