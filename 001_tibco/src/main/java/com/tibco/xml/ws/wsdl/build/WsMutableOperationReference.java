package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsOperationMessageReference;
import com.tibco.xml.ws.wsdl.WsOperationReference;

/**
 * A wsdl11 operation reference component
 */
public interface WsMutableOperationReference extends WsMutableExtensionPoint, WsOperationReference {
    /**
     * Adds the messageReference at position
     * TODO do we really need the position or this an implementation detail of the Mutable Interface?
     * // TODO - change to match WsMutableOperation
     */
    public void addMessage(WsOperationMessageReference msgRef, int position);
    /**
     * Removes the messageReference
     */
    public void removeMessage(WsOperationMessageReference msgRef);
}
