/*
 * Builds an enumeration facet whose member values may have failed to resolve, and records one
 * schema error for each failure while it is being constructed. The error array and the position
 * array run in parallel: entry i of resolutionErr pairs with entry i of resolutionRef. Validation
 * then accepts every value, so resolution problems show up only through the recorded errors.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.exceptions.LocaleIndependentException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

/**
 * Enumeration facet that registers an error for each value that failed to resolve.
 *
 */
class EnumerationFacet2
    extends EnumerationFacet {

    /**
     * Construct a <code>EnumerationFacet2</code>.
     */
    public EnumerationFacet2(ExpandedName name,
                             XmlTypedValue[] val,
                             SmComponent[] comp,
                             Exception[] resolutionErr,
                             DesignTime[] resolutionRef,
                             SmSchema schema) {
        super(name, val, comp, schema);
        // resolutionRef is indexed at each position that holds an error, so it must be at least
        // that long. A null entry means that value resolved, and it produces no error.
        for (int i = 0; i < resolutionErr.length; i++) {
            Exception ex = resolutionErr[i];
            if (ex == null) {
                continue;
            }
            DesignTime d = resolutionRef[i];
            // With no DesignTime for the entry, line and column both fall back to -1.
            int line = (d != null)
                       ? d.getLineNumber()
                       : -1;
            int column = (d != null)
                         ? d.getColumnNumber()
                         : -1;
            // A LocaleIndependentException is passed in as the object itself; any other exception
            // contributes only its localized message text.
            Object ld = (ex instanceof LocaleIndependentException)
                        ? (Object) ex
                        : ex.getLocalizedMessage();
            // Registers under key dt-facet with the facet's local name, then the detail, as
            // arguments. For example, two failures among three values give two errors.
            addError(TnsErrorSeverity.ERROR,
                     "com.tibco.xml.schema.messages.SchemaErrors",
                     "dt-facet",
                     new Object[] {
                     name.getLocalName(),
                     ld
                     },
                     line,
                     column);
        }
    }
    
    /**
     * Every value passes whatever it holds; the constructor's errors are the only report of bad
     * members.
     */
    public boolean isFacetValid(XmlTypedValue X) {
    	return true;
    }

    public String getIdentifier() {
        return "enumeration facet";
    }

}
