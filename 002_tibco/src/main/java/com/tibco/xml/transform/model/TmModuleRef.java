package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.XmlResolver;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * The reference to another TM module.
 * 
 */
public interface TmModuleRef extends TmDeclarationElement, TmHasHRefAttribute {
	/**
	 * @return true if this is xsl:import, otherwise it is assumed to be
	 * xsl:include.
	 */
	boolean isImport();

	/**
	 * Gets the toplevel TM referenced by this ref element.
	 * @param precedence the precedence of the referenced module
	 */
	TmModule getReferencedTmModule(int precedence, XmlResolver resolver) throws IOException, SAXException;
}
