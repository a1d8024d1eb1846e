/*
 * Declares a store of DOM documents keyed by name, with lookup, insert, membership test and clear.
 */
package com.tibco.xml.xvalidate;

import org.w3c.dom.Document;

public interface DocumentMap {
  
  public void clear();
  
  public boolean containsKey(String name);
  
  public void put(String name,Document document);
  
  public Document get(String name);

}
