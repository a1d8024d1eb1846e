/*
 * A pattern node kind that adds no members to PatternNode.
 */
package com.tibco.xml.xpath.pattern.api;

public interface UnionPattern extends PatternNode {
}
