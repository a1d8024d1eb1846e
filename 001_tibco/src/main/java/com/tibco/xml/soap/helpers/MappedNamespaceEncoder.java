/*
 * Resolves a namespace URI to a prefix by scanning a map from prefix to namespace. The field
 * refers to the caller's map itself, so later changes to that map affect later lookups.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;

import java.util.Iterator;
import java.util.Map;

public class MappedNamespaceEncoder implements NamespaceToPrefixResolver {

    protected Map m_prefixNamespaceMap; // Note that Map<String prefix, String namespace>
    
    public MappedNamespaceEncoder(Map aNamespaceMap){
        m_prefixNamespaceMap = aNamespaceMap;
    }    
    
    public String getPrefixForNamespaceURI(String aNamespaceURI)
            throws NamespaceNotFoundException {
        
        // The scan is linear. A null URI matches a null map value, and when several prefixes map
        // to the same URI, the one returned depends on the map's iteration order.
        Iterator itr = m_prefixNamespaceMap.keySet().iterator();
        while (itr.hasNext()) {
            String prefix = (String)itr.next();
            String namespace = (String)m_prefixNamespaceMap.get(prefix);
            if ((namespace==null && aNamespaceURI==null) ||
                    (namespace!=null && namespace.equals(aNamespaceURI)))
                return prefix;
        }
       // Thrown when no prefix maps to the URI.
       throw new NamespaceNotFoundException(aNamespaceURI);
    }

}
