package com.tibco.xml.transform.model;

/**
 * The TM wrapper for the xsl:param element.
 * 
 */
public interface TmParam extends TmDeclarationElement, TmHasNameAttribute,
		TmHasSuppliedValue, TmHasTypeAttribute {

}
