/*
 * Holds one parsed metadata element: its tag name, string parameters and XPath variables. Each map
 * keeps the last value when a name repeats. Namespace and context path are not stored here; they
 * are read through the owning association and its MetadataSet.
 */
package com.tibco.xml.adjuncts.streaming;

import com.tibco.xml.schema.SmIdentityConstraint.Path;

import java.util.HashMap;
import java.util.Map;

/**
 * A single metadata element with its parameters and XPath variables.
 */
public class MetadataElement {

	public MetadataElement(MetadataAssociation association) {
		this.association = association;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {

		this.tagName = tagName;
	}

	public String getNamespace() {
		return association.getContainer().getMetadataNamespace();
	}

	public void addParameter(String name, String value) {

		parameters.put(name, value);
	}

	public void addVariable(String name, Path value) {

		variables.put(name, value);
	}

	public Map getParameters() {

		return parameters;
	}

	public Path getContextPath() {

		return association.getContextPath();
	}

	public Map getVariables() {

		return variables;
	}

	private Map parameters = new HashMap();
	private Map variables = new HashMap();

	private MetadataAssociation association;

	private String tagName;

}
