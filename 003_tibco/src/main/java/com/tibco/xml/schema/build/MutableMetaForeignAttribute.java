/*
 * Holds a foreign attribute of a schema component as a string value, with a namespace context set
 * alongside it.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.schema.SmMetaForeignAttribute;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableMetaForeignAttribute extends MutableComponent, SmMetaForeignAttribute {
    void setNamespaceContext(NamespaceContext namespaceContext);
    void setValue(String value);
}
