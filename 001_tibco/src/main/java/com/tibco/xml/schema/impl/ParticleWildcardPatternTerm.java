/*
 * Pattern term for a wildcard particle: an input node matches when the wildcard accepts the node's
 * namespace. Intersection with another term is decided by that term's namespace or, for a nameless
 * wildcard, by overlap of the two wildcards.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmWildcard;

class ParticleWildcardPatternTerm extends ParticlePatternTerm {

	public boolean matches(Object in) {
		XmlNode xin = (XmlNode) in;
		// A node with a declaration is judged by the declaration's namespace; otherwise the
		// namespace URI of the node's own name is used.
		SmComponent smc = xin.getDeclaration();
		if (smc != null) {
			return SmSupport.matches((SmWildcard) this.term, smc.getNamespace());
		} else {
			return SmSupport.matches((SmWildcard) this.term, xin.getName().getNamespaceURI());
		}
	}
	public boolean intersects(PatternTerm another) {
		if (another instanceof SmPatternTerm) {
			SmPatternTerm smPatternTerm = (SmPatternTerm) another;
			ExpandedName name = smPatternTerm.getTermExpandedName();
			// Groups never intersect here; a named term intersects when its namespace passes the
			// wildcard, so an element named {urn:a}x against a wildcard accepting urn:a gives
			// true.
			if (smPatternTerm.isGroup()) {
				return false;
			} else {
				if (name != null) {
					return SmSupport.matches((SmWildcard) this.term, name.getNamespaceURI());
				} else {
					SmParticleTerm pterm = smPatternTerm.getParticleTerm();
					if (pterm instanceof SmWildcard) {
						boolean res = SmSupport.wildcardsIntersect((SmWildcard) this.term, (SmWildcard) pterm);
						return res;
					} else {
						System.out.println("Don't know how to deal with nameless "+smPatternTerm.getClass().getName());
						return false;
					}
				}
			}
		} else {
			// A term outside the SmPatternTerm family is asked the question the other way round,
			// so its own intersects decides.
			return another.intersects(this);
		}
	}
	
	public ParticleWildcardPatternTerm(SmParticle p, SmWildcard wc) {
		super(p, wc);
	}

}
