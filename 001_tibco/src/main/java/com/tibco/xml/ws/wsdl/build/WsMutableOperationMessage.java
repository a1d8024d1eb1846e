package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsOperationMessage;

/**
 * A mutable version of the abstract WSDL operation message element.
 * 
 *
 */
public interface WsMutableOperationMessage extends WsMutableExtensionPoint, WsOperationMessage {

    /**
     * Set the message name for this WSDL 1.1 operation message.
     * 
     * @param messageName the new message name
     */
    public void setMessage(ExpandedName messageName);
}
