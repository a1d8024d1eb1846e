/*
 * Builds the node objects of an XPath pattern tree through one shared, eagerly created factory
 * instance. Each create method returns a new node on every call, so nodes are never shared between
 * callers. The step builders pass their axis and name parts straight into the matching step class,
 * while the union and relative builders wrap nodes that were already built.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xpath.pattern.model.NoMatchXPathPattern;
import com.tibco.xml.xpath.pattern.model.RelativeXPathPattern;
import com.tibco.xml.xpath.pattern.model.StepXPathPattern;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmStringLiteralExpr;

class PatternFactoryImpl implements XPathPatternFactory {
	/**
	 * Created when the class loads; the private constructor keeps this the only instance.
	 */
	private static final PatternFactoryImpl instance = new PatternFactoryImpl();

	private PatternFactoryImpl() {
	}

	public static XPathPatternFactory getInstance() {
		return instance;
	}

	public StepXPathPattern createNameStep(Axis axis, ExpandedName name) {
		return new NameStep(axis, name);
	}

	public StepXPathPattern createStarStep(Axis axis) {
		return new StarStep(axis);
	}

	/**
	 * An NCName:* step is built as a NamespaceStep that keeps only the given namespace string.
	 */
	public StepXPathPattern createNCNameColonStarStep(Axis axis,
			String namespace) {
		return new NamespaceStep(axis, namespace);
	}

	/**
	 * A *:NCName step is built as a LocalNameStep that keeps only the given local name.
	 */
	public StepXPathPattern createStarColonNCNameStep(Axis axis,
			String localName) {
		return new LocalNameStep(axis, localName);
	}

	public StepXPathPattern createAnyNodeStep(Axis axis) {
		return new AnyNodeKindStep(axis);
	}

	public StepXPathPattern createCommentNodeStep(Axis axis) {
		return new CommentNodeStep(axis);
	}

	public StepXPathPattern createTextNodeStep(Axis axis) {
		return new TextNodeStep(axis);
	}

	public StepXPathPattern createProcessingInstructionNodeStep(Axis axis,
			ExpandedName name, QmStringLiteralExpr stringValue) {
		return new ProcessingInstructionNodeStep(axis, name, stringValue);
	}

	public StepXPathPattern createDocumentNodeStep(Axis axis) {
		return new DocumentNodeStep(axis);
	}

	public XPathPatternNode createUnionPatterm(XPathPatternNode lhs,
			XPathPatternNode rhs) {
		return new UnionPattern(lhs, rhs);
	}

	/**
	 * RelativePattern throws IllegalArgumentException when the step is null.
	 */
	public RelativeXPathPattern createRelativePattern(StepXPathPattern thisPTN) {
		return new RelativePattern(thisPTN);
	}

	public NoMatchXPathPattern createNoMatchPattern() {
		return new NoMatchPattern();
	}
}
