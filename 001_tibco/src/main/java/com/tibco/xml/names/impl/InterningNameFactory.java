/*
 * Interns the namespace and local strings with String.intern before passing them to the shared
 * SimpleNameFactory, so equal names carry identical string instances. The single instance is
 * reachable only through getInstance.
 */
package com.tibco.xml.names.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.names.NameFactory;

public class InterningNameFactory implements NameFactory {
    private static final NameFactory INSTANCE =
        new InterningNameFactory(SimpleNameFactory.getInstance());

    public static NameFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Throws NullPointerException when either argument is null, because intern is called on both
     * before the delegate is reached.
     */
    public ExpandedName makeName(String namespace, String localPart) {
        namespace = namespace.intern();
        localPart = localPart.intern();
        return delegate.makeName(namespace, localPart);
    }

    public ExpandedName makeName(String localName) {
        localName = localName.intern();
        return delegate.makeName(localName);
    }

    private InterningNameFactory(NameFactory delegate) {
        this.delegate = delegate;
    }

    private NameFactory delegate;
}
