package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * The TM wrapper for a literal result element. It could be the module root
 * element or a part of the module's template body.
 * 
 */
public interface TmLiteralResultElement extends TmExpr,
TmHasTemplateBody, TmHasUseAttributeSetsAttribute,
TmInsideTemplateBody, TmNode {
	/**
	 * Expanded name of the element this LRE writes; TmInspector emits it without checking for
	 * null, so it must be set.
	 */
	ExpandedName getName();

	/**
	 * Replaces the element name written by this LRE.
	 */
	void setName(ExpandedName name);

	/**
	 * Returns the attributes of this LRE.
	 */
	TmLiteralResultElementAttribute[] getAttributes();

	/**
	 * Returns the namespace-prefix mappings for this LRE.
	 */
	TmLiteralResultElementNamespace[] getNamespaces();

	/**
	 * 
	 * @param name name of the attribute to set
	 * @param value value to set
	 */
	void setAttributeValue(ExpandedName name, TmAVT value);

	/**
	 * 
	 * @param pfx prefix to map
	 * @param namespace namespace to map the prefix to
	 */
	void setPrefixMapping(String pfx, String namespace);
}
