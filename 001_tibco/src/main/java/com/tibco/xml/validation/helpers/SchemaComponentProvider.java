/*
 * Looks up schema types, elements and attributes by expanded name through a SchemaModelProvider.
 * Each lookup fetches the namespace for the name's URI, asks it for a component by local name, and
 * returns null when that namespace is unknown.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;

class SchemaComponentProvider
  implements
    SmComponentProvider
{
  public SmType getType(ExpandedName name) {
    SmNamespace namespace =
      schemaModelProvider.getSchema(name.getNamespaceURI());
    if (namespace != null) {
      // The result is cast to SmType, so the namespace must return a type or null for code 0 and
      // this local name.
      return (SmType) namespace.getComponent(
        0,
        name.getLocalName()
        );
    }
    return null;
  }

  public SmElement getElement(ExpandedName name) {
    SmNamespace namespace =
      schemaModelProvider.getSchema(name.getNamespaceURI());
    if (namespace != null) {
      return (SmElement) namespace.getComponent(
        1,
        name.getLocalName()
        );
    }
    return null;
  }

  public SmAttribute getAttribute(ExpandedName name) {
    SmNamespace namespace =
      schemaModelProvider.getSchema(name.getNamespaceURI());
    if (namespace != null) {
      return (SmAttribute) namespace.getComponent(
        2,
        name.getLocalName()
        );
    }
    return null;
  }

  public SchemaComponentProvider(SchemaModelProvider schemaModelProvider) {
    this.schemaModelProvider = schemaModelProvider;
  }

  private SchemaModelProvider schemaModelProvider;
}
