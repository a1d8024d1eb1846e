/*
 * Resolves qualified names to schema components by looking up the name's namespace URI in the
 * supplied SmNamespaceProvider and asking that namespace for the local name. Each getter passes
 * its own fixed code both to getComponent and to the exception it throws, and casts the result to
 * the type it returns. Lookups that find no namespace or no component throw
 * SmGlobalComponentNotFoundException instead of returning null; type names in the XPath datatypes
 * namespace are answered directly from XSDL.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * The {@link SmComponentProviderEx} implementation which is based on a {@link SmNamespaceProvider}. Basically this is
 * a wrapper which simplifies the interface.
 * 
 * @see SmComponentProviderEx
 */
public final class SmComponentProviderExOnSmNamespaceProvider implements SmComponentProviderEx {
    /**
     * Set once in the constructor and never replaced; a null provider shows up as a
     * NullPointerException on the first lookup that reaches it.
     */
    private final SmNamespaceProvider namespaceProvider;

    /**
     * Construct based on a {@link SmNamespaceProvider}.
     * 
     * @param namespaceProvider
     *            Not null.
     */
    public SmComponentProviderExOnSmNamespaceProvider(SmNamespaceProvider namespaceProvider) {
        this.namespaceProvider = namespaceProvider;
    }

    public SmType getType(ExpandedName name) throws SmGlobalComponentNotFoundException {
        String namespace = name.getNamespaceURI();
        // Checked before the provider so these three XPath types resolve even when no namespace
        // for this URI is registered; any other local name in this namespace throws without
        // consulting the provider.
        if ("http://www.w3.org/2005/04/xpath-datatypes".equals(namespace)) {
            String local = name.getLocalName();
            if ("untypedAtomic".equals(local)) {
                return XSDL.UNTYPED_ATOMIC;
            } else if ("yearMonthDuration".equals(local)) {
                return XSDL.YEAR_MONTH_DURATION;
            } else if ("dayTimeDuration".equals(local)) {
                return XSDL.DAY_TIME_DURATION;
            }
            throw new SmGlobalComponentNotFoundException(name, 0);
        }
        // Unlike the basic provider, the XML Schema namespace gets no special case here, so
        // built-in types resolve only if the provider returns a namespace for that URI.
        SmNamespace smNamespace = namespaceProvider.getNamespace(name.getNamespaceURI());
        if (smNamespace != null) {
            final SmType type = (SmType) smNamespace.getComponent(0, name
                    .getLocalName());
            if (type != null) {
                return type;
            }
            // Both failure paths throw the same exception with the same code, so a caller cannot
            // tell a missing namespace from a missing name inside it.
            throw new SmGlobalComponentNotFoundException(name, 0);
        }
        throw new SmGlobalComponentNotFoundException(name, 0);
    }

    /**
     * Same lookup shape as getType but with no XPath shortcut; for example an element in a
     * namespace the provider does not know throws with code 1.
     */
    public SmElement getElement(ExpandedName name) throws SmGlobalComponentNotFoundException {
        SmNamespace smNamespace = namespaceProvider.getNamespace(name.getNamespaceURI());
        if (smNamespace != null) {
            final SmElement elem = (SmElement) smNamespace.getComponent(1, name
                    .getLocalName());
            if (elem != null) {
                return elem;
            }
            throw new SmGlobalComponentNotFoundException(name, 1);
        }
        throw new SmGlobalComponentNotFoundException(name, 1);
    }

    public SmAttribute getAttribute(ExpandedName name) throws SmGlobalComponentNotFoundException {
        SmNamespace smNamespace = namespaceProvider.getNamespace(name.getNamespaceURI());
        if (smNamespace != null) {
            final SmAttribute attr = (SmAttribute) smNamespace.getComponent(2,
                    name.getLocalName());
            if (attr != null) {
                return attr;
            }
            throw new SmGlobalComponentNotFoundException(name, 2);
        }
        throw new SmGlobalComponentNotFoundException(name, 2);
    }

    public SmModelGroup getGroup(ExpandedName name) throws SmGlobalComponentNotFoundException {
        SmNamespace smNamespace = namespaceProvider.getNamespace(name.getNamespaceURI());
        if (smNamespace != null) {
            final SmModelGroup group = (SmModelGroup) smNamespace.getComponent(3,
                    name.getLocalName());
            if (group != null) {
                return group;
            }
            throw new SmGlobalComponentNotFoundException(name, 3);
        }
        throw new SmGlobalComponentNotFoundException(name, 3);
    }

}
