package com.tibco.xml.transform.model;

/**
 * The TM wrapper for
 * <samp>
 *    xsl:namespace-alias
 * </samp>
 * 
 */
public interface TmNamespaceAlias extends TmDeclarationElement {
	/**
	 * Holds the two namespace URIs of the alias: the literal one and its target.
	 */
	String getLiteralNamespaceURI();

	void setLiteralNamespaceURI(String literal);

	String getTargetNamespaceURI();

	void setTargetNamespaceURI(String target);
}
