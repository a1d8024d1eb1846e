/*
 * A compiled type that exposes the facet validator used to check its text and values.
 */
package com.tibco.xml.validation.model;

public interface VmType
{
    public VmTypeFacetValidator getFacetValidator();
}
