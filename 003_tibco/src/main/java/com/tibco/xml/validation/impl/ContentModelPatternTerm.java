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
 * Pattern term wrapping a particle term of a schema content model.
 */
public class ContentModelPatternTerm implements PatternTerm {

    
    /**
     * Null when the object is built from a bare term. The occurrence bounds then default to
     * exactly one.
     */
    protected SmParticle particle = null;
    protected SmParticleTerm term = null;
    protected SmSchemaSpace schemaSpace = null;
    
    /**
     * Constructor for the ContentModelPatternTerm object
     */
    public ContentModelPatternTerm(SmSchemaSpace schemaSpace, SmParticleTerm term) {
        this.term = term;
        this.schemaSpace = schemaSpace;
    }

    /**
     * Constructor for the ContentModelPatternTerm object
     */
    public ContentModelPatternTerm(SmSchemaSpace schemaSpace, SmParticle particle) {
        this.particle = particle;
        this.term = particle.getTerm();
        this.schemaSpace = schemaSpace;
    }

    /**
     * Returns true if the term points to a group of type sequence
     * 
     * @return boolean
     */
    @Override
    public boolean isSeq() {
        // Compositor 0 counts as sequence, 1 as choice and 2 as all. A term that is not a group
        // matches none of these.
        if (term instanceof SmModelGroup
                && ((SmModelGroup) term).getCompositor() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the term points to a group of type choice
     * 
     * @return The choice value
     */
    @Override
    public boolean isChoice() {
        if (term instanceof SmModelGroup
                && ((SmModelGroup) term).getCompositor() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the term point to a group of type all
     * 
     * @return The all value
     */
    @Override
    public boolean isAll() {
        if (term instanceof SmModelGroup
                && ((SmModelGroup) term).getCompositor() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the term point to a group
     * 
     * @return The group value
     */
    public boolean isGroup() {
        return (term instanceof SmModelGroup);
    }

    /* lazily built child terms of a model group */
    List patternTerms = null;

    /**
     * Gets the patternTerms attribute of the ContentModelPatternTerm object
     * 
     * @return The patternTerms value
     */
    @Override
    public Iterator getPatternTerms() {
        // Child terms are built on the first call and cached. A term that is not a group yields an
        // empty list.
        if (patternTerms == null) {
            patternTerms = new ArrayList();
            if (term instanceof SmModelGroup) {
                Iterator i = ((SmModelGroup) term).getParticles();
                while (i.hasNext()) {
                    PatternTerm pterm = new ContentModelPatternTerm(schemaSpace, (SmParticle) i.next());
                    patternTerms.add(pterm);
                }
            }
        }
        return patternTerms.iterator();
    }

    /**
     * Returns the expanded name of the wrapped term.
     */
    protected String getTermExpandedName() {
        return XMLStringUtilities.makeExpandedName(term.getNamespace(), term.getName());
    }

    /**
     * Returns true if the given expanded name matches the term.
     */
    @Override
    public boolean matches(Object pattern) {
        // The pattern must be a String holding an expanded name, or the cast throws. Only
        // non-group terms may be matched.
        String text = (String) pattern; /* assume its the expanded name */
        Debug.assertTrue(!isGroup());

        /* match the term against the expanded name of this element */
        String namespace = XMLStringUtilities.getExpandedNameNamespace(text);
        String localName = XMLStringUtilities.getExpandedNameLocalName(text);
        boolean match = SmSupport.matches(term, namespace, localName);
        if (match) {
            return true;
        }

        /* if the pattern is an element declaration and if the element is a head element of the substitution group, then check if text matches one of the element in the substitution group */
        if (term instanceof SmElement) {
            SmElement elemName = resolveElemName(namespace, localName);
            while (elemName != null) {
                elemName = elemName.getSubstitutionGroup();
                if (term == elemName) {
                    return true;
                }
            }
        }
        // Always false at this point, because a direct match has already returned true.
        return match;
    }

    protected SmElement resolveElemName(String namespace, String localName) {
        // Returns null when the schema space has no schema for the namespace.
        SmSchema schemaForNamespace = schemaSpace.get(namespace);
        if (schemaForNamespace == null) {
            return null;
        }
        SmElement elem = SmSupport.getElement(schemaForNamespace, localName);
        return elem;
    }

    @Override
    public boolean intersects(PatternTerm pterm) {
        // When the other term is not a content-model term, the check is handed to that term's own
        // intersects.
        if (pterm instanceof ContentModelPatternTerm == false) {
            return (pterm.intersects(this));
        }
        ContentModelPatternTerm term = (ContentModelPatternTerm) pterm;
        // Two terms intersect only when neither is a group and this term matches the other's
        // expanded name.
        if (!isGroup()
                && !term.isGroup()
                && matches(term.getTermExpandedName())) {
            return (true);
        }
        return (false);
    }

    /**
     * Gets the minOccurrence attribute of the ContentModelPatternTerm object
     * 
     * @return The minOccurrence value
     */
    @Override
    public int getMinOccurrence() {
        if (particle == null) {
            return (1);
        }

        return (particle.getMinOccurrence());
    }

    /**
     * Gets the maxOccurrence attribute of the ContentModelPatternTerm object
     * 
     * @return The maxOccurrence value
     */
    @Override
    public int getMaxOccurrence() {
        if (particle == null) {
            return (1);
        }

        return (particle.getMaxOccurrence());
    }

    @Override
    public String toString() {
        return (term == null) ? "EMPTY" : term.getName();
    }

    public SmParticleTerm getParticleTerm() {
        return term;
    }
}
