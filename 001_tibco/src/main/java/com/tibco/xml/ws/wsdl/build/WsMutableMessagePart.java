package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.ws.wsdl.WsMessagePart;

/**
 * A wsdl11 part component
 */
public interface WsMutableMessagePart extends WsMutableExtensionPoint, WsMessagePart {
    /**
     * Sets the type of the part
     */
    public void setType(ExpandedName type);
    /**
     * Sets the element of the part
     * @param element
     */
    public void setElement(ExpandedName element);
}
