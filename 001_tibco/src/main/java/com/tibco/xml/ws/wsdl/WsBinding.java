package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;

import java.util.Iterator;

/** Binding component of WSDL. */
public interface WsBinding extends WsExtensionPoint, TnsComponent {
    /** @return portType which is being bound. */
    ExpandedName getPortTypeName();
    /**
     * Returns the bound portType component itself, whereas getPortTypeName gives only its
     * qualified name.
     */
    WsPortType getPortType();
    
    /** @return Iterator of operations in this binding. */
    Iterator getOperations();

    /**
     * @param operationName
     * @return Operation bound by this binding.
     */
    WsOperationReference getOperation(ExpandedName operationName);
}
