/*
 * Base for facets that check typed values: it marks itself as a value facet rather than a lexical
 * one, and throws UnsupportedOperationException for getValue and for validating a lexical string.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSchema;

abstract class ValueFacet extends TypeFacet {
  public ValueFacet(ExpandedName expName, boolean isFixed, SmSchema schema) {
    super(expName, isFixed, schema);
  }

  public String getValue() {
    throw new UnsupportedOperationException();
  }

  public boolean isLexicalFacet() {
    return false;
  }

  public boolean isValueFacet() {
    return true;
  }

  public boolean isFacetValid(String lexicalValue) {
    throw new UnsupportedOperationException();
  }
}
