/*
 * Pattern term for a wildcard particle, which tests an XML node or another pattern term against
 * the wildcard's namespace constraint through SmSupport. matches takes the namespace from the
 * node's declaration when it has one, and otherwise from the node's own name. intersects compares
 * a named term by its namespace, compares an unnamed term only if it is also a wildcard, and hands
 * any term outside the schema model back to that term's own intersects.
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

	public WildcardPatternTerm(SmParticle occur, SmWildcard wildcard) {
		super(occur, wildcard);
	}
	
  	public boolean matches(Object check) {
  		// check must be an XmlNode; any other object fails the cast with ClassCastException.
  		XmlNode node = (XmlNode) check;
 		SmDataComponent component=node.getDeclaration();
 		if (component!=null) {
 			return SmSupport.matches((SmWildcard)term,component.getNamespace());
 		} else {
 			return SmSupport.matches((SmWildcard)term, node.getName().getNamespaceURI());
 		}
  	}

    public boolean intersects(PatternTerm with) {

        if(with instanceof SmPatternTerm) {
            SmPatternTerm smptWith = (SmPatternTerm)with;
            ExpandedName name=smptWith.getTermExpandedName();
            // A group never intersects here, even though its name was read before this test.
            if (smptWith.isGroup()) return false;

            if (name!=null) {
                return SmSupport.matches((SmWildcard)term, name.getNamespaceURI());
            } else {
                //only intersect with other wildcard,
                SmParticleTerm wterm=smptWith.getParticleTerm();
                if (wterm instanceof SmWildcard) {
                    return SmSupport.wildcardsIntersect((SmWildcard)term, (SmWildcard)wterm);
                } else {
                    // An unnamed term that is not a wildcard prints its class name to standard
                    // output and counts as not intersecting.
                    System.out.println("Don't know how to deal with nameless "+smptWith.getClass().getName());
                    return false;
                }
            }
        }
	    // A term outside the schema pattern model decides the question itself, with this term as
	    // the argument.
	    return with.intersects((PatternTerm)this);

    }

}
