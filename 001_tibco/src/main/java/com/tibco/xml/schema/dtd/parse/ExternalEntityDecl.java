/*
 * Represents an external general entity declaration, keeping its name and identifiers in the
 * shared entity base.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;

/**
 * A general entity declared with an external identifier (PUBLIC or SYSTEM).
 */
public class ExternalEntityDecl extends AbstractDtdEntity {

  /**
   * A general entity, not a parameter one.
   */
  public boolean isParameter() {
    return false;
  }

  public ExternalEntityDecl(String name, String publicId, URI systemId) {
    super(name, publicId, systemId);
  }

}
