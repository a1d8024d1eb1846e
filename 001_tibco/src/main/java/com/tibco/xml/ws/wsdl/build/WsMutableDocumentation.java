package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsDocumentation;

/**
 * A mutable version of the WSDL documentation element.
 * 
 *
 */
public interface WsMutableDocumentation extends WsDocumentation {

    /**
     * Set the contents of this documentation component.
     * 
     * @param documentationElement the Xi representation of the elements
     */
    public void setContent(XiNode documentationElement);

    /**
     * @see WsDocumentation#getStringValue()
     */
    public void setStringValue(String documentationString);

    /**
     * 
     * @see com.tibco.xml.ws.wsdl.build.WsMutableComponent#declareNamespace(java.lang.String, java.lang.String)
     */
    public void declareNamespace(String prefix, String namespaceName);

}
