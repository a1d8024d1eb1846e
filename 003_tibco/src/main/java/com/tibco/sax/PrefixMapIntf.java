package com.tibco.sax;

import com.tibco.xml.data.primitive.MutableNamespaceContext;

import java.util.Iterator;

/**
* A mutable namespace context which can be copied.
*/
public interface 
PrefixMapIntf
  extends MutableNamespaceContext
{
  /** get prefixes defined in the current context */
  public Iterator
  getLocalPrefixes
    (
    );
  
  /**
   * Returns a copy of this context. PrefixMap builds it with its copy constructor.
   */
  public PrefixMapIntf 
  copy
    (
    );
}
