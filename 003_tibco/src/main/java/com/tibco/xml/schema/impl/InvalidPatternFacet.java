package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

/**
 * <code>InvalidPatternFacet</code> is a pattern facet with value of an
 * invalid regex pattern. To the caller this behaves similar to a PatternFacet
 * except that all data is valid, but an error has been registered.
 *
 */
class InvalidPatternFacet
    extends PatternFacet {

    /**
     * Construct an <code>InvalidPatternFacet</code>.
     */
    public InvalidPatternFacet(ExpandedName name,
                               String value,
                               SmSchema schema,
                               String msg,
                               int line,
                               int column) {
        // No compiled pattern exists, so null is passed and both isFacetValid overloads are
        // overridden.
        super(name, value, null, schema);
        // The error carries the pattern text and the supplied message, at the given line and
        // column.
        addError(TnsErrorSeverity.ERROR,
                 "com.tibco.xml.schema.messages.SchemaErrors",
                 "dt-regex",
                 new Object[] {
                 value,
                 msg
                 },
                 line,
                 column);
    }

    /**
     * Always valid, since the pattern itself is invalid.
     */
    public boolean isFacetValid(XmlTypedValue value) {
        return true;
    }

    /**
     * Lexical checks pass too, since there is no pattern to match against.
     */
    public boolean isFacetValid(String str) {
        return true;
    }

    public String getIdentifier() {
        return "pattern facet";
    }

}
