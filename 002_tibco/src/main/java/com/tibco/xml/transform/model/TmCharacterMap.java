package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:character-map> element.
 * 
 */
public interface TmCharacterMap extends TmDeclarationElement {
}
