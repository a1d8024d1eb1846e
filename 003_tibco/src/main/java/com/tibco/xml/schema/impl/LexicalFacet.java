/*
 * Base for facets that act on lexical form only: it is never fixed, reports itself as lexical and
 * not value-based, and throws UnsupportedOperationException for typed-value validation.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;

abstract class LexicalFacet extends TypeFacet {
  public LexicalFacet(ExpandedName expName, SmSchema schema) {
    super(expName, false, schema);
  }

  public boolean isLexicalFacet() {
    return true;
  }

  public boolean isValueFacet() {
    return false;
  }

  public boolean isFacetValid(XmlTypedValue value) {
    throw new UnsupportedOperationException();
  }
}
