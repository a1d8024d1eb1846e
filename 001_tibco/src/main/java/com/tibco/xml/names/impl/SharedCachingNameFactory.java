/*
 * Keeps one process-wide cache of names, built directly with ExpandedName.makeName, behind the
 * singleton returned by getInstance. Namespaced names live in a two-level map keyed first by
 * namespace and then by local name, and no-namespace names use a flat map. Every public method is
 * synchronized on the instance, so threads share the cached names. reset clears both maps for all
 * users at once.
 */
package com.tibco.xml.names.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.names.ResettableNameFactory;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;
import java.util.Map;

public class SharedCachingNameFactory implements ResettableNameFactory {

    public static ResettableNameFactory getInstance() {
        return INSTANCE;
    }
    
    public synchronized ExpandedName makeName(String namespace, String localName) {
        if (NoNamespace.isNoNamespaceURI(namespace)) {
            // Calling the other synchronized overload from here works because the monitor is
            // re-entrant for the thread that already holds it.
            return makeName(localName);
        }
        Map innerMap = (Map) namespaceCache.get(namespace);
        if (innerMap == null) {
            innerMap = new HashMap();
            namespaceCache.put(namespace, innerMap);
        }
        ExpandedName name = (ExpandedName)innerMap.get(localName);
        if (name == null) {
            name = ExpandedName.makeName(namespace, localName);
            innerMap.put(localName, name); 
        }
        return name;
    }

    public synchronized ExpandedName makeName(String name) {
        ExpandedName answer = (ExpandedName) nameCache.get(name); 
        if (answer == null) {
            answer = ExpandedName.makeName(name);
            nameCache.put(name, answer);
        }
        return answer;
    }

    public synchronized void reset() {
        namespaceCache.clear();
        nameCache.clear();
    }

    private static final ResettableNameFactory INSTANCE = new SharedCachingNameFactory();
    
    /** String --> InnerMap. InnerMap keys are strings, values are names. */
    private final Map namespaceCache = new HashMap();
    private final Map nameCache = new HashMap();

    private SharedCachingNameFactory() {
    }
    

}
