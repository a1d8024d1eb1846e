/*
 * A single shared factory that maps each PatternFactory method to its matching package-private
 * implementation class and passes the arguments straight to that constructor. The private
 * constructor and the static INSTANCE mean getInstance always returns the same object, and
 * PatternFactoryProvider hands that object out. The factory has no instance fields, so callers can
 * share it without coordinating.
 */
package com.tibco.xml.xpath.pattern.impl2;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xpath.pattern.api.PatternNode;
import com.tibco.xml.xpath.pattern.api.PredicatedPattern;
import com.tibco.xml.xpath.pattern.api.StepPattern;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.StringExpr;

class DefaultPatternFactory implements PatternFactory {

    /**
     * Created eagerly when the class is initialized; this is the only instance, because the
     * constructor is private.
     */
    private static final DefaultPatternFactory INSTANCE = new DefaultPatternFactory();

    public static PatternFactory getInstance() {
        return INSTANCE;
    }

    public PatternNode createQualifiedNamePattern(XPathAxis source, ExpandedName name) {
        return new QualifiedNamePatternImpl(source, name);
    }

    public PatternNode createElementPattern(XPathAxis source) {
        return new ElementPatternImpl(source);
    }

    public PatternNode createLiteralPattern(XPathAxis source, String text) {
        return new LiteralPatternImpl(source, text);
    }

    public PatternNode createTextValuePattern(XPathAxis source, String value) {
        return new TextValuePatternImpl(source, value);
    }

    public PatternNode createTextNodePattern(XPathAxis source) {
        return new TextNodePatternImpl(source);
    }

    public PatternNode createAxisPattern(XPathAxis source) {
        return new AxisPatternImpl(source);
    }

    public PatternNode createAttributePattern(XPathAxis source) {
        return new AttributePatternImpl(source);
    }

    public PatternNode createNamedPredicatePattern(XPathAxis source, ExpandedName name, StringExpr predicate) {
        return new NamedPredicatePatternImpl(source, name, predicate);
    }

    /**
     * Returns the concrete binary pattern through the wider CompiledPattern type. Null left or
     * right values are stored as given.
     */
    public CompiledPattern createBinaryPattern(CompiledPattern left, CompiledPattern right) {
        return new BinaryPatternImpl(left, right);
    }

    /**
     * A null pattern causes IllegalArgumentException, thrown from the PredicatedPatternImpl
     * constructor.
     */
    public PredicatedPattern createPredicatedPattern(PatternNode pattern) {
        return new PredicatedPatternImpl(pattern);
    }

    public StepPattern createStepPattern() {
        return new StepPatternImpl();
    }

    private DefaultPatternFactory() {
    }

    public PatternNode createUnionPattern(XPathAxis source) {
        return new UnionPatternImpl(source);
    }

}
