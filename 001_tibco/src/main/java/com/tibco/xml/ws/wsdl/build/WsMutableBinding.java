/*
 * Editable WSDL binding that adds setters for its port type and operation references to the
 * read-only binding and extension-point contracts.
 */
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsBinding;
import com.tibco.xml.ws.wsdl.WsOperationReference;

/**
 * A WSDL binding component
 */
public interface WsMutableBinding extends WsMutableExtensionPoint, WsBinding 
{		
    public void setPortType(ExpandedName name);
    public void addOperation(WsOperationReference opRef);	
    public void removeOperation(WsOperationReference opRef);	
}
