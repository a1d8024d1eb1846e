package com.tibco.xml.transform.model;

/**
 * This interface corresponds to the W3C XML Schema complex type TmValueOf.
 */
public interface TmValueOf
    extends
        TmExpr,
        TmHasDisableOutputEscapingAttribute,
        TmHasSelectAttribute,
        TmHasTemplateBody,
        TmInstruction
{
    /**
     * Return the TmAVT object.
     */
    public TmAVT getSeparator();

    /**
     * Set the TmAVT object.
     */
    public void setSeparator(TmAVT value);
}
