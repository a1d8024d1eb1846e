/*
 * Default factory: a single eagerly created instance, returned by getInstance, that builds each
 * node type by calling its constructor with the arguments unchanged. This class and the node
 * classes are package-private, so outside code reaches this factory through
 * DefaultXPathPatternFactoryFactory and sees only the model interfaces. The instance keeps nothing
 * between calls, and each create call returns a fresh node.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xpath.pattern.model.NoMatchXPathPattern;
import com.tibco.xml.xpath.pattern.model.RelativeXPathPattern;
import com.tibco.xml.xpath.pattern.model.StepXPathPattern;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

class XPathPatternFactoryImpl implements XPathPatternFactory{

    /**
     * Created during class initialization, so getInstance never returns null and always returns
     * this same object.
     */
    private static final XPathPatternFactoryImpl instance = new XPathPatternFactoryImpl();
    
    /**
     * Private, so no second instance can be made outside this class.
     */
    private XPathPatternFactoryImpl() {
    }

    public static XPathPatternFactory getInstance() {
        return instance;
    }

    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createNameStep(com.tibco.xml.xquery.Axis, com.tibco.xml.data.primitive.ExpandedName)
     */
    @Override
    public StepXPathPattern createNameStep(Axis axis, ExpandedName exname) {
        // The name and axis are stored as given; NameStep checks neither.
        return new NameStep(axis, exname);
    }

    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createStarStep(com.tibco.xml.xquery.Axis)
     */
    @Override
    public StepXPathPattern createStarStep(Axis axis) {
        return new StarStep(axis);
    }

    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createNCNameColonStarStep(com.tibco.xml.xquery.Axis, java.lang.String)
     */
    @Override
    public StepXPathPattern createNCNameColonStarStep(Axis axis, String namespace) {
        // Maps to NCNameColonStarStep, which keeps the namespace and lets setNamespace replace it
        // later.
        return new NCNameColonStarStep(axis, namespace);
    }

    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createStarColonNCNameStep(com.tibco.xml.xquery.Axis, java.lang.String)
     */
    @Override
    public StepXPathPattern createStarColonNCNameStep(Axis axis, String localName) {
        // Maps to StarColonNCNameStep, whose local name setLocalName can later replace.
        return new StarColonNCNameStep(axis, localName);
    }

    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createAnyNodeStep(com.tibco.xml.xquery.Axis)
     */
    @Override
    public StepXPathPattern createAnyNodeStep(Axis axis) {
        // The method and class names differ: createAnyNodeStep builds an AnyNodeKindStep.
        return new AnyNodeKindStep(axis);
    }

    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createCommentNodeStep(com.tibco.xml.xquery.Axis)
     */
    @Override
    public StepXPathPattern createCommentNodeStep(Axis axis) {
        return new CommentNodeStep(axis);
    }

    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createTextNodeStep(com.tibco.xml.xquery.Axis)
     */
    @Override
    public StepXPathPattern createTextNodeStep(Axis axis) {
        return new TextNodeStep(axis);
    }

    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createProcessingInstructionNodeStep(com.tibco.xml.xquery.Axis, com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.xquery.model.QmStringLiteralExpr)
     */
    @Override
    public StepXPathPattern createProcessingInstructionNodeStep(Axis axis, ExpandedName name, QmStringLiteralExpr stringValue) {
        // All three arguments pass through unchanged; the node's writeXml later emits only the
        // axis.
        return new ProcessingInstructionNodeStep(axis, name, stringValue);
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createDocumentNodeStep(com.tibco.xml.xquery.Axis)
     */
    @Override
    public StepXPathPattern createDocumentNodeStep(Axis axis) {
        return new DocumentNodeStep(axis);
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createUnionPatterm(com.tibco.xml.xpath.pattern.XPathPatternNode, com.tibco.xml.xpath.pattern.XPathPatternNode)
     */
    @Override
    public XPathPatternNode createUnionPatterm(XPathPatternNode lhs, XPathPatternNode rhs) {
        // Neither side is checked here or in UnionPattern, so a null side is stored as given.
        return new UnionPattern(lhs, rhs);
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createRelativePattern(com.tibco.xml.xpath.pattern.model.StepXPathPattern)
     */
    @Override
    public RelativeXPathPattern createRelativePattern(StepXPathPattern thisPattern) {
        // Throws IllegalArgumentException from the RelativePattern constructor when thisPattern is
        // null. The result starts with no next step and an empty predicate array.
        return new RelativePattern(thisPattern);
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.node.XPathPatternFactory#createNoMatchPattern()
     */
    @Override
    public NoMatchXPathPattern createNoMatchPattern() {
        // A new instance on each call, even though NoMatchPattern has no fields.
        return new NoMatchPattern();
    }
}
