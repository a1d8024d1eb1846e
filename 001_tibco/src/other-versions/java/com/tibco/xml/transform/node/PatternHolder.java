/*
 * Transform node holding a compiled match pattern and a numeric weight, each with a getter and a
 * setter.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.xpath.pattern.CompiledPattern;

public interface PatternHolder extends TransformNode, ValueProvider2, NamedItem, NamedHolder, TypedNode {
    CompiledPattern getPattern();
    void setPattern(CompiledPattern pattern);
    
    Number getWeight();
    void setWeight(Number news);
}
