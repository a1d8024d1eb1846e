/*
 * Stores metadata values for a fixed list of four attribute names. setAttribute ignores other
 * names and getAttribute returns null for them, so only listed names ever reach the map. Names are
 * compared exactly, including case.
 */
package com.tibco.io.uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class URISimpleMetaData implements URIMetaData {
  /**
   * Each instance holds its own values.
   */
  private final Map attributes = Collections.synchronizedMap(new HashMap());

  public void setAttribute(String name, Object value) {
    if (!isKnownAttribute(name)) {
      return;
    }
    attributes.put(name, value);
  }

  public Object getAttribute(String name) {
    if (!isKnownAttribute(name)) {
      return null;
    }
    return attributes.get(name);
  }

  public String[] getAttributeList() {
    // Builds a new array on each call, so callers can change it without touching the known set.
    return new String[] {
        "#DOC_DESCRIPTION#{F3F64EA2-3C7D-11d4-BEE1-000102254407}",
        "#DOC_NAMESPACE#{F3F64EA0-3C7D-11d4-BEE1-000102254407}",
        "#SCHEMA_TYPE#{F3F64EA1-3C7D-11d4-BEE1-000102254407}",
        "#SCHEMA_OBJECT#{F3F64EA3-3C7D-11d4-BEE1-000102254407}"};
  }

  /**
   * A null name throws NullPointerException, since equals is called on it.
   */
  private boolean isKnownAttribute(String name) {
    String[] attributes = getAttributeList();
    for (int i = 0; i < attributes.length; i++) {
      if (name.equals(attributes[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Protected, so instances come from this package or subclasses, as in
   * URISchemeAdapter.simpleMeta.
   */
  protected URISimpleMetaData() {
  }
}
