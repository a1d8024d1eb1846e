/*
 * Wraps a schema type and builds its LegacyVmTypeFacetValidator once, at construction, so every
 * getFacetValidator call returns that same validator.
 */
package com.tibco.xml.validation.model.legacy;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.model.VmType;
import com.tibco.xml.validation.model.VmTypeFacetValidator;

public class LegacyVmType implements VmType
{
    private SmType type;
    private LegacyVmTypeFacetValidator facetValidator;

    public LegacyVmType(SmType type)
    {
        this.type = type;
        this.facetValidator = new LegacyVmTypeFacetValidator(type);
    }

    public VmTypeFacetValidator getFacetValidator()
    {
        return facetValidator;
    }
}
