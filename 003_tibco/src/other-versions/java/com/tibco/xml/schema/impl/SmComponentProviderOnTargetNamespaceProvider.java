/*
 * Looks up types, elements and attributes by expanded name. The name's namespace URI selects an
 * SmNamespace from a target-namespace provider, and the local name plus a fixed component-type
 * code per method selects the component inside it. A namespace the provider does not return yields
 * null instead of an exception.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.tns.TargetNamespaceProvider;

public class SmComponentProviderOnTargetNamespaceProvider implements SmComponentProvider {

    private final TargetNamespaceProvider targetNamespaceProvider;

    public SmComponentProviderOnTargetNamespaceProvider(TargetNamespaceProvider targetNamespaceProvider) {
        this.targetNamespaceProvider = targetNamespaceProvider;
    }

    public SmType getType(ExpandedName name) {
        // name must be non-null; whatever getComponent returns for the local name is cast to the
        // method's return type.
        SmNamespace namespace = lookupNamespace(name.getNamespaceURI());
        if (namespace != null) {
            return (SmType)namespace.getComponent(0, name.getLocalName());
        }
        return null;
    }

    public SmElement getElement(ExpandedName name) {
        SmNamespace namespace = lookupNamespace(name.getNamespaceURI());
        if (namespace != null) {
            return (SmElement)namespace.getComponent(1, name.getLocalName());
        }
        return null;
    }

    public SmAttribute getAttribute(ExpandedName name) {
        SmNamespace namespace = lookupNamespace(name.getNamespaceURI());
        if (namespace != null) {
            return (SmAttribute)namespace.getComponent(2, name.getLocalName());
        }
        return null;
    }

    private SmNamespace lookupNamespace(String namespace) {
        // Each lookup asks the provider afresh; nothing is cached in this class.
        return (SmNamespace) targetNamespaceProvider.getNamespace(namespace, SmNamespace.class);
    }
}
