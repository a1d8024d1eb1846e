/*
 * Wraps an XML schema particle, or a bare particle term, as a node in a pattern tree for
 * content-model matching. Group terms expose their child particles as child pattern terms, built
 * on first request and cached. Leaf terms match expanded-name symbols, directly or through element
 * substitution groups looked up in the shared schema space. Occurrence bounds come from the
 * particle and default to exactly once when there is none.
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
 * A wrapper class for schema objects for use in a pattern tree.
 */
public class ContentModelPatternTerm implements PatternTerm {
    protected SmParticle particle; // null when built directly from a particle term

    protected SmParticleTerm term;// element, wildcard or group

    protected SmSchemaSpace schemaSpace;// needed to resolve element qnames

    List/* <ContentModelPatternTerm> */patternTerms = null;

    public boolean isSeq() {
        return term instanceof SmModelGroup && ((SmModelGroup) term).getCompositor() == 0;
    }

    public boolean isChoice() {
        return term instanceof SmModelGroup && ((SmModelGroup) term).getCompositor() == 1;
    }

    public boolean isAll() {
        return term instanceof SmModelGroup && ((SmModelGroup) term).getCompositor() == 2;
    }

    public boolean isGroup() {
        return term instanceof SmModelGroup;
    }

    /**
     * Children are built once and cached, so later calls iterate over the same objects; a
     * non-group term yields an empty iterator.
     */
    public Iterator getPatternTerms() {
        if (patternTerms == null) {
            patternTerms = new ArrayList();
            if (term instanceof SmModelGroup) {
                // particles in groups
                for (Iterator it = ((SmModelGroup) term).getParticles(); it.hasNext();) {
                    ContentModelPatternTerm t = new ContentModelPatternTerm(schemaSpace, (SmParticle) it.next());
                    patternTerms.add(t);
                }
            }
        }
        return patternTerms.iterator();
    }

    protected String getTermExpandedName() {
        return XMLStringUtilities.makeExpandedName(term.getNamespace(), term.getName());
    }

    /**
     * The symbol must be an expanded-name String, and group terms fail the assertion. A direct
     * match is tried first; for element terms it then falls back to substitution groups.
     */
    public boolean matches(Object symbol) {
        String expandedName = (String) symbol;
        Debug.assertTrue(!isGroup());
        String namespace = XMLStringUtilities.getExpandedNameNamespace(expandedName);
        String localName = XMLStringUtilities.getExpandedNameLocalName(expandedName);
        boolean matches = SmSupport.matches(term, namespace, localName);
        if (matches) {
            return true; // dont need to do anything else
        }
        if (term instanceof SmElement) {
            // try substitution groups
            SmElement elem = resolveElemName(namespace, localName);
            // Walks upward from the symbol's element through its substitution-group heads until
            // one is this term. Example: the symbol names C, C's head is B, B's head is A, and the
            // term is A; the first step gives B with no match, the next gives A, so the result is
            // true. A chain that ends gives null and false.
            do {
                if (elem == null) {
                    break;
                }
                elem = elem.getSubstitutionGroup();
                matches = term == elem;
            } while (!matches);
        }
        return matches;
    }

    protected SmElement resolveElemName(String namespace, String localName) {
        // An unknown namespace yields null, which makes the substitution-group check in matches
        // fail.
        SmSchema schema = schemaSpace.get(namespace);
        if (schema == null) {
            return null;
        }
        return SmSupport.getElement(schema, localName);
    }

    /**
     * Other kinds of term are asked with the roles swapped. Two content-model terms intersect only
     * if neither is a group and this term accepts the other's name, so substitution groups can
     * make the result one-sided.
     */
    public boolean intersects(PatternTerm x) {
        if (!(x instanceof ContentModelPatternTerm)) {
            return x.intersects(this);// wildcards will deal with x, other symbols
                                      // will fail
        }
        ContentModelPatternTerm t = (ContentModelPatternTerm) x;
        return !isGroup() && !t.isGroup() && matches(t.getTermExpandedName());
    }

    public int getMinOccurrence() {
        // A term built without a particle counts as occurring exactly once.
        if (particle == null) {
            return 1;
        }
        return particle.getMinOccurrence();
    }

    public int getMaxOccurrence() {
        if (particle == null) {
            return 1;
        }
        return particle.getMaxOccurrence();
    }

    public String toString() {
        return term == null ? "EMPTY" : term.getName();
    }

    public SmParticleTerm getParticleTerm() {
        return term;
    }

    public ContentModelPatternTerm(SmSchemaSpace schemaSpace, SmParticleTerm term) {
        particle = null;
        this.term = term;
        this.schemaSpace = schemaSpace;
    }

    public ContentModelPatternTerm(SmSchemaSpace schemaSpace, SmParticle particle) {
        this.particle = particle;
        this.term = particle.getTerm();
        this.schemaSpace = schemaSpace;
    }
}
