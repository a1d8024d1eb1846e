package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;

/*
 An entity declaration of a parameter entity with an external resource
 */

public class ExternalPEDeclaration extends ParameterEntityDeclaration {
  public ExternalPEDeclaration(String eName, String publicID, URI systemID) {
    super(eName, publicID, systemID);
  }

  /**
   * Keeps true here so getSource writes the "% " marker.
   */
  public boolean isPE() {
    return true;
  }
}
