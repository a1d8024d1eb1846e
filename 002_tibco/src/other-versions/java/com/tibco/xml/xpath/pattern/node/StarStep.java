/*
 * Represents a wildcard pattern step that matches by axis alone; the axis is fixed at
 * construction.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.xpath.pattern.model.StarStepXPathPattern;
import com.tibco.xml.xquery.Axis;

final class StarStep extends AbstractPatternNode implements StarStepXPathPattern {
	private final Axis axis;

	public StarStep(Axis axis) {
		this.axis = axis;
	}

	public Axis getAxis() {
		return axis;
	}
}
