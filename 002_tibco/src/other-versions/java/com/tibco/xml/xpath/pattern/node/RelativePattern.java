/*
 * Represents a relative pattern built from a required current step, an optional next step and a
 * predicate array that grows with each added predicate. getAxis depends on whether a next step has
 * been set, and predicates accumulate in call order.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.model.RelativeXPathPattern;
import com.tibco.xml.xpath.pattern.model.StepXPathPattern;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmExpr;

import org.xml.sax.SAXException;

final class RelativePattern extends AbstractPatternNode implements
		RelativeXPathPattern {
	private StepXPathPattern thisPattern;

	private StepXPathPattern nextPattern;

	/**
	 * Starts as an empty array, not null, so loops over it work before any predicate is added.
	 */
	private QmExpr[] predicates = new QmExpr[0];

	public RelativePattern(StepXPathPattern thisPTN) {
		if (thisPTN == null) {
			throw new IllegalArgumentException();
		}
		thisPattern = thisPTN;
	}

	/**
	 * Uses the next step's axis once one is set; otherwise the current step's axis is used.
	 */
	public Axis getAxis() {
		if (nextPattern != null) {
			return nextPattern.getAxis();
		} else {
			return thisPattern.getAxis();
		}

	}

	/**
	 * The locals thisPattern and nextPattern shadow the fields here and only name the output
	 * elements. Every child is written empty, one predicate element per stored predicate, so two
	 * predicates give two elements.
	 */
	public void writeTo(XmlContentHandler handler) throws SAXException {
		ExpandedName type = new ExpandedName(StripQualifiers
				.strip(getClass().getName()));
		ExpandedName thisPattern = new ExpandedName("this-patern");
		ExpandedName nextPattern = new ExpandedName("next-pattern");
		ExpandedName predicatePattern = new ExpandedName("predicate");
		handler.startElement(type, null, XSDL.UNTYPED_ANY);
		try {
			handler.startElement(thisPattern, null, XSDL.UNTYPED_ANY);
			handler.endElement(thisPattern, null, XSDL.UNTYPED_ANY);
			handler.startElement(nextPattern, null, XSDL.UNTYPED_ANY);
			handler.endElement(nextPattern, null, XSDL.UNTYPED_ANY);
			for (int i = 0; i < this.predicates.length; i++) {
				handler.startElement(predicatePattern, null, XSDL.UNTYPED_ANY);
				handler.endElement(predicatePattern, null, XSDL.UNTYPED_ANY);
			}
		} finally {
			handler.endElement(type, null, XSDL.UNTYPED_ANY);
		}
	}

	/**
	 * Copies into an array one slot longer and appends at the end; with two predicates, the new
	 * one lands at index 2.
	 */
	public void addPredicate(QmExpr predicate) {
		QmExpr[] newPredicate = new QmExpr[this.predicates.length + 1];
		for (int i = 0; i < this.predicates.length; i++) {
			newPredicate[i] = this.predicates[i];
		}
		newPredicate[newPredicate.length - 1] = predicate;
		this.predicates = newPredicate;
	}

	public QmExpr[] getPredicates() {
		return predicates;
	}

	public void setPredicates(QmExpr[] newPredicate) {
		predicates = newPredicate;
	}

	public StepXPathPattern getNextPattern() {
		return nextPattern;
	}

	public void setNextPattern(StepXPathPattern nextPattern) {
		this.nextPattern = nextPattern;
	}

	public StepXPathPattern getThisPattern() {
		return thisPattern;
	}

	public void setThisPattern(StepXPathPattern thisPattern) {
		this.thisPattern = thisPattern;
	}

}
