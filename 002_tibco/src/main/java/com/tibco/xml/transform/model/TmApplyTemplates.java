package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:apply-templates> element.
 * 
 */
public interface TmApplyTemplates extends TmExpr, TmHasModeAttribute, TmHasSelectAttribute, TmHasSortElements, TmHasWithParamElements, TmInstruction {
    /**
     * Declared directly because this interface does not extend TmHasTemplateBody.
     */
    void normalize();
}
