/*
 * Plain data node of a walkable content model. ParticleBuilder fills the fields that belong to the
 * node's kind and leaves the others null. A reader chooses which fields to use by switching on
 * kind.
 */
package com.tibco.xml.validation.state.content;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmWildcard;

import java.util.Map;

/**
 * One node of a content model as ContentState walks it, built by ParticleBuilder. kind is 0 for
 * an element, 1 a sequence, 2 a choice of elements and wildcards (looked up by name), 3 an all
 * group, 4 a wildcard and 5 a choice holding model groups.
 */
public final class ParticleDescriptor {

    /**
     * Decides which of the optional arrays and maps below are set: particles for 1,
     * elementParticles and the wildcard arrays for 2, allEntries and allIndexes for 3, and choices
     * for 5.
     */
    public final int kind;
    public final SmParticleTerm term;
    /**
     * Unlike the other bounds this one is not final. ParticleBuilder passes 0 here for a choice
     * that may match nothing.
     */
    public int minOccurs;
    public final int maxOccurs;

    /** Sequence members, in order. */
    public ParticleDescriptor[] particles;

    /** Element map: the descriptor of each element alternative by name. */
    public Map elementParticles;
    /** Element map: the wildcard alternatives, and in parallel the descriptor entered for each. */
    public SmWildcard[] wildcards;
    /**
     * Null when the choice has no wildcard alternatives; otherwise it has the same length as
     * wildcards.
     */
    public ParticleDescriptor[] wildcardParticles;

    /** All group: the required members, and the flag index of every member by name. */
    public AllGroupEntry[] allEntries;
    /**
     * Holds optional members as well, so it can have more entries than allEntries.
     */
    public Map allIndexes;

    /** Choice: one descriptor per alternative. */
    public ParticleDescriptor[] choices;

    ParticleDescriptor(int kind, SmParticleTerm term, int minOccurs, int maxOccurs) {
        this.kind = kind;
        this.term = term;
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
    }

    /**
     * A member of an all group, with its index into the group's seen flags.
     */
    public static final class AllGroupEntry {
        /**
         * Equals the value stored under name in the group's allIndexes.
         */
        public final int index;
        public final ExpandedName name;

        public AllGroupEntry(int index, ExpandedName name) {
            this.index = index;
            this.name = name;
        }
    }
}
