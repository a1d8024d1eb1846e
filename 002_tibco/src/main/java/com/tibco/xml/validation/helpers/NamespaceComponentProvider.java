/*
 * Adapts an SmNamespaceProvider to the SmComponentProvider interface. Each lookup splits the
 * expanded name into its namespace URI and local name, asks the provider for that namespace, then
 * asks the namespace for a component of one kind by local name. The result is cast to the method's
 * return type. The kind code passed is 0 for types, 1 for elements and 2 for attributes. A
 * namespace the provider does not know yields null instead of an exception.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;

class NamespaceComponentProvider implements SmComponentProvider {

    /**
     * Delegates the requests of {@link #getType(ExpandedName)}, {@link #getElement(ExpandedName)}
     * and {@link #getAttribute(ExpandedName)} to this {@link SmNamespaceProvider}.
     */
    
    private SmNamespaceProvider namespaceProvider;
    
    public NamespaceComponentProvider(SmNamespaceProvider namespaceProvider) {
        // Rejecting null here means the lookup methods never need to check the provider before
        // using it.
        if (namespaceProvider == null) {
            throw new IllegalArgumentException();
        }
        this.namespaceProvider = namespaceProvider;
    }
    /**
     * @see com.tibco.xml.schema.SmComponentProvider#getType(ExpandedName)
     */
    public SmType getType(ExpandedName qName) {
        // Whatever getComponent returns for the local name, including null, is passed back after
        // the cast without further checks.
        SmNamespace namespace = namespaceProvider.getNamespace(qName.getNamespaceURI());
        if(namespace != null) {
            return (SmType)namespace.getComponent(0, qName.getLocalName());
        } else {
            return null;
        }
    }
    /**
     * @see com.tibco.xml.schema.SmComponentProvider#getElement(ExpandedName)
     */
    public SmElement getElement(ExpandedName qName) {
        SmNamespace namespace = namespaceProvider.getNamespace(qName.getNamespaceURI());
        if(namespace != null) {
            return (SmElement)namespace.getComponent(1, qName.getLocalName());
        } else {
            return null;
        }
    }
    /**
     * @see com.tibco.xml.schema.SmComponentProvider#getAttribute(ExpandedName)
     */
    public SmAttribute getAttribute(ExpandedName qName) {
        SmNamespace namespace = namespaceProvider.getNamespace(qName.getNamespaceURI());
        if(namespace != null) {
            return (SmAttribute)namespace.getComponent(2, qName.getLocalName());
        } else {
            return null;
        }
    }
}
