package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.xml.util.XSDWriter;

import java.util.Map;

/**
 * Decides when to emit an import statement, and where the imported schema is located.
 */
public class ImportResolver implements XSDWriter.DeclareImports {

  private Map locations;
  private boolean includeAeNamespace;

  /**
   * The ae2xsd namespace is imported only when includeAeNamespace is set; every other namespace is
   * always declared.
   */
  public boolean declareImport(String namespace) {
    if ("http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(namespace)) {
      return includeAeNamespace;
    }
    return true;
  }

  public String getLocation(String namespace) {
    // Returns null when no location is mapped for the namespace.
    return (String) locations.get(namespace);
  }

  public ImportResolver(Map locations, boolean includeAeNamespace) {
    this.locations = locations;
    this.includeAeNamespace = includeAeNamespace;
  }
}
