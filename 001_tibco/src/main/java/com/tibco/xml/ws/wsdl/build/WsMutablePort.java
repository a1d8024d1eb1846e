/*
 * Editable WSDL port whose binding is set by expanded name.
 */
package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsPort;

/**
 * A WSDL port component.
 */
public interface WsMutablePort extends WsMutableExtensionPoint, WsPort 
{		
    public void setBinding(ExpandedName name);
}
