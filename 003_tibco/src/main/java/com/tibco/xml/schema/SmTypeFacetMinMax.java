/*
 * Exposes a compiled facet's bound as a single atomic value.
 */
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.XmlAtomicValue;

public interface SmTypeFacetMinMax extends SmTypeFacetCompiled {

    public XmlAtomicValue getMinMax();
}
