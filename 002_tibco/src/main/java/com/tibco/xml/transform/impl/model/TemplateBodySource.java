package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmInsideTemplateBody;

/**
 * A source for a template-body.
 */
public interface TemplateBodySource
{
    /**
     * Returns the body items as an array.
     */
    public TmInsideTemplateBody[] toArray();
}
