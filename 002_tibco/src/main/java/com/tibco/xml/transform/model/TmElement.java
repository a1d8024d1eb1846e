/*
 * Exposes the name and namespace of an xsl:element node as compiled attribute value templates.
 */
package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:element> element.
 * 
 */
public interface TmElement extends TmExpr, TmHasTemplateBody, TmHasUseAttributeSetsAttribute, TmInstruction {
    TmAVT getName();
    void setName(TmAVT value);
    TmAVT getNamespace();
    void setNamespace(TmAVT value);
}
