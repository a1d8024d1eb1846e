package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlResolver;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * The abstract TM wrapper for an XSL module; either an LRE or an "xsl:transform"
 * element.
 * 
 */
public interface TmModule extends TmHasOutputProperties, TmNode {
	/**
	 * The xsl:stylesheet/transform element
	 */
	TmTransform getTransform();

	/**
	 * A module holds a transform or an LRE as its root; TmInspector checks the transform first and
	 * throws a RuntimeException when neither is set.
	 */
	void setTransform(TmTransform transform);

	/**
	 * The literal result element as stylesheet
	 */
	TmLiteralResultElement getLRE();

	/**
	 * When both roots are set, TmInspector inspects only the transform and ignores this LRE.
	 */
	void setLRE(TmLiteralResultElement lre);

	/**
	 * Return the xsl load configuration
	 */
	XmlNodeTest getLoadConfig();

	/**
	 * Expand all include/import refs in this module.
	 * @param rr resolves SystemID's into TreeNodes
	 * @throws IOException if there is an error in getting doc
	 */
	void expandModuleRefs(XmlResolver rr) throws IOException, SAXException;

	/**
	 * Getter for this module's parent ref.
	 */
	TmModuleRef getParentTmModuleRef();

	/**
	 * Setter for this module's parent ref element.
	 * @param parentRef the reference to this module
	 */
	void setParentTmModuleRef(TmModuleRef parentRef);

	/**
	 * Getter for this module's precedence number
	 * @return see setPrecedence
	 */
	int getPrecedence();

	/**
	 * Setter for this module's precedence number
	 * @param precedence the precedence number to set.
	 */
	void setPrecedence(int precedence);
	
	/**
	 * Getter for the import/include flag.
	 */
	boolean getWasIncluded();
	
	/**
	 * Setter for the import/include flag.
	 * @param wasIncluded the value to set
	 */
	void setWasIncluded(boolean wasIncluded);

	/**
	 * Return this module systemId getter
	 */
	String getSystemId();
}
