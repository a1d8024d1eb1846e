package com.tibco.xml.tns;

/**
 * Get information about target namespaces. 
 */

public interface TargetNamespaceProvider {
    /**
     * Get components given a target namespace. 
     * @param uri the namespace URI
     * @param hints to be provided if available, else null
     * @return the components in the namespace, or null if the namespace is not known
     */
    public TargetNamespace getNamespace(String uri, Class /*<TnsNamespaceKind>*/ hints);
}
