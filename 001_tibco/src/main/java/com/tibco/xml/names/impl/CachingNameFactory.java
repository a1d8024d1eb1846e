/*
 * Memoizes names from a delegate factory, so repeated requests for the same strings return the
 * same instance. Namespaced names are kept in a two-level map keyed first by namespace and then by
 * local name. No-namespace names share a flat map with the single-argument overload. reset empties
 * both maps and does not reset the delegate. Both maps are plain HashMaps with no locking, so an
 * instance shared between threads needs outside synchronization.
 */
package com.tibco.xml.names.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.names.ResettableNameFactory;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;
import java.util.Map;

public class CachingNameFactory implements ResettableNameFactory {
    public CachingNameFactory(ResettableNameFactory delegate) {
        this.delegate = delegate;
    }
    
    public ExpandedName makeName(String namespace, String localName) {
        // A namespace that NoNamespace reports as absent goes to the flat cache. Such a request
        // therefore returns the same instance as makeName(localName).
        if (NoNamespace.isNoNamespaceURI(namespace)) {
            return makeName(localName);
        }
        Map innerMap = (Map) namespaceCache.get(namespace);
        if (innerMap == null) {
            innerMap = new HashMap();
            namespaceCache.put(namespace, innerMap);
        }
        ExpandedName name = (ExpandedName)innerMap.get(localName);
        if (name == null) {
            name = delegate.makeName(namespace, localName);
            innerMap.put(localName, name); 
        }
        return name;
    }

    public ExpandedName makeName(String name) {
        ExpandedName answer = (ExpandedName) nameCache.get(name); 
        if (answer == null) {
            answer = delegate.makeName(name);
            nameCache.put(name, answer);
        }
        return answer;
    }

    public void reset() {
        namespaceCache.clear();
        nameCache.clear();
    }

    private final ResettableNameFactory delegate;
    /** String --> InnerMap. InnerMap keys are strings, values are names. */
    private final Map namespaceCache = new HashMap();
    private final Map nameCache = new HashMap();
}
