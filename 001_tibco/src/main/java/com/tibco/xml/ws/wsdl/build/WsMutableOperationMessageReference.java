package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsOperationMessageReference;

/**
 * A mutable WSDL operation message reference.
 * 
 *
 */
public interface WsMutableOperationMessageReference extends WsMutableExtensionPoint, WsOperationMessageReference {
}
