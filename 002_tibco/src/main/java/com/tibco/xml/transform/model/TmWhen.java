package com.tibco.xml.transform.model;

/**
 * This interface corresponds to the W3C XML Schema complex type TmWhen.
 */
public interface TmWhen
    extends
        TmHasTemplateBody,
        TmHasTestAttribute,
        TmMarkup
{
}
