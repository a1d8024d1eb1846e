/*
 * Turns a compiled pattern tree into executable pattern objects by dispatching on its runtime
 * class and recursing into child patterns. A step pattern becomes a predicated, step or plain
 * pattern, depending on whether it has predicates and a right-hand side. A binary pattern becomes
 * a union. Leaf kinds map to shared singletons, node-kind patterns or name-test patterns. The same
 * compilation context is passed through every recursive call and is used to compile predicates.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xpath.expr.ExprFactory;
import com.tibco.xml.xpath.expr.axis.AxisFactory;
import com.tibco.xml.xpath.pattern.CompiledPattern;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.api.AttributePattern;
import com.tibco.xml.xpath.pattern.api.AxisPattern;
import com.tibco.xml.xpath.pattern.api.BinaryPattern;
import com.tibco.xml.xpath.pattern.api.ElementPattern;
import com.tibco.xml.xpath.pattern.ast.EmptyPattern;
import com.tibco.xml.xpath.pattern.api.LiteralPattern;
import com.tibco.xml.xpath.pattern.api.NamedPredicatePattern;
import com.tibco.xml.xpath.pattern.ast.PathStepPattern;
import com.tibco.xml.xpath.pattern.api.QualifiedNamePattern;
import com.tibco.xml.xpath.pattern.ast.RootPattern;
import com.tibco.xml.xpath.pattern.api.TextNodePattern;
import com.tibco.xml.xpath.pattern.api.TextValuePattern;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprNode;

/**
 * Creates pattern.
 */
public class PatternExprFactory {

	/**
	 * Creates a pattern expression from a compiled pattern.
	 */
	public static XPathPatternExpr create(CompiledPattern pattern, ExprContext2 compilationContext) throws ExprException {
		// Simple step pattern
		if (pattern instanceof PathStepPattern) {
			// Step patterns are checked first, and they recurse back into create for their left
			// and right parts.
			return createStep((PathStepPattern) pattern, compilationContext);
		}
		// Document node pattern
		if (pattern instanceof RootPattern) {
			return createDocumentPattern();
		}
		// Axis pattern
		if (pattern instanceof TextNodePattern) {
			// The pattern's axis picks a shared singleton; see createTypePattern.
			return createTypePattern((TextNodePattern)pattern);
		}
		// Simple name test pattern
		if (pattern instanceof QualifiedNamePattern) {
			return createNameTestPattern((QualifiedNamePattern) pattern);
		}
		// Simple local name pattern
		if (pattern instanceof TextValuePattern) {
			return createLocalNamePattern((TextValuePattern) pattern);
		}
		// Simple ns test pattern
		if (pattern instanceof LiteralPattern) {
			return createNamespacePattern((LiteralPattern) pattern);
		}
		// Any name of a node kind
		if (pattern instanceof ElementPattern) {
			return createAttributePattern((ElementPattern)pattern);
		}
		// Text node pattern
		if (pattern instanceof AttributePattern) {
			return createTextPattern();
		}
		// Comment node pattern
		if (pattern instanceof AxisPattern) {
			return createCommentPattern();
		}
		// Simple pi node pattern
		if (pattern instanceof NamedPredicatePattern) {
			return createProcessingInstructionPattern((NamedPredicatePattern)pattern);
		}
		// Simple binary operator pattern
		if (pattern instanceof BinaryPattern) {
			// The compilation context is passed on because both sides are compiled recursively.
			return createUnionPattern((BinaryPattern)pattern, compilationContext);
		}
		// Pattern that never matches
		if (pattern instanceof EmptyPattern) {
			// A fresh instance is made on each call.
			return new NeverMatchPattern();
		}
		// The first matching instanceof wins, so the order of the checks matters only for a class
		// that implements more than one of these types. Any other class, including null, ends up
		// here or throws.
		throw new UnsupportedOperationException(pattern.getClass().getName());
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createStep(PathStepPattern pattern, ExprContext2 compilationContext) throws ExprException {

		// Predicates must be non-null. An empty array skips straight to the plain step handling
		// below.
		ExprNode[]	predicates = pattern.getPredicates();
		if (predicates.length > 0) {
			Expr[]				evals = new Expr[predicates.length];
			for (int i = 0; i< predicates.length; i++) {
				// Each predicate is compiled through the ExprFactory singleton with the caller's
				// context, and any ExprException stops the whole build.
				evals[i] = ExprFactory.getInstance().createExpr(predicates[i], compilationContext);
			}
	
			// The axis towards the right-hand pattern is taken from the left-hand pattern
			if (pattern.getRight() != null) {
				// XPathAxis.forName looks up the axis from the left pattern's source text.
				XPathAxis				axis = XPathAxis.forName(pattern.getLeft().getSource());
				// The left side is compiled before the right, so an error on the left stops before
				// the right is compiled.
				return new PredicatedPattern2(
					create(pattern.getLeft(), compilationContext),
					evals,
					AxisFactory.create(axis),
					create(pattern.getRight(), compilationContext)
				);
			}
	
			// With predicates but no right side, only the left pattern is wrapped.
			return new PredicatedPattern(
				create(pattern.getLeft(), compilationContext),
				evals
			);
		}
		// With no predicates but a right side, a StepPattern is built, and its constructor rejects
		// a null axis or right pattern.
		if (pattern.getRight() != null) {
			XPathAxis				axis = XPathAxis.forName(pattern.getLeft().getSource());
			return new StepPattern(
				create(pattern.getLeft(), compilationContext),
				AxisFactory.create(axis),
				create(pattern.getRight(), compilationContext)
			);
		}
		// Simplify
		return create(pattern.getLeft(), compilationContext);		
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createDocumentPattern() {
		// The document pattern is the shared node-kind pattern for DOCUMENT.
		return NodeKindPattern.forNodeKind(XmlNodeKind.DOCUMENT);
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createTypePattern(TextNodePattern pattern) {
		// The axis is mapped to a shared instance. DESCENDANT_OR_SELF and SELF both give
		// AnyNodePattern.
		XPathAxis		axis = pattern.getAxis();

		if (XPathAxis.CHILD == axis) {
			return ChildAxisPattern.getInstance();
		}
		if (XPathAxis.ATTRIBUTE == axis) {
			return AttributeAxisPattern2.getInstance();
		}
		if (XPathAxis.NAMESPACE == axis) {
			return AttributeAxisPattern.getInstance();
		}
		if (XPathAxis.DESCENDANT_OR_SELF == axis) {
			return AnyNodePattern.getInstance();
		}
		if (XPathAxis.SELF == axis) {
			return AnyNodePattern.getInstance();
		}
		// Any axis not listed above throws, with the axis name as the message.
		throw new RuntimeException(axis.getName());
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createNameTestPattern(QualifiedNamePattern test) {
		ExpandedName	name = test.getName16();
		XPathAxis		axis = test.getAxis();

		// The node kind comes from the axis, so the same name gives different patterns on
		// different axes.
		return new NameNodeKindPattern(name, axis.getNodeKind());
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createLocalNamePattern(TextValuePattern test) {
		String		localName = test.getLabel();
		XPathAxis	axis = test.getAxis();

		// The local name is taken from getLabel, and the node kind comes from the axis as in
		// createNameTestPattern.
		return new LocalNameNodeKindPattern(localName, axis.getNodeKind());
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createNamespacePattern(LiteralPattern test) {
		String		ns = test.getText();
		XPathAxis	axis = test.getAxis();

		// The namespace text is passed as a string along with the axis's node kind.
		return new NamespaceNodeKindPattern(ns, axis.getNodeKind());
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createAttributePattern(ElementPattern pattern) {
		return new StarNodeKindPattern(pattern.getAxis().getNodeKind());
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createTextPattern() {
		return NodeKindPattern.forNodeKind(XmlNodeKind.TEXT);
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createCommentPattern() {
		return NodeKindPattern.forNodeKind(XmlNodeKind.COMMENT);
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createProcessingInstructionPattern(NamedPredicatePattern pattern) {
		// The name and the predicate pass through unchanged. ProcessingInstructionPattern keeps
		// the name for serialization.
		return new ProcessingInstructionPattern(
			pattern.getName15(), pattern.getPredicate()
		);
	}
	
	/**
	 * Create a pattern.
	 */
	private static XPathPatternExpr createUnionPattern(BinaryPattern pattern, ExprContext2 compilationContext) throws ExprException {
		// The left side is compiled before the right. A nested BinaryPattern on either side
		// becomes a nested UnionPattern.
		return new UnionPattern(
			create(pattern.getLeft(), compilationContext),
			create(pattern.getRight(), compilationContext)
		);
	}
}
