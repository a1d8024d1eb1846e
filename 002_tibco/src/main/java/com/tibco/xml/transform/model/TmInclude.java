package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:include> element.
 * 
 */
public interface TmInclude extends TmModuleRef {
}
