/*
 * A namespace built from fragments that falls back to an optional delegate namespace when its own
 * fragments lack a component. Visiting walks the fragments, each of which must be an SmNamespace.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.tns.parse.helpers.TnsFragmentedNamespaceImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A fragmented namespace that falls back to a delegate namespace for component lookups.
 */
public class UeberSchemaNamespace extends TnsFragmentedNamespaceImpl implements SmNamespace {

    private List children = new ArrayList();

    private SmNamespace delegate = null;

    public UeberSchemaNamespace(SmNamespace schema) {
        this.delegate = schema;
    }

    public UeberSchemaNamespace() {
        this(null);
    }

    public String getNamespace() {
        // The no-namespace URI is reported here as null, while getNamespaceURI still returns it
        // unchanged.
        if (NoNamespace.isNoNamespaceURI(getNamespaceURI())) {
            return null;
        }
        return getNamespaceURI();
    }

    public SmComponent getComponent(int component, String qname) {
        // Local fragments are searched first through the inherited lookup, which takes its
        // arguments in (qname, type) order. The delegate is asked only on a miss, and null results
        // when neither has the name.
        SmComponent local = (SmComponent) getComponent(qname, component);
        if (local != null) {
            return local;
        }
        if (delegate != null) {
            return delegate.getComponent(component, qname);
        }
        return null;
    }

    public void accept(SmVisitor visitor) throws SmException {
        for (Iterator i = getFragments(); i.hasNext();) {
            // Each fragment is cast to SmNamespace, so a fragment of any other kind throws
            // ClassCastException.
            SmNamespace namespace = (SmNamespace) i.next();
            namespace.accept(visitor);
        }
    }
}
