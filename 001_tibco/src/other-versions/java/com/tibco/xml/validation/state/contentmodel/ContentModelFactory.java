package com.tibco.xml.validation.state.contentmodel;

import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.schema.impl.DefaultModelGroup;

/** Creates contentModelNodes. */
public class ContentModelFactory {

	/** Build a content model validator for a term. */
	static ContentModelNode forTerm(SmParticleTerm term) {
		// Elements and model groups cache their node on the schema object, so later calls for the
		// same term share one node; per-document progress must stay in ContentModelState.
		if (term instanceof DefaultElement) {
			DefaultElement elem = (DefaultElement) term;
			ContentModelNode cmValidator = (ContentModelNode) elem.getCmValidator();
			if (cmValidator == null) {
				cmValidator = build(term, 1, 1);
				elem.setCmValidator(cmValidator);
			}
			return cmValidator;
		} else if (term instanceof DefaultModelGroup) {
			DefaultModelGroup mg = (DefaultModelGroup) term;
			ContentModelNode cmValidator = (ContentModelNode) mg.getCmValidator();
			if (cmValidator == null) {
				cmValidator = build(term, 1, 1);
				mg.setCmValidator(cmValidator);
			}
			return cmValidator;
		} else {
			// Terms that are not Elements or ModelGroups are not cached.
			return new ContentModelNode(term, 1, 1);
		}
	}

	/** Build a node for a particle. */
	static ContentModelNode forParticle(SmParticle val) {
		return build(val.getTerm(), val.getMinOccurrence(), val.getMaxOccurrence());
	}

	/** Build a node. */
	private static ContentModelNode build(SmParticleTerm term, int min, int max) {
		ContentModelNode ret = new ContentModelNode(term,min, max);
		// A sequence with exactly one particle is collapsed into that particle, folding the outer
		// bounds into it.
		if (ret.type == ContentModelNode.TYPE_SEQUENCE &&
				ret.sequenceNodes.length == 1) {
			return wrap(ret.sequenceNodes[0], min, max);
		} else {
			return ret;
		}
	}

	/** Build a wrapper term around term that repeats the "contents within"
	 * minOccurs and maxOccurs number of times. */
	private static ContentModelNode wrap(ContentModelNode contents, int minOccurs, int maxOccurs) {
		// Example: an inner 2..3 inside an outer 1..4 gives 2..12. A zero max wins over unbounded,
		// and Integer.MAX_VALUE is never multiplied.
		int newMin = contents.minOccurs * minOccurs;
		boolean maxUnbounded = (contents.maxOccurs == Integer.MAX_VALUE || maxOccurs == Integer.MAX_VALUE);
		boolean maxZero = (contents.maxOccurs == 0 || maxOccurs == 0);
		if (maxZero) {
			return build(contents.term,newMin,0);
		} else if (maxUnbounded) {
			return build(contents.term, newMin, Integer.MAX_VALUE);
		} else {
			int newMax = contents.maxOccurs * maxOccurs;
			return build(contents.term, newMin, newMax);
		}
	}
}
