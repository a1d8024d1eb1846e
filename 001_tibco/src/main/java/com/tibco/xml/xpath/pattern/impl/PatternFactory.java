package com.tibco.xml.xpath.pattern.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * Builds patterns from a node kind plus a name, and builds a pattern that matches nothing.
 */
public interface PatternFactory {

    /**
     * Creation of a pattern.
     * @param nodeKind
     * @param name
     * @return the pattern
     */
    XPathPatternExpr createPattern(XmlNodeKind nodeKind,
                                   ExpandedName name);

    /**
     * @return a pattern that never matches anything
     */
    XPathPatternExpr createNeverMatchPattern();
}
