package com.tibco.xml.ws.wsdl;

import com.tibco.xml.schema.SmSchema;

/**
 * Represents an import statement in a wsdl.
 */
public interface WsImport extends WsComponent
 {
  /**
   * Gets the namespace of the import. 
   * @return the namespace.
   */
  public String getNamespace();
  
  /**
   * Gets the location of the import.
   * @return the location. Null if none
   */
  public String getLocationURI();

  /**
   * Gets the WsWsdl representing the imported document. 
   * @return the imported WSDL, if it can be resolved. Null otherwise.
   */
  public WsWsdl getImportWsdl();

  /**
   * Gets the Schema representing the imported document. 
   * @return the imported schema, if it can be resolved. Null otherwise.
   */
  public SmSchema getImportSchema();
 }
