/*
 * Marks an entity declaration as a parameter entity and passes its source URI to the base.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;

public class ParameterEntityDecl extends AbstractDtdEntity {

  @Override
  public boolean isParameter() {
    return true;
  }

  public ParameterEntityDecl(String i_name, String i_value, URI i_URI) {
    super(i_name, i_value, i_URI);
  }

}
