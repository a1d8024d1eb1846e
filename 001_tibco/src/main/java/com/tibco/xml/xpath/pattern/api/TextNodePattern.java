/*
 * A pattern node kind with no members of its own beyond getSource.
 */
package com.tibco.xml.xpath.pattern.api;

public interface TextNodePattern extends PatternNode {
}
