package com.tibco.xml.xpath.pattern.impl;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.PredicateEvaluator2;
import com.tibco.xml.xpath.pattern.PatternFocus;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Matches a base pattern whose matching nodes also satisfy all predicates.
 */
class PredicatedPattern extends AbstractPattern implements XPathPatternExpr {

	/**
	 * Base pattern
	 */
	private final XPathPatternExpr	base;
	/**
	 * Predicate expression.
	 */
	private final Expr[]		predicates;
	
	/**
	 * Constructor
	 */
	public PredicatedPattern(XPathPatternExpr base, Expr[] predicates
	) {
		// Uses the base's focus test, the same one matches uses below to build the predicate
		// focus.
		super(base.getFocusTest());
		this.base = base;
		this.predicates = predicates;
	}
	
	// XPathPattern
	public boolean matches(ExprFocus osrc, ExprContext context) throws ExprException {
		XmlItem					item;

		// Base match
		if (!base.matches(osrc, context)) {
			// The base is checked first, so predicates never run on nodes the base rejects.
			return false;
		}
		// Short circute
		if (predicates.length == 0) {
			return true;
		}
		// Create focus
		item = osrc.getContextItem();
		// Predicates run against a new focus built from the base's focus test and the current
		// item, not against the caller's focus.
		PatternFocus				focus = new PatternFocus(base.getFocusTest(), item);
		// Run each predicate
		for(int i = 0; i< predicates.length; i++) {
			// run to see if predicate matches, if not, no match
			if (!PredicateEvaluator2.predicateMatches(predicates[i].execute(focus, context), focus)) {
				// Every predicate must hold. Evaluation stops at the first failure, so later
				// predicates are not executed.
				return false;
			}
		}
		// Match
		return true;
	}

	/**
	 * The result is +0.5 whenever the predicates array exists, even when it is empty. Only a null
	 * array falls back to the base priority.
	 */
	public double getPriority() {
		// Except for very special cases, predicated pattern priority is +0.5
		if (predicates == null) {
			// In cases where no predicates are specified priority is the base
			return base.getPriority();
		}
		return +0.5;
	}
	
	public void link(ExprLinkContext factory) {
		// The base is linked before the predicates, and the predicates array must be non-null
		// here.
		base.link(factory);
		for(int i = 0; i< this.predicates.length; i++) {
			this.predicates[i].link(factory);
		}
	}

	/**
	 * {@inheritDoc}}
	 */
	public void serialize(XmlContentHandler handler) throws SAXException {
		ExpandedName ename = new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
		ExpandedName kindTestEname = new ExpandedName("kind-test");
		ExpandedName predicateEname = new ExpandedName("predicate");
		
		handler.startElement(ename, null, XSDL.UNTYPED_ANY);
		try {
			handler.startElement(kindTestEname, null, XSDL.UNTYPED_ANY);
			handler.endElement(kindTestEname, null, XSDL.UNTYPED_ANY);
			for (int i = 0; i < this.predicates.length; i++) {
				handler.startElement(predicateEname, null, XSDL.UNTYPED_ANY);
				try {
					// Each predicate writes its own plan, in the native query language, inside a
					// predicate element.
					this.predicates[i].showplan(handler, ExprPlanFormat.NATIVE);
				} finally {
					handler.endElement(predicateEname, null, XSDL.UNTYPED_ANY);
				}
			}
		} finally {
			handler.endElement(ename, null, XSDL.UNTYPED_ANY);
		}
	}
}
