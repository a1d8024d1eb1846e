package com.tibco.xml.transform.model;

/**
 * The TM wrapper for <samp>xsl:script</samp>
 * 
 */
public interface TmScript extends TmDeclarationElement {

}
