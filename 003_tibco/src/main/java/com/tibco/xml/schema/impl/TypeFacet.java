/*
 * Names each facet, attaches it to its schema, stores the fixed flag and sends visitors to
 * visitTypeFacet.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacetCompiled;
import com.tibco.xml.schema.SmVisitor;

abstract class TypeFacet extends DefaultNamedComponent implements
    SmTypeFacetCompiled {
  private final boolean fixed;

  public TypeFacet(ExpandedName expName, boolean isFixed, SmSchema schema) {
    super(expName);
    setSchema(schema);
    fixed = isFixed;
  }

  public int getComponentType() {
    return 8;
  }

  public void accept(SmVisitor visitor) throws SmException {
    visitor.visitTypeFacet(this);
  }

  public boolean isFixed() {
    return fixed;
  }

  /**
   * Keeps only the text after the last dot, so a.b.length becomes length. An identifier with no
   * dot comes back whole, because lastIndexOf gives -1.
   */
  public String getIdentifier() {
    String id = super.getIdentifier();
    int i = id.lastIndexOf('.');
    return id.substring(i + 1);
  }

  public void assumeNamespace(String ns) {
    //noop
  }
}
