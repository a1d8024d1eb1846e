package com.tibco.xml.tns.cache;

/**
 * A document store which populates itself on demand.
 */
public interface LazyTnsDocumentStore extends TnsDocumentStore, TnsDocumentChangeManager {
}
