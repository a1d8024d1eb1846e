/*
 * A compiled pattern built from two child compiled patterns, read back through getLeft and
 * getRight.
 */
package com.tibco.xml.xpath.pattern.api;

import com.tibco.xml.xpath.pattern.CompiledPattern;

public interface BinaryPattern extends CompiledPattern {
    public CompiledPattern getLeft();

    public CompiledPattern getRight();
}
