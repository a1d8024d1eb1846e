package com.tibco.xml.xpath.pattern.ast;

import com.tibco.xml.xpath.pattern.api.StepPattern;

/**
 * A pattern that matches no node.
 */
public interface EmptyPattern extends StepPattern {
}
