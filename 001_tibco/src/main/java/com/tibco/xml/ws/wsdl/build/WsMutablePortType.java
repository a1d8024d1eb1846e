package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsPortType;

/**
 * A wsdl11 portType component.
 */
public interface WsMutablePortType extends WsMutableExtensionPoint, WsPortType {
    /**
     * Adds a operation
     */
    public void addOperation(WsOperation op);
    /**
     * Removes a operation
     */
    public void removeOperation(WsOperation op);
}
