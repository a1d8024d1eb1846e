/*
 * Prefix map over DefaultNamespaceContext using its quiet lookups; copy builds a new PrefixMap
 * from this one through the copy constructor.
 */
package com.tibco.sax;

import com.tibco.xml.data.primitive.DefaultNamespaceContext;

public class PrefixMap extends DefaultNamespaceContext implements PrefixMapIntf
{
  public PrefixMap() {}
  public PrefixMap(PrefixMap other) { super(other); }
  
  public String get(String prefix) {
    return getNamespaceQuiet(prefix);
  }
  
  public String getPrefix(String namespace) {
    return getPrefixQuiet(namespace);
  }
  
  public PrefixMapIntf copy() {
    return new PrefixMap(this);
  }
}
