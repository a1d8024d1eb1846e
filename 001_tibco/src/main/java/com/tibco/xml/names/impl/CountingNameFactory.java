/*
 * Wraps a delegate factory, counts every makeName call and canonicalizes the results, so equal
 * names come back as one shared instance. getCallCount minus getUniqueCount gives the number of
 * requests that produced a name already seen.
 */
package com.tibco.xml.names.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.names.NameFactory;

import java.util.HashMap;
import java.util.Map;

public class CountingNameFactory implements NameFactory {
    public CountingNameFactory(NameFactory delegate) {
        this.delegate = delegate;
        uniqueNames = new HashMap();
        callCount = 0;
    }
    public CountingNameFactory() {
        this(SimpleNameFactory.getInstance());
    }
    
    public ExpandedName makeName(String namespace, String localPart) {
        callCount++;
        ExpandedName name = delegate.makeName(namespace, localPart);
        return intern(name);
    }

    public ExpandedName makeName(String localName) {
        callCount++;
        ExpandedName name = delegate.makeName(localName);
        return intern(name);
    }

    /**
     * Replaces name with canonical representation.
     */
    private ExpandedName intern(ExpandedName name) {
        // uniqueNames maps each name to itself. An equals-based lookup therefore finds the first
        // instance seen, and a later equal name from the delegate is dropped in favour of that
        // first instance.
        ExpandedName i = (ExpandedName) uniqueNames.get(name);
        if (i == null) {
            uniqueNames.put(name, name);
            return name;
        }
        return i;
    }

    public int getCallCount() {
        return callCount;
    }

    public int getUniqueCount() {
        return uniqueNames.size();
    }

    private final NameFactory delegate;
    private final Map uniqueNames;
    private int callCount;
}
