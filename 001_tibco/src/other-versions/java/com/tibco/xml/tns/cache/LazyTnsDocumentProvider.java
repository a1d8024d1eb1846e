package com.tibco.xml.tns.cache;

/**
 * A document provider which populates itself on demand.
 */
public interface LazyTnsDocumentProvider extends TnsDocumentProvider, TnsDocumentChangeManager {
}
