package com.tibco.xml.adjunct;

import org.w3c.dom.Document;

/**
 *   An interface to cache adjunct documents by type. 
 */
public interface DocumentCache {
  
  /**
   * Names are whatever keys callers choose; HashDocumentCache uses type URIs.
   */
  public void clear();
  public boolean hasDocument(String name);
  public void putDocument(String name, Document doc);
  public Document getDocument(String name);

}
