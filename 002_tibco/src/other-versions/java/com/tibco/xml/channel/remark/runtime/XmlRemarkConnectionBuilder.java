/*
 * Connects or disconnects a remark channel between two black boxes, each identified by a port
 * name. The target port must yield an XmlRemarkHandler. The source port may yield a single-handler
 * supplier, which gets or loses its one handler. It may instead yield a multicast supplier, which
 * gains or loses just that handler among others. Any other source channel raises
 * IllegalArgumentException.
 */
package com.tibco.xml.channel.remark.runtime;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.remark.XmlRemarkSupplierMulticast;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConnectionBuilder;

public class XmlRemarkConnectionBuilder implements IConnectionBuilder {
    public static final String CHANNEL_TYPE = "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";

    public void connect(IBlackBox sourceBlackBox, String sourcePort,
            IBlackBox targetBlackBox, String targetPort) {
        final XmlRemarkHandler targetRemarkHandler;
        // The cast throws ClassCastException if the target's channel is not an XmlRemarkHandler,
        // and this happens before the source is looked at.
        targetRemarkHandler = (XmlRemarkHandler) targetBlackBox.getChannel(targetPort);

        final Object sourceChannel;
        sourceChannel = sourceBlackBox.getChannel(sourcePort);
        // The single supplier is tested first, so a channel implementing both interfaces is
        // treated as single-handler.
        if (sourceChannel instanceof XmlRemarkSupplier) {
            ((XmlRemarkSupplier)sourceChannel).setXmlRemarkHandler(targetRemarkHandler);
        } else if (sourceChannel instanceof XmlRemarkSupplierMulticast) {
            ((XmlRemarkSupplierMulticast)sourceChannel).addXmlRemarkHandler(targetRemarkHandler);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void disconnect(IBlackBox sourceBlackBox, String sourcePort,
            IBlackBox targetBlackBox, String targetPort) {
        final XmlRemarkHandler targetRemarkHandler;
        targetRemarkHandler = (XmlRemarkHandler) targetBlackBox.getChannel(targetPort);

        final Object sourceChannel;
        sourceChannel = sourceBlackBox.getChannel(sourcePort);
        // A single supplier is cleared with null whatever handler it currently holds, while a
        // multicast supplier removes only the target's handler.
        if (sourceChannel instanceof XmlRemarkSupplier) {
            ((XmlRemarkSupplier)sourceChannel).setXmlRemarkHandler(null);
        } else if (sourceChannel instanceof XmlRemarkSupplierMulticast) {
            ((XmlRemarkSupplierMulticast)sourceChannel).removeXmlRemarkHandler(targetRemarkHandler);
        } else {
            throw new IllegalArgumentException();
        }
    }
}
