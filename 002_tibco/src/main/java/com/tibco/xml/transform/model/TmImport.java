package com.tibco.xml.transform.model;

/**
 * Model of an <xsl:import> element.
 * 
 */
public interface TmImport extends TmModuleRef {
}
