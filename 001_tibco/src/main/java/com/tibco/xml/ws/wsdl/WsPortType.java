package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;

import java.util.Iterator;

/** PortType component of WSDL. */
public interface WsPortType extends WsExtensionPoint, TnsComponent {
    /** @return Iterator of WsOperations. */
    Iterator getOperations();

    /**
     * @param operationName name of the operation.
     * @return WsOperation with the specified name, or null, if no such
     * operation exists.
     */
    WsOperation getOperation(ExpandedName operationName);
}
