package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.ExpandedName;

import java.math.BigDecimal;

/**
 * The base interface for the model.
 *
 */
public interface TmNode {

	/**
	 * XML name of this node; TmInspector labels its output by class name, not by this.
	 */
	ExpandedName getXmlName();

    /**
     * @return may be null
     */
	TmNode getParent();

	
	/**
	 * Gets the TmModule that contains this TmNode.
	 */
	TmModule getContainingTmModule();

    /**
     * Gets the principal TmModule this node belongs to.
     */
    TmModule getPrincipalTmModule();


    /**
	 * Add a child model object to this.
     * @param infoItemSet Single info item to append.
	 */
	void addChild(TmNode infoItemSet) throws UnsupportedOperationException;

	boolean hasChildren();

	/**
	 * Children as an array; TmNormalSupport builds let nodes through addChild, appending the body
	 * container before the tail.
	 */
	TmNode[] getChildren();

	/**
	 * Obtain a version for an arbitrary TmNode.
	 */
	BigDecimal getTmVersion();

	/**
	 * Sets a version for a TmNode.
	 * @param version value to set.
	 */
	void setTmVersion(BigDecimal version);

	/**
	 * Sets the accumulated exclude-result prefixes.
	 */
	void setExcludePrefixMappingCumulative(TmExcludePrefixMapping table);

	
	/**
	 * Gets the accumulated exclude-result prefixes.
	 */
	TmExcludePrefixMapping getExcludePrefixMappingCumulative();
	
	
	/**
	 * Sets the default namespace for XPath expressions within this node.
	 */
	void setXPathDefaultNamespace(String defNS);

	/**
	 * Returns what setXPathDefaultNamespace stored for this node.
	 */
	String getXPathDefaultNamespace();

    /**
     * Return the line number relative to the containing document or
     * related document.
     */
    int getLineNumber();

    /**
     * Return the column number in the containing line or
     * related document.
     */
    int getColumnNumber();

}
