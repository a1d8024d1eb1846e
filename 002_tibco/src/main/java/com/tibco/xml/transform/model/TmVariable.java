package com.tibco.xml.transform.model;

/**
 * This interface corresponds to the W3C XML Schema complex type TmVariable.
 */
public interface TmVariable
    extends
        TmDeclarationElement,
        TmHasNameAttribute,
        TmHasSelectAttribute,
        TmHasTemplateBody,
        TmHasTypeAttribute,
        TmInstruction
{
}
