/*
 * Common base of the schema facets. It stores the facet's name, owning schema and fixed flag,
 * reports component type 8 to callers, and hands itself to visitors through visitTypeFacet. It
 * also shortens its identifier to the last dot-separated segment.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacetCompiled;
import com.tibco.xml.schema.SmVisitor;

abstract class AbstractTypeFacet extends DefaultNamedComponent implements
        SmTypeFacetCompiled {

    private final boolean fixed;

    public AbstractTypeFacet(ExpandedName name, boolean fixed, SmSchema schema) {
        super(name);
        setSchema(schema);
        this.fixed = fixed;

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
     * Example: "a.b.length" becomes "length". An identifier without a dot is returned whole,
     * because lastIndexOf gives -1 and the substring then starts at 0.
     */
    public String getIdentifier() {
        // Just want local name
        String result = super.getIdentifier();
        return result.substring(result.lastIndexOf('.') + 1);
    }

    public void assumeNamespace(String nsuri) {
        // DONT do anything: just ignore this as it shouldn't be set on a facet
    }
    
}
