/*
 * Compiles a PatternTerm tree into a Term built through a TermFactory. Sequences become chained
 * sequence terms, choices become alternatives, all-groups become interleavings, and any other term
 * becomes a leaf tested by a PatternTermPredicate. toTerm and buildTerm recurse into each other,
 * with toTerm wrapping each body in its occurrence bounds.
 */
package com.tibco.util.regexpr.derivative;

import com.tibco.util.Pair;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.Pattern;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermFactory;

import java.util.Iterator;

class PatternTermCompiler {

	private TermFactory factory;

	public PatternTermCompiler(TermFactory tf) {
		this.factory = tf;
	}

	public Term toTerm(PatternTerm pt) {
		// A null term compiles to the empty term, not to failure.
		if (pt==null) {
			return factory.empty();
		}
		int min=pt.getMinOccurrence();
		int max=pt.getMaxOccurrence();
		Term body = buildTerm(pt);
		// An unbounded maximum becomes exactly min copies followed by a Kleene star; min 2 gives
		// body, body, body*.
		if (max==Integer.MAX_VALUE) {
			Term res = factory.finiteRepetition(body, min, min);
			Term kl = factory.kleene(body);
			return factory.sequence(res,kl);
		} else {
			return factory.finiteRepetition(body, min, max);
		}
	}

	/** Compile a PatternTerm into a derivative-based expression,
	 * ignoring its cardinality.
	 */
	private Term buildTerm(PatternTerm pt) {
		Term res;
		if (pt.isSeq()) {
			res = factory.empty();
			for (Iterator<PatternTerm> i = pt.getPatternTerms(); i.hasNext(); ) {
				PatternTerm pti = i.next();
				res = factory.sequence(res, toTerm(pti));
			}
			return res;
		} else if (pt.isChoice()) {
			res = factory.fail();
			for (Iterator<PatternTerm> i = pt.getPatternTerms(); i.hasNext(); ) {
				PatternTerm pti = i.next();
				res = factory.alternative(res, toTerm(pti));
			}
			return res;			
		} else if (pt.isAll()) {
			res = factory.empty();
			for (Iterator<PatternTerm> i = pt.getPatternTerms(); i.hasNext(); ) {
				PatternTerm pti = i.next();
				res = factory.interleave(res, toTerm(pti));
			}
			return res;						
		}
		res = factory.leaf(new PatternTermPredicate(pt));
		return res;
	}

	/** Checks the pattern for determinism through its NFA form.
	 */
	public Pair deterministicPair(PatternTerm pt) {
		Pattern nfaPattern = new Pattern(pt);
		return nfaPattern.isDeterministicPair();
	}

}
