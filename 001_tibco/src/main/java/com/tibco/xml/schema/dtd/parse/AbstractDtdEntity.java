/*
 * An entity declaration whose isParameter reports true for every instance; both constructors pass
 * name and value upward, one also a base URI.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;

public abstract class AbstractDtdEntity extends EntityDeclaration {

   public boolean isParameter() {
      return true;
   }

   public AbstractDtdEntity(String name, String value, URI baseUri) {
      super(name, value, baseUri);
   }

   public AbstractDtdEntity(String name, String value) {
      super(name, value);
   }

}
