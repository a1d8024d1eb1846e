/*
 * Holds a single duration value and exposes it as the typed value and, through castAsString, as
 * both the value and the string form. It classes itself as neither a lexical nor a value facet.
 * Its validation and restriction methods throw instead of answering.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

class DurationFacet extends TypeFacet {
  private final XsDuration duration;

  public DurationFacet(ExpandedName expName, XsDuration d, boolean isFixed, SmSchema schema) {
    super(expName, isFixed, schema);
    this.duration = d;
  }

  public String getValue() {
    return duration.castAsString();
  }

  public String getStringValue() {
    return duration.castAsString();
  }

  public XmlTypedValue getTypedValue() {
    return duration;
  }

  public boolean isLexicalFacet() {
    return false;
  }

  public boolean isValueFacet() {
    return false;
  }

  public boolean isFacetValid(String lexicalValue) {
    throw new RuntimeException();
  }

  public boolean isFacetValid(XmlTypedValue value) {
    throw new RuntimeException();
  }

  public boolean isValidRestriction(SmTypeFacet facet) {
    throw new UnsupportedOperationException("TODO");
  }
}
