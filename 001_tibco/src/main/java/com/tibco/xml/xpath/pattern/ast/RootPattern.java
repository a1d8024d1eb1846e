package com.tibco.xml.xpath.pattern.ast;

import com.tibco.xml.xpath.pattern.api.UnionPattern;

/**
 * The pattern "/": matches the document node.
 */
public interface RootPattern extends UnionPattern {
}
