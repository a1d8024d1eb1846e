/*
 * Setters shared by elements and attributes: their type, their default or fixed value, and a
 * lexical context made of a namespace context and a default lexical form.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableDataComponent extends MutableComponent, SmDataComponent {
    void setDefaultValue(String defaultValue);
    void setFixedValue(String fixedValue);
    void setLexicalContext(NamespaceContext context, String defaultLexicalForm);
    void setType(SmType type);
}
