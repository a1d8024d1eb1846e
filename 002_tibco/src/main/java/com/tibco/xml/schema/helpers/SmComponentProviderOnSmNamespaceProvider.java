/*
 * Resolves types, elements and attributes through an SmNamespaceProvider in the same way as the
 * throwing Ex variant, but reports every miss by returning null. Each getter gets the namespace
 * for the name's URI, asks it for the local name with a fixed code, and casts the result; only
 * getType has an extra path, answering three XPath datatype names from XSDL before the provider is
 * consulted.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * The {@link SmComponentProvider} implementation which is based on a {@link SmNamespaceProvider}. Basically this is
 * a wrapper which simplifies the interface.
 * 
 * @see SmComponentProvider
 */
public final class SmComponentProviderOnSmNamespaceProvider implements SmComponentProvider {
    /**
     * Not null per the constructor contract; it is dereferenced on every lookup except the XPath
     * datatype names.
     */
    private final SmNamespaceProvider namespaceProvider;

    /**
     * Construct based on a {@link SmNamespaceProvider}.
     * 
     * @param namespaceProvider
     *            Not null.
     */
    public SmComponentProviderOnSmNamespaceProvider(SmNamespaceProvider namespaceProvider) {
        this.namespaceProvider = namespaceProvider;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.schema.SmComponentProvider#getType(com.tibco.xml.data.primitive.ExpandedName)
     */
    public SmType getType(ExpandedName name) {
        String namespace = name.getNamespaceURI();
        // An unknown local name in the XPath datatypes namespace returns null here without asking
        // the provider, so a provider namespace with that URI is never searched for types.
        if ("http://www.w3.org/2005/04/xpath-datatypes".equals(namespace)) {
            String local = name.getLocalName();
            if ("untypedAtomic".equals(local)) {
                return XSDL.UNTYPED_ATOMIC;
            } else if ("yearMonthDuration".equals(local)) {
                return XSDL.YEAR_MONTH_DURATION;
            } else if ("dayTimeDuration".equals(local)) {
                return XSDL.DAY_TIME_DURATION;
            }
            return null;
        }
        // The XML Schema namespace is not special-cased, so xs:string resolves only if the
        // provider supplies that namespace.
        SmNamespace smNamespace = namespaceProvider.getNamespace(name.getNamespaceURI());
        if (smNamespace != null) {
            final SmType type = (SmType) smNamespace.getComponent(0, name
                    .getLocalName());
            if (type != null) {
                return type;
            }
            return null;
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.schema.SmComponentProvider#getElement(com.tibco.xml.data.primitive.ExpandedName)
     */
    public SmElement getElement(ExpandedName name) {
        // A missing namespace and a missing element both return null, so callers cannot tell the
        // two cases apart.
        SmNamespace smNamespace = namespaceProvider.getNamespace(name.getNamespaceURI());
        if (smNamespace != null) {
            final SmElement elem = (SmElement) smNamespace.getComponent(1, name
                    .getLocalName());
            if (elem != null) {
                return elem;
            }
            return null;
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.schema.SmComponentProvider#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
     */
    public SmAttribute getAttribute(ExpandedName name) {
        SmNamespace smNamespace = namespaceProvider.getNamespace(name.getNamespaceURI());
        if (smNamespace != null) {
            final SmAttribute attr = (SmAttribute) smNamespace.getComponent(2,
                    name.getLocalName());
            if (attr != null) {
                return attr;
            }
            return null;
        }
        return null;
    }

}
