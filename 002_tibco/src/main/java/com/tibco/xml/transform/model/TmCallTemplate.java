package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:call-template> element.
 * 
 */
public interface TmCallTemplate extends TmExpr, TmHasNameAttribute, TmHasWithParamElements, TmInstruction {
    /**
     * Declared directly because this interface does not extend TmHasTemplateBody.
     */
    void normalize();
}
