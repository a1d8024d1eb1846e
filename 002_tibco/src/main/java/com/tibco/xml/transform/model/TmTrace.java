/*
 * Instruction node combining expression and template-body behaviour.
 */
package com.tibco.xml.transform.model;

public interface TmTrace extends
        TmExpr,
        TmHasTemplateBody,
        TmInstruction
{
}
