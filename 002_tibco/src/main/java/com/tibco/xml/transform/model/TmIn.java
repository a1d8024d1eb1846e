package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:in> declaration.
 * 
 */
public interface TmIn extends TmHasTemplateBody, TmMarkup {
}
