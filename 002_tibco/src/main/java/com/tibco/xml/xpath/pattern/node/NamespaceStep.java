/*
 * Holds one pattern step that matches by namespace only. It pairs an axis fixed at construction
 * with a namespace string that setNamespace can replace later.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.xpath.pattern.model.NamespaceStepXPathPattern;
import com.tibco.xml.xquery.Axis;

final class NamespaceStep extends AbstractXPathPatternNode implements
		NamespaceStepXPathPattern {
	private final Axis axis;

	private String namespace;

	public NamespaceStep(Axis axis, String namespace) {
		this.axis = axis;
		this.namespace = namespace;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public Axis getAxis() {
		return axis;
	}

}
