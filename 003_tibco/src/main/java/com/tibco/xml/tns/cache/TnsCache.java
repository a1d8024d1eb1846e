package com.tibco.xml.tns.cache;

import com.tibco.xml.tns.TargetNamespaceProvider;

/**
 * A cache of TNS documents based on their locations.
 * This also provides functions to allow people to get a view
 * of all or a subset of documents as a single TNS,
 * and the dependencies between components etc.
 * <p>
 * There is not even a hint that components defined within a TNS will
 * even be retained after a flush, although they will generally
 * be retained for any unaffected documents.
 */
public interface TnsCache extends TargetNamespaceProvider,
        TnsDependencyProvider,
        TnsDocumentStore {
    
    /**
     * TargetNamespaceCache.resolveAndCheck calls this before resolving fragments, so every
     * namespace, document or location query first applies earlier document updates.
     */
    public void processChanges();

}
