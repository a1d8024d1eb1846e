package com.tibco.xml.ws.wsdl.build;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.cache.TnsDocumentProvider;
import com.tibco.xml.ws.wsdl.WsException;
import com.tibco.xml.ws.wsdl.WsWsdl;
import com.tibco.xml.ws.wsdl.helpers.WsExtensionsRegistry;
import com.tibco.xml.ws.wsdl.helpers.WsParser;
import com.tibco.xml.ws.wsdl.helpers.WsdlHandler;

import java.util.Map;

/**
 * An extended WSDL component, with enhancements to support editing a set of WSDL documents.
 */
public interface WsMutableWsdl
        extends
        WsMutableExtensionPoint,
        WsWsdl, SchemaModelHandler, WsdlHandler {

    /**
     * Preference to control which schema locations are used when inlining.
     * A URI providing a hint of a preferred schema location to use. The hint should match the
     * start of the imported/included schema location. Hints are queried in alphabetical order.
     */
    public static final String STATIC_SCHEMA_LOC = "com.tibco.xml.ws.wsdl.TNS_STATIC_LOC.";

    /**
     * Preference to control which directories to query to resolve relative URIs.
     * Relative URIs will be absolutized relative to this directory.
     * This is useful where the schemas are stored in a directory that is not
     * explicitly referenced from the WSDL.
     */
    public static final String SCHEMA_INCLUDE_LOC = "com.tibco.xml.ws.wsdl.TNS_INCLUDE_LOC.";

    /**
     * Set the target namespace
     * @param ns The target namespace
     */
    public abstract void setTargetNamespace(String ns);

    /**
     * Add a namespace to the set of referenced namespaces.
     *
     * Note this is not simply mapping a prefix to a namespace like XiNode.ensureNamespaceDeclaration,
     * but actually performs changes to the WSDL/schema DOMs to do the equivalent.
     *
     * @param prefix The namespace prefix.
     * @param namespace The namespace URI.
     */
    public abstract void ensureNamespaceDeclaration(String prefix, String namespace);

    /**
     * An import of an external schema or wsdl.
     * @param imp
     */
    public abstract void addImport(WsMutableImport imp);

    /**
     * Remove an import component.
     * @param imp
     */
    public abstract void removeImport(WsMutableImport imp);

    /**
     * An additional schema inside this WSDL. Only used during serialization,
     * Note also that the schema model also contains the schemas imported from external wsdl definitions.
     * @param schema
     */
    public abstract void addInternalSchema(SmSchema schema);

    /**
     * Remove an internal schema.
     * @param schema
     */
    public abstract void removeInternalSchema(SmSchema schema);

    /**
     * A message component.
     * @param message
     */
    public abstract void addMessage(WsMutableMessage message);

    /**
     * Counterpart of addMessage. It takes the mutable message type, so only messages built through
     * this interface can be passed in.
     */
    public abstract void removeMessage(WsMutableMessage message);

    /**
     * A portType component.
     */
    public abstract void addPortType(WsMutablePortType portType);

    /**
     * remove a portType component.
     */
    public abstract void removePortType(WsMutablePortType portType);

    /**
     * A binding component.
     */
    public abstract void addBinding(WsMutableBinding binding);

    /**
     * remove a binding component.
     */
    public abstract void removeBinding(WsMutableBinding binding);

    /**
     * A service component.
     */
    public abstract void addService(WsMutableService service);

    /**
     * remove a service component.
     */
    public abstract void removeService(WsMutableService service);
    
    /**
     * A service type component.
     */
    public abstract void addServiceType(WsMutableServiceType serviceType);
    
    /**
     * remove a service type component.
     */
    public abstract void removeServiceType(WsMutableServiceType serviceType);

    /**
     * Set the registry used by this WSDL component
     * @param registry
     */
    public abstract void setRegistry(WsExtensionsRegistry registry);

    /** Get the parser used by this wsdl **/
    public WsParser getParser();
    /**
     * Sets the parser that getParser returns.
     */
    public void setParser(WsParser parser);

	/**
	 * Inlines the associated Schemas into this WSDL.
	 * @param docProvider The schema document provider.
	 * @param tnsProvider The schema provider
	 * @param saveLocs Schema locations used while inlining.
	 * @throws WsException
	 */
	public void inlineSchemas(TnsDocumentProvider docProvider, TargetNamespaceProvider tnsProvider, Map saveLocs) throws WsException;

}
