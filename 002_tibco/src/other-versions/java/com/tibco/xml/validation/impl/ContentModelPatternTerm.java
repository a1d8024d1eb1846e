/*
 * Wraps a schema particle term (an element, a wildcard or a model group) so a regular-expression
 * matcher can walk a content model as pattern terms. The group tests read the compositor code, and
 * getPatternTerms expands a group's particles into child wrappers that share one schema space.
 * matches checks an expanded element name against a non-group term, including heads of
 * substitution groups, and intersects builds on matches. Occurrence bounds come from the particle,
 * or are 1 when only a bare term was given.
 */
package com.tibco.xml.validation.impl;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.Debug;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.SmSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides access to the value of an Element (or AnyElement)'s content model
 * as a PatternTerm.
 */
public class ContentModelPatternTerm implements PatternTerm {

    /**
     * Null when the instance was built from a bare term. In that case both occurrence bounds
     * report 1.
     */
    protected SmParticle particle = null;
    protected SmParticleTerm term;
    protected SmSchemaSpace schemaSpace; //only need this for resolving element names
    
    public ContentModelPatternTerm (SmSchemaSpace schemaSpace, SmParticleTerm _term) {
        this.term = _term;
        this.schemaSpace = schemaSpace;
    }
    public ContentModelPatternTerm (SmSchemaSpace schemaSpace, SmParticle p) {
        this.particle = p;
        // p must be non-null, because its term is read at once.
        this.term = particle.getTerm();
        this.schemaSpace = schemaSpace;
    }

    /**
     * Compositor 0 means sequence, 1 choice and 2 all. A term that is not a model group answers
     * false to all three tests.
     */
    public boolean isSeq() {
        if ((term instanceof SmModelGroup) && ((SmModelGroup)term).getCompositor() ==
                0) return true;
        return false;
    }
    public boolean isChoice() {
        if ((term instanceof SmModelGroup) && ((SmModelGroup)term).getCompositor() ==
                1) return true;
        return false;
    }
    public boolean isAll() {
        if ((term instanceof SmModelGroup) && ((SmModelGroup)term).getCompositor() ==
                2) return true;
        return false;
    }

    public boolean isGroup() {
        return term instanceof SmModelGroup;
    }

    List childTerms = null;

    /**
     * Built on the first call and cached in childTerms. Later calls return a new iterator over the
     * same list. A non-group term yields an empty iterator.
     */
    public Iterator getPatternTerms() {
        // Built lazily; not thread safe.
        if (childTerms == null) {
            childTerms = new ArrayList();
            if (term instanceof SmModelGroup) {
                for (Iterator p = ((SmModelGroup)term).getParticles(); p.hasNext();) {
                    // Each child wraps its particle, not just the term, so the child's min and max
                    // occurrence come from the schema.
                    ContentModelPatternTerm cmpt = new ContentModelPatternTerm(schemaSpace, (SmParticle) p.next());
                    childTerms.add(cmpt);
                }
            }
        }
        return childTerms.iterator();
    }

    protected String getTermExpandedName() {
        return XMLStringUtilities.makeExpandedName(term.getNamespace(), term.getName());
    }

	/**
	 * obj must be a String in expanded-name form, and this term must not be a group. A direct name
	 * or wildcard match through SmSupport returns true at once.
	 */
	public boolean matches(Object obj) {
		String expandedName = (String) obj;
		Debug.assertTrue(!isGroup()); // this operator doesn't work on groups
		String namespace = XMLStringUtilities.getExpandedNameNamespace(expandedName);
		String localName = XMLStringUtilities.getExpandedNameLocalName(expandedName);
		boolean ret = SmSupport.matches(term, namespace, localName);
		if (ret) return ret;
		//if the term is an element, we need to do substitution group matching.
		if (term instanceof SmElement) {
			// Resolves the candidate name to its global element, then climbs its chain of
			// substitution-group heads. For example, if the name resolves to B, B's head is A and
			// this term is A, then the first pass sets substGroupElem to A and returns true. The
			// loop ends when a head is null.
			SmElement substGroupElem = resolveElemName(namespace, localName);
			while (substGroupElem != null) {
				substGroupElem = substGroupElem.getSubstitutionGroup();
				ret = term == substGroupElem;
				if (ret) return ret;
			}
		}
		return ret;
	}

    /**
     * Returns null when the schema space holds no schema for ns. This makes matches fall back to
     * false.
     */
    protected SmElement resolveElemName(String ns, String name) {
      SmSchema nsSchema = this.schemaSpace.get(ns);
      if (nsSchema == null) return null;
      return SmSupport.getElement(nsSchema, name);
    }

    /**
     * Two ContentModelPatternTerms intersect only when neither is a group and the other's expanded
     * name matches this term. Substitution is checked from the other term toward this one only.
     * Any other PatternTerm type is asked to decide with this term as its argument.
     */
    public boolean intersects(PatternTerm other) {
        if (other instanceof ContentModelPatternTerm)
        {
            ContentModelPatternTerm cmpt = (ContentModelPatternTerm) other;
            // groups never intersect; only plain terms are matched by name
            if (isGroup() || cmpt.isGroup())
            {
            	return false;
            }
            return (matches(cmpt.getTermExpandedName()));
        }
        return other.intersects(this);
    }

    public int getMinOccurrence() {
        if (particle == null) return 1;
        return particle.getMinOccurrence();
    }

    public int getMaxOccurrence() {
        if (particle == null) return 1;
        return particle.getMaxOccurrence();
    }

    public String toString() {
    	// Prints "EMPTY" when there is no term, and otherwise the term's local name without a
    	// namespace.
    	return term==null ? "EMPTY" : term.getName();
    	
    }
	public SmParticleTerm getParticleTerm() {
		return term;
	}
}
