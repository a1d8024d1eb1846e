/*
 * Provides a single pattern term that matches nothing and has no particle term, for building the
 * machine when a complex type has no content model group. It reports itself as a leaf term with no
 * sub-terms that occurs exactly once.
 */
package com.tibco.xml.validation.complextype.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;

import java.util.Iterator;

/**
 * @exclude
 */
public class EmptyPatternTerm implements SmPatternTerm {

	public static final SmPatternTerm EMPTY = new EmptyPatternTerm();

	public boolean isSeq() {
		return false;
	}

	public boolean isChoice() {
		return false;
	}

	public boolean isAll() {
		return false;
	}

	public boolean isGroup() {
		return false;
	}

	public Iterator getPatternTerms() {
		return Iterators.EMPTY;
	}

	public ExpandedName getTermExpandedName() {
		throw new RuntimeException();
	}

	public boolean matches(Object object) {
		return false;
	}

	public boolean intersects(PatternTerm t) {
		if (t instanceof SmPatternTerm) {
			final SmPatternTerm xt = (SmPatternTerm)t;
			// Because matches always returns false, this returns false for any SmPatternTerm. It
			// still calls getTermExpandedName on the other term, and EMPTY's own version of that
			// method throws.
			return (isGroup()||xt.isGroup()) ? false : this.matches(xt.getTermExpandedName());
		} else {
			return t.intersects(this);
		}
	}

	public int getMinOccurrence() {
		return 1;
	}

	public int getMaxOccurrence() {
		return 1;
	}

	public String toString() {
		return "EMPTY";
	}

	/**
	 * The null particle term makes validateChild leave this term out of its expected-content
	 * message.
	 */
	public SmParticleTerm getParticleTerm() {
		return null;
	}

	private EmptyPatternTerm() {
	}

}
