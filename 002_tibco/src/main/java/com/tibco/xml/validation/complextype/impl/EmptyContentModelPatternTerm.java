/*
 * Stands for the content of a type that has no child elements, as a pattern term that matches no
 * element name, occurs exactly once and has no sub-terms and no schema particle. The private
 * constructor leaves SINGLETON as the only instance. ContentModelValidationContext wraps it in its
 * fallback pattern for types without a model group.
 */
package com.tibco.xml.validation.complextype.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.util.regexpr.PatternTerm;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmPatternTerm;

import java.util.Iterator;

/**
 * Pattern to track the state of a type with empty content. 
 */
public class EmptyContentModelPatternTerm implements SmPatternTerm {

    /**
     * The term holds no state, so one shared instance serves every pattern that needs it.
     */
    public static final SmPatternTerm SINGLETON = new EmptyContentModelPatternTerm();

    private EmptyContentModelPatternTerm() {
    }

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
        // Empty content has no element name, so any caller asking for one gets an unchecked
        // exception.
        throw new RuntimeException();
    }

    public boolean matches(Object eName) {
        // Never accepts a name, so a machine built on this term rejects every child element.
        return false;
    }

    public boolean intersects(PatternTerm obj) {
        if (obj instanceof SmPatternTerm) {
            SmPatternTerm term1 = (SmPatternTerm)obj;
            boolean result;
            // Because matches() always returns false, this branch never yields true for another
            // SmPatternTerm.
            if ((!isGroup()) && (!term1.isGroup()) && matches(term1.getTermExpandedName())) {
                result = true;
            }
            else {
                result = false;
            }

            return result;
        }
        else {
            // A term of another kind decides the intersection itself, with the arguments swapped.
            return obj.intersects(this);
        }
    }

    public int getMinOccurrence() {
        return 1;
    }

    public int getMaxOccurrence() {
        return 1;
    }

    @Override
    public String toString() {
        return "EMPTY";
    }

    /**
     * The null particle term lets the unexpected-content report in ContentModelValidationContext
     * skip this term when it lists expected names.
     */
    public SmParticleTerm getParticleTerm() {
        return null;
    }

}
