package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:attribute-set> element.
 * 
 */
public interface TmAttributeSet extends TmDeclarationElement, TmExpr, TmHasNameAttribute, TmHasTemplateBody, TmHasUseAttributeSetsAttribute {
}
