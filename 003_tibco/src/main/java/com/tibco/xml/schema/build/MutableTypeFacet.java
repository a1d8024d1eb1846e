/*
 * Builds a facet from a string or typed value, a fixed flag, and a lexical context made of a
 * namespace context and a base URI. compile and compileToValue evaluate it against a given base
 * type and may throw SmException.
 */
package com.tibco.xml.schema.build;

import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetCompiled;

/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableTypeFacet extends MutableComponent, SmTypeFacet {
    SmTypeFacetCompiled compile(SmType base) throws SmException;
    XmlTypedValue compileToValue(SmType base) throws SmException;
    void setFixed(boolean fixed);
    void setLexicalContext(NamespaceContext context, String baseUri);
    void setStringValue(String stringValue);
    void setTypedValue(XmlTypedValue value);
}
