package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsMessage;
import com.tibco.xml.ws.wsdl.WsMessagePart;

/**
 * A wsdl11 message component.
 */
public interface WsMutableMessage extends WsMutableExtensionPoint, WsMessage {
    /**
     * Add a part to this message
     */
    public void addPart(WsMessagePart part);
    /**
     * Remove a part from this message
     */
    public void removePart(WsMessagePart part);
}
