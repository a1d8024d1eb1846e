/*
 * Adds no members to PatternNode; it only marks a separate pattern-node kind.
 */
package com.tibco.xml.xpath.pattern.api;

public interface AttributePattern extends PatternNode {
}
