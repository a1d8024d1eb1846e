/*
 * Finds types, elements and attributes by expanded name. It first asks the wrapped provider for
 * the schema namespace of the name's URI, then fetches the component of the requested kind by
 * local name. A namespace the provider does not know gives null rather than an error.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.tns.TargetNamespaceProvider;

/**
 * An implementation of SmComponentProvider that is delegated to a TargetNamespaceProvider
 */
public class SmComponentProviderOnTargetNamespaceProvider implements SmComponentProvider {

	private final TargetNamespaceProvider targetNamespaceProvider;
    
    public SmComponentProviderOnTargetNamespaceProvider(TargetNamespaceProvider targetNamespaceProvider) {
        this.targetNamespaceProvider = targetNamespaceProvider;
    }

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProvider#getType(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmType getType(ExpandedName name) {
		// name must not be null, since its URI is read before any check.
		SmNamespace s = lookupNamespace(name.getNamespaceURI());
		if (s != null) {
			// Kind codes 0, 1 and 2 select types, elements and attributes in the three getters.
			// The result is cast directly, so getComponent must return that kind or null.
			return (SmType)s.getComponent(0, name.getLocalName());
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProvider#getElement(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmElement getElement(ExpandedName name) {
		SmNamespace s = lookupNamespace(name.getNamespaceURI());
		if (s != null) {
			return (SmElement)s.getComponent(1, name.getLocalName());
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProvider#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmAttribute getAttribute(ExpandedName name) {
		SmNamespace s = lookupNamespace(name.getNamespaceURI());
		if (s != null) {
			return (SmAttribute)s.getComponent(2, name.getLocalName());
		}
		return null;
	}

    private SmNamespace lookupNamespace(String namespaceURI) {
        // Asks for the SmNamespace view of the namespace; the cast relies on the provider
        // returning that requested class or null.
        SmNamespace s = (SmNamespace)targetNamespaceProvider.getNamespace(namespaceURI, SmNamespace.class);
        return s;
    }

}
