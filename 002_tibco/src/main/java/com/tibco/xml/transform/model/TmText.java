package com.tibco.xml.transform.model;

/**
 * This interface corresponds to the W3C XML Schema complex type TmText.
 */
public interface TmText
    extends
        TmExpr,
        TmHasDisableOutputEscapingAttribute,
        TmHasTemplateBody,
        TmInstruction
{
}
