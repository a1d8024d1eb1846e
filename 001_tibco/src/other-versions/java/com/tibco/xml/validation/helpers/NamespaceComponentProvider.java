/*
 * Looks up schema types, elements and attributes by expanded name. Each method fetches the
 * namespace for the name's URI from the namespace provider, then asks it for the component with
 * the local name under the kind code that method passes, and casts the result. An unknown
 * namespace gives null.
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

    private SmNamespaceProvider namespaceProvider;

    public SmType getType(ExpandedName typeName) {
        SmNamespace smNamespace = this.namespaceProvider.getNamespace(typeName.getNamespaceURI());
        if (smNamespace != null) {
            return (SmType) smNamespace.getComponent(
                    0, typeName.getLocalName());
        }
        return null;
    }

    public SmElement getElement(ExpandedName elementName) {
        SmNamespace smNamespace = this.namespaceProvider.getNamespace(elementName.getNamespaceURI());
        if (smNamespace != null) {
            return (SmElement) smNamespace.getComponent(
                    1, elementName.getLocalName());
        }
        return null;
    }

    public SmAttribute getAttribute(ExpandedName attributeName) {
        SmNamespace smNamespace = this.namespaceProvider.getNamespace(attributeName.getNamespaceURI());
        if (smNamespace != null) {
            return (SmAttribute) smNamespace.getComponent(
                    2, attributeName.getLocalName());
        }
        return null;
    }

    /**
     * A null namespace provider is rejected up front, since every lookup dereferences it.
     */
    public NamespaceComponentProvider(SmNamespaceProvider namespaceProvider) {
        if (namespaceProvider == null) {
            throw new IllegalArgumentException();
        }
        this.namespaceProvider = namespaceProvider;
    }
}
