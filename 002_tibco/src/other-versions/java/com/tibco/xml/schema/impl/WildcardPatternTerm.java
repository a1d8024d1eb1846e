/*
 * Pattern term for a wildcard particle. A data node matches when the wildcard accepts its
 * namespace. Intersection with another term is judged from that term's namespace, or, when both
 * terms are wildcards, by SmSupport comparing their namespace sets.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmWildcard;

class WildcardPatternTerm extends ParticlePatternTerm {
	public WildcardPatternTerm(SmParticle particle,SmWildcard wildcard) {
		super(particle,wildcard);
	}
	
	public boolean matches(Object dataNode) {
		XmlNode node = (XmlNode)dataNode;
		// The declaration's namespace is used when there is a declaration; otherwise the node's
		// own name supplies the namespace URI.
		SmDataComponent co = node.getDeclaration();
		if(co!=null) {
            return SmSupport.matches((SmWildcard)this.term,co.getNamespace());
        } else {
        	// maybe a node with no schema
        	return SmSupport.matches((SmWildcard)this.term,node.getName().getNamespaceURI());
        }
	}
	
	public boolean intersects(PatternTerm thatTerm) {
		if(thatTerm instanceof SmPatternTerm) {
			SmPatternTerm that = (SmPatternTerm)thatTerm;
			ExpandedName thatN = that.getTermExpandedName();
			// The name is read before this check, so getTermExpandedName must also work on group
			// terms, which then never intersect.
			if (that.isGroup()) {
				return false;
			}
			if (thatN != null) {
				// Any named term is judged only by its namespace URI; for example, an element in
				// urn:a intersects a wildcard that allows urn:a.
				return SmSupport.matches((SmWildcard)this.term,thatN.getNamespaceURI());
			} else {
				SmParticleTerm thatPT = that.getParticleTerm();
				if (thatPT instanceof SmWildcard) {
					return SmSupport.wildcardsIntersect((SmWildcard)this.term,(SmWildcard)thatPT);
			}
			// A nameless term that is not a wildcard is reported on standard output and treated as
			// not intersecting.
			System.out.println("Don't know how to deal with nameless " + 
				that.getClass().getName());
			return false;
			}
		}
		// Terms outside SmPatternTerm get the question turned around, so their own intersects
		// logic decides.
		return thatTerm.intersects(this);
	}
}
