package com.tibco.xml.schema;

import com.tibco.xml.tns.cache.TnsDocumentChangeManager;

/**
 * The schema-specific version of {@link TnsDocumentChangeManager}.
 */
public interface LazySmNamespaceProvider extends SmNamespaceProvider, TnsDocumentChangeManager {
}
