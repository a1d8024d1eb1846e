/*
 * The contract for building pattern objects. It has one create method per pattern kind, and most
 * of them take the XPath axis the node is sourced from. Builders for nodes return PatternNode. The
 * binary and step builders return the wider CompiledPattern and StepPattern types.
 * createPredicatedPattern wraps an existing node so that predicates and a right node can be
 * attached to it afterwards.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xpath.pattern.api.PatternNode;
import com.tibco.xml.xpath.pattern.api.PredicatedPattern;
import com.tibco.xml.xpath.pattern.api.StepPattern;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.StringExpr;

public interface PatternFactory {
    PatternNode createQualifiedNamePattern(XPathAxis source,
                                           ExpandedName name);

    PatternNode createElementPattern(XPathAxis source);

    PatternNode createLiteralPattern(XPathAxis source, String text);

    PatternNode createTextValuePattern(XPathAxis source, String value);

    PatternNode createTextNodePattern(XPathAxis source);

    PatternNode createAxisPattern(XPathAxis source);

    PatternNode createAttributePattern(XPathAxis source);

    PatternNode createUnionPattern(XPathAxis source);

    PatternNode createNamedPredicatePattern(XPathAxis source,
                                            ExpandedName name, StringExpr predicate);

    CompiledPattern createBinaryPattern(CompiledPattern left,
                                        CompiledPattern right);

    /**
     * The node passed in becomes the left side of the predicated pattern. The default
     * implementation rejects null.
     */
    PredicatedPattern createPredicatedPattern(PatternNode patternNode);

    StepPattern createStepPattern();
}
