/*
 * Keeps a store in step with documents: call add when a document's fragments appear and remove
 * when they go.
 */
package com.tibco.xml.tns.provider;

import com.tibco.xml.tns.parse.TnsDocument;

/**
 * A store that is told when the fragments of a document come and go.
 */
public interface TnsFragmentStore {
    public void addDocumentFragments(TnsDocument document);

    public void removeDocumentFragments(TnsDocument document);
}
