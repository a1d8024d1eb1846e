/*
 * Turns a schema particle term into a tree of ParticleDescriptor nodes by recursive descent.
 * Elements and other non-group terms become leaves, and sequences keep their members in order. A
 * choice becomes either a map of alternatives keyed by name or a list of branches, and an all
 * group becomes a set of flag indexes. Each nested particle carries its own min and max
 * occurrences onto its descriptor, while the top term is taken to occur once. Nothing is cached,
 * so every call builds a new tree.
 */
package com.tibco.xml.validation.state.content;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmWildcard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Builds the ParticleDescriptor tree that ContentState walks from a schema particle term.
 */
final class ParticleBuilder {

    /**
     * Only static builders are offered; no instance is ever made.
     */
    private ParticleBuilder() {
    }

    /**
     * The term itself occurs exactly once.
     */
    static ParticleDescriptor build(SmParticleTerm term) {
        return build(term, 1, 1);
    }

    private static ParticleDescriptor build(SmParticle particle) {
        // Used for nested particles, so each member keeps the bounds declared on it rather than
        // the bounds of its group.
        return build(particle.getTerm(), particle.getMinOccurrence(), particle.getMaxOccurrence());
    }

    private static ParticleDescriptor build(SmParticleTerm term, int minOccurs, int maxOccurs) {
        if (term instanceof SmElement) {
            // Element and non-group leaves keep the bounds they were given and have no children.
            return new ParticleDescriptor(0, term, minOccurs, maxOccurs);
        }
        if (!(term instanceof SmModelGroup)) {
            // Any term that is neither an element nor a model group becomes kind 4.
            return new ParticleDescriptor(4, term, minOccurs, maxOccurs);
        }
        SmModelGroup group = (SmModelGroup) term;
        int compositor = group.getCompositor();
        if (compositor == SmModelGroup.SEQUENCE) {
            ParticleDescriptor d = new ParticleDescriptor(1, term, minOccurs, maxOccurs);
            ArrayList members = new ArrayList();
            for (Iterator i = group.getParticles(); i.hasNext();) {
                // Members are built in declaration order, because the sequence is matched in that
                // order.
                members.add(build((SmParticle) i.next()));
            }
            d.particles = (ParticleDescriptor[]) members.toArray(new ParticleDescriptor[members.size()]);
            return d;
        }
        if (compositor == SmModelGroup.CHOICE) {
            return buildChoice(group, minOccurs, maxOccurs);
        }
        // A compositor that is neither sequence nor choice is built as an all group.
        return buildAll(group, minOccurs, maxOccurs);
    }

    /**
     * A choice whose alternatives are all elements or wildcards becomes an element map (kind 2);
     * one with a nested model group keeps its alternatives as branches (kind 5). An empty choice,
     * or one with an optional alternative, may match nothing, so its minOccurs becomes 0.
     */
    private static ParticleDescriptor buildChoice(SmModelGroup group, int minOccurs, int maxOccurs) {
        ArrayList alternatives = new ArrayList();
        boolean onlyLeaves = true;
        // A choice with no alternatives starts out optional; a choice with any alternatives starts
        // out required until the loop finds an optional one.
        boolean optional = !group.getParticles().hasNext();
        for (Iterator i = group.getParticles(); i.hasNext();) {
            SmParticle p = (SmParticle) i.next();
            alternatives.add(p);
            if (p.getTerm() instanceof SmModelGroup) {
                onlyLeaves = false;
            }
            if (p.getMinOccurrence() == 0) {
                optional = true;
            }
        }
        // Example: a choice of (a with minOccurs 0, b), used with minOccurs 2 and maxOccurs 3,
        // gets kind 2 and bounds 0..3 because a may be empty. A choice holding a sequence gets
        // kind 5 instead.
        ParticleDescriptor d = new ParticleDescriptor(onlyLeaves ? 2 : 5, group, optional ? 0 : minOccurs, maxOccurs);
        if (onlyLeaves) {
            d.elementParticles = new HashMap();
            ArrayList wildcards = new ArrayList();
            ArrayList wildcardParticles = new ArrayList();
            for (int i = 0; i < alternatives.size(); i++) {
                SmParticle p = (SmParticle) alternatives.get(i);
                if (p.getTerm() instanceof SmElement) {
                    ExpandedName name = ((SmElement) p.getTerm()).getExpandedName();
                    // The first alternative with a name owns it.
                    if (!d.elementParticles.containsKey(name)) {
                        d.elementParticles.put(name, build(p));
                    }
                } else {
                    wildcards.add(p.getTerm());
                    // Wildcard alternatives keep their declaration order, and the term and its
                    // descriptor go in at the same position of two parallel lists.
                    wildcardParticles.add(build(p));
                }
            }
            if (!wildcards.isEmpty()) {
                // When there are no wildcard alternatives, both wildcard arrays stay null.
                d.wildcards = (SmWildcard[]) wildcards.toArray(new SmWildcard[wildcards.size()]);
                d.wildcardParticles = (ParticleDescriptor[]) wildcardParticles.toArray(new ParticleDescriptor[wildcardParticles.size()]);
            }
        } else {
            // In a branch choice, element and wildcard alternatives are built as branches too,
            // next to the nested groups.
            d.choices = new ParticleDescriptor[alternatives.size()];
            for (int i = 0; i < d.choices.length; i++) {
                d.choices[i] = build((SmParticle) alternatives.get(i));
            }
        }
        return d;
    }

    /**
     * Every element member gets a flag index; only members with minOccurs above 0 are entries
     * that must be seen before the group ends.
     */
    private static ParticleDescriptor buildAll(SmModelGroup group, int minOccurs, int maxOccurs) {
        ParticleDescriptor d = new ParticleDescriptor(3, group, minOccurs, maxOccurs);
        d.allIndexes = new HashMap();
        ArrayList required = new ArrayList();
        // The index counts element members only, so a member that is not an element takes no
        // index. Example: all(a min 1, b min 0, c min 1) gives a=0, b=1 and c=2, and the entries
        // are (0,a) and (2,c).
        int index = 0;
        for (Iterator i = group.getParticles(); i.hasNext();) {
            SmParticle p = (SmParticle) i.next();
            if (p.getTerm() instanceof SmElement) {
                ExpandedName name = ((SmElement) p.getTerm()).getExpandedName();
                d.allIndexes.put(name, new Integer(index));
                if (p.getMinOccurrence() > 0) {
                    required.add(new ParticleDescriptor.AllGroupEntry(index, name));
                }
                index++;
            }
        }
        d.allEntries = (ParticleDescriptor.AllGroupEntry[]) required.toArray(new ParticleDescriptor.AllGroupEntry[required.size()]);
        return d;
    }
}
