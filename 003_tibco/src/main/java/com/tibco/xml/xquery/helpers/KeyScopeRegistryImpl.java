/*
 * Gives each key context a positive integer id and indexes contexts that come with a source
 * document URI by that URI and by their root node. Later lookups by URI or node can then find
 * them.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlTreeNode;

import java.util.HashMap;

final class KeyScopeRegistryImpl implements KeyContextRegistry {
    private HashMap namesToScopes = new HashMap();
    
    private HashMap/* XmlTreeNode -> KeyContext */ nodesToScopes = new HashMap(); 
    private HashMap/* KeyContext -> Integer */ scopesToIds = new HashMap();
    
    private int counter;
    
    public KeyScopeRegistryImpl() {
        counter = 0;
    }
    
    public int addContext(String uriOfSourceDoc, KeyContext scope) {
        Integer id = (Integer)scopesToIds.get(scope);
        // Registering the same context again returns its first id and does not index it under a
        // new URI.
        if (id != null) return id.intValue(); 
        if (uriOfSourceDoc != null) {
            namesToScopes.put(uriOfSourceDoc, scope);
            nodesToScopes.put(scope.getRootNode(), scope);
        }
        // The counter is pre-incremented, so ids start at 1; getId returns -1 for a context never
        // registered.
        scopesToIds.put(scope, new Integer(++counter));
        return counter;
    }

    public int getId(KeyContext scope) {
        Integer id = (Integer)scopesToIds.get(scope);
        if (id != null) return id.intValue();
        return -1;
    }
    
    public KeyContext getContext(String uriOfSourceDoc) {
        return (KeyContext)namesToScopes.get(uriOfSourceDoc);        
    }

    public KeyContext getContextForNode(XmlTreeNode node) {
        return (KeyContext)nodesToScopes.get(node);        
    }
}
