package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.ws.wsdl.WsComponent;

/**
 * Mutable WSDL Component object.
 * 
 *
 */
public interface WsMutableComponent extends WsComponent {
    
    /**
     * Set the direct local name of this component.
     * 
     * @param name the local name of this component
     */
    public void setLocalName(String name);

    /**
     * Set the documentation object for this component to the specified .
     * 
     * @param documentation the documentation to set for this component
     */
    public void setDocumentation(WsMutableDocumentation documentation);

    /**
     * Declare the specified namespace prefix-to-URI binding for this
     * component.
     * 
     * @param prefix the prefix to bind to the specified URI
     * @param namespaceName the URI to associate with the specified prefix
     */
    public void declareNamespace(String prefix, String namespaceName);
}
