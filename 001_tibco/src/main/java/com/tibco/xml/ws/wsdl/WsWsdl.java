package com.tibco.xml.ws.wsdl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsdlProvider;

import java.util.Iterator;

/**
 * WSDL document model that also serves as SchemaModelProvider, WsdlProvider and TnsDocument, so
 * one object can be passed wherever any of those is expected. The single-name lookups below return
 * null when nothing matches.
 */
public interface WsWsdl extends WsExtensionPoint, SchemaModelProvider,
WsdlProvider, TnsDocument {
    
    String getTargetNamespace();
    
    String getWsdlNamespace();
    
    void doneTnsParsing();

    
    //<import>
    
    /** @return Iterator of import components. */
    Iterator getImports();

    /**
     * @param namespace
     * @return Import component corresponding to the specified namespace, or
     * null, if none exists.
     */
    WsImport getImport(String namespace);

    /**
     * @param namespace
     * @return Iterator of import components corresponding to the specified
     * namespace.
     */
    Iterator getImports(String namespace);

    /** @return Iterator of internal schemas. */
    Iterator getInternalSchemas();
    
    //</import>
    
    //<message>
    
    /** @return Iterator of message components. */
    Iterator getMessages();

    /**
     * @param name
     * @return Message component with specified name, or null, if none exists.
     */
    WsMessage getMessage(ExpandedName name);
    
    //</message>
    
    //<portType>

    /** @return Iterator of portType components. */
    Iterator getPortTypes();

    /**
     * @param name
     * @return PortType component with specified name, or null, if none exists.
     */
    WsPortType getPortType(ExpandedName name);
    
    //</portType>
    
    //<serviceType>

    /** @return Iterator of serviceType components. */
    Iterator getServiceTypes();

    /**
     * @param name
     * @return ServiceType component with specified name, or null, if none exists.
     */
    WsServiceType getServiceType(ExpandedName name);
    
    //</serviceType>
    
    //<service>

    /** @return Iterator of service components. */
    Iterator getServices();

    /**
     * @param name
     * @return Service component with specified name, or null, if none exists.
     */
    WsService getService(ExpandedName name);
    
    //</service>
    
    //<binding>

    /** @return Iterator of binding components. */
    Iterator getBindings();

    /**
     * @param name
     * @return Binding component with specified name, or null, if none exists.
     */
    WsBinding getBinding(ExpandedName name);
    
    //</binding>
    

    /** @return extensions registry used for parsing this document. */
    WsExtensionsRegistry getRegistry();
    
    /** @return TargetNamespaceProvider which provided declarations to this
     * document. */
    TargetNamespaceProvider getTargetNamespaceProvider();

    
    /** @return whether this document is target namespace aware. */
    boolean isTargetNamespaceAware();
}
