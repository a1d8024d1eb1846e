package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.ws.wsdl.WsComponent;
import com.tibco.xml.ws.wsdl.WsExtensionElement;

/**
 * A mutable version of the WSDL extension element.
 * 
 *
 */
public interface WsMutableExtensionElement extends WsMutableComponent, WsExtensionElement {
    
    /**
     * Specify the content of this extension element.
     * <p>
     * The system treats extension elements as opaque XML data.
     * 
     * @param elementContent the content root for this extension element
     */
    public void setContent(XiNode elementContent);

    /**
     * Set whether this extension element is required.
     * 
     * @param fRequired true if this extension element is required
     */
    public void setRequired(boolean fRequired);

    /**
     * Set the parent of this extension element.
     * 
     * @param parentExtensionPoint the parent point for this element
     */
    public void setParent(WsComponent parentExtensionPoint);
}
