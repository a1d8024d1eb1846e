/*
 * Represents a pattern step that matches any node kind; it holds only the axis, which is fixed at
 * construction.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.xpath.pattern.model.AnyNodeKindStepXPathPattern;
import com.tibco.xml.xquery.Axis;

final class AnyNodeKindStep extends AbstractPatternNode implements
		AnyNodeKindStepXPathPattern {
	private final Axis axis;

	public AnyNodeKindStep(Axis axis) {
		this.axis = axis;
	}

	public Axis getAxis() {
		return axis;
	}

}
