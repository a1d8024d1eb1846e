/*
 * Stateless single-instance PatternFactory. createPattern builds a new NameNodeKindPattern,
 * passing the name before the kind. createNeverMatchPattern returns a fresh NeverMatchPattern.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

class PatternFactoryImpl
    implements PatternFactory {

    private static final PatternFactoryImpl INSTANCE = new PatternFactoryImpl();

    public static PatternFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Creation of a pattern.
     * @param nodeKind
     * @param name
     * @return the pattern
     */
    public XPathPatternExpr createPattern(XmlNodeKind nodeKind,
                                          ExpandedName name) {
        // Each call returns a new object; nothing is cached.
        return new NameNodeKindPattern(name, nodeKind);
    }

    public XPathPatternExpr createNeverMatchPattern() {
        return new NeverMatchPattern();
    }

    private PatternFactoryImpl() {
    }

}
