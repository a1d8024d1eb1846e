/*
 * A marker type with no members for the pattern trees PatternParser builds.
 */
package com.tibco.xml.xpath.pattern;

public interface XPathPatternNode {
}
