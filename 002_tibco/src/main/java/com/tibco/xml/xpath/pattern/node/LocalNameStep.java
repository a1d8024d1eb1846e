/*
 * Holds one pattern step that matches by local name only. It pairs an axis fixed at construction
 * with a local name that setLocalName can replace later.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.xpath.pattern.model.LocalNameStepXPathPattern;
import com.tibco.xml.xquery.Axis;

final class LocalNameStep extends AbstractXPathPatternNode implements
		LocalNameStepXPathPattern {
	private final Axis axis;

	private String localName;

	public LocalNameStep(Axis axis, String localname) {
		this.axis = axis;
		this.localName = localname;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public Axis getAxis() {
		return axis;
	}

}
