package com.tibco.xml.xpath.pattern.ast;

import com.tibco.xml.xpath.pattern.api.PredicatedPattern;

/**
 * A path step of a parsed pattern: its own node test (left), its predicates and the pattern of the
 * step before it (right).
 */
public interface PathStepPattern extends PredicatedPattern {
}
