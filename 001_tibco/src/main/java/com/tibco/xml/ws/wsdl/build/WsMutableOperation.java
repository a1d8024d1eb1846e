package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsOperation;
import com.tibco.xml.ws.wsdl.WsOperationMessage;

/**
 * A wsdl11 operation component
 */
public interface WsMutableOperation extends WsMutableExtensionPoint, WsOperation {
    /**
     * Adds the messageReference at position
     * TODO do we really need the position or this an implementation detail of the Mutable Interface? 
     */
    public void addMessage(WsOperationMessage msg, int position);
    /**
     * Removes the messageReference
     */
    public void removeMessage(WsOperationMessage msg);
    /**
     * Set the parameter order
     */
    public void setParameterOrder(String[] parameterOrder);
}
