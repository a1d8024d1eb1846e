package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:decimal-format> element.
 * 
 */
public interface TmDecimalFormat extends TmDeclarationElement {
}
