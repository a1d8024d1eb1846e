/*
 * Declares an empty interface that the pattern parser's compile methods return.
 */
package com.tibco.xml.xpath.pattern;

public interface CompiledPattern {
}
