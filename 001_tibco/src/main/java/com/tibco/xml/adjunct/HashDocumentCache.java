package com.tibco.xml.adjunct;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 *  A simple cache for adjunct documents by type URI. The cache has no
 *  size limit and only drops documents when it is cleared.
 */
class HashDocumentCache implements DocumentCache {

  /**
   * Maps type URI to Document. HashMap accepts a null key and null documents, and does no locking,
   * so shared use needs outside synchronization.
   */
  private HashMap documents = new HashMap();

  /**
   *  Clear the cache.
   */
  public void clear() {

    documents.clear();

  } /* clear */


  /**
   *  Check if the cache has an adjunct document for the given type URI.
   */
  public boolean hasDocument(String typeURI) {

    // True even for a URI stored with a null document, which getDocument cannot tell apart from a
    // missing one.
    return documents.containsKey(typeURI);

  } /* hasDocument */


  /**
   *  Put a new document in the cache.
   */
  public void putDocument(String typeURI, Document doc) {

    // Replaces any document already stored under the same URI.
    documents.put(typeURI, doc);

  } /* putDocument */


  /**
   *  Get an adjunct document for given type URI.
   */
  public Document getDocument(String typeURI) {

    return (Document) documents.get(typeURI);

  } /* getDocument */

}
