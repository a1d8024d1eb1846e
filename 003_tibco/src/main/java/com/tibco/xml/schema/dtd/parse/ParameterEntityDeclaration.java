package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;

/*
 Every parameter entity declaration should inherit from this class
 */

public abstract class ParameterEntityDeclaration extends EntityDeclaration {
  public ParameterEntityDeclaration(String name, String publicID, URI systemID) {
    super(name, publicID, systemID);
  }

  public ParameterEntityDeclaration(String name, String value) {
    super(name, value);
  }

  /**
   * Every parameter entity reports true, so getSource emits "<!ENTITY % name".
   */
  public boolean isPE() {
    return true;
  }
}
