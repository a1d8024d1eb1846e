package com.tibco.xml.data.impl;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * A Data class that in a stack structure stores the current hierarchical state
 * of a writer, to allow for the closing of the correct tag at the correct time.
 */
class ElementFrame {

  /**
   * Link to the enclosing element. It is null only for the bottom frame.
   */
  ElementFrame parent;
  private ExpandedName cachedName;
  String qualifiedName; // "prefix:local"
  String namespaceUri;
  String localName;

  /**
   * Builds the name lazily when it was not supplied.
   * 
   * @return an ExpandedName object representing the current element.
   */
  public ExpandedName getExpandedName() {
    // Elements opened by namespace and local name pass a null name. It is built on first request
    // and then cached.
    if (cachedName == null) {
      cachedName = com.tibco.xml.data.primitive.ExpandedName.makeName(namespaceUri,
          localName);
    }
    return cachedName;
  }
  
  public ElementFrame(ElementFrame parent, ExpandedName name, String namespaceUri, String localName, String qualifiedName) {
    this.parent = parent;
    // The bottom frame gets null for every field.
    cachedName = name;
    this.namespaceUri=namespaceUri;
    this.localName=localName;
    this.qualifiedName = qualifiedName;
  }
}
