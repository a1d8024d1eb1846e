package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A random implementation of <code>InstanceChoices</code> that makes choices as follows:
 * <p>
 * <ul>
 * <li> choices are made randomly according to the specified maxOccurrence.</li>
 * <li> a particle that was already generated is not generated again.</li>
 * </ul>
 *
 */
public class InstanceChoicesRandom extends InstanceChoicesDefault
{

    /** maximum number of occurrence for each particle */
    protected int maxOccurrence = 0;
    /** contains visited particles */
    protected Set visited = new HashSet();

    /**
     * Construct a new <code>InstanceChoicesRandom</code>.
     * Use the given maxOccurrence value for the generation of number of occurrences.
     * 
     * @param maxOccurrence value > 0
     */
    public InstanceChoicesRandom(int maxOccurrence) {
        // No range check. With a cap below a particle's min, the particle's min is used, so min 3
        // and cap 1 give 3.
        this.maxOccurrence = maxOccurrence;
    }

    /**
     * Generate a random number of occurrences, at most maxOccurrence.
     * {@inheritDoc InstanceChoices#getParticleOccurrence(SmParticle, XMLStreamCursor)}
     */
    public int getParticleOccurrence(SmParticle particle, XMLStreamCursor context)  {
        // if this particle has already been visited
        // return 0
        if(visited.contains(particle)) return 0;
        // else generate a value between particle min and maxOccurrence
        // mark the particle as visited
        // then return number of occurrence
        int max = particle.getMaxOccurrence();
        // Caps unbounded or large maxima. For example, a particle allowing 0..10 with
        // maxOccurrence 4 yields 0..4. The cap never goes below the particle's min.
        if (max > maxOccurrence) max = Math.max(maxOccurrence, particle.getMinOccurrence());
        int occurrence = random(particle.getMinOccurrence(), max);
        // Only particles actually generated are marked. A zero result leaves the particle eligible
        // on a later visit. Once marked, a recursive revisit gets 0, which forceValid raises to
        // min.
        if(occurrence > 0) {
            visited.add(particle);
        }
        return occurrence;
    }

    /** random number generator, between min and max inclusive */
    protected int random(int min, int max) {
        // Uniform over [min, max]. For example, min 1 and max 4 give floor(r*4) in 0..3, so 1..4.
        return min + (int) Math.round(Math.floor(Math.random() * (max - min + 1)));
    }

    /**
     * Generate randomly a valid particle of the given model group. This is called on model groups
     * with an "xsd:choice" compositor.
     * {@inheritDoc InstanceChoices#chooseParticle(SmModelGroup, XMLStreamCursor)}
     */
    public SmParticle chooseParticle(SmModelGroup group, XMLStreamCursor context) {
        // FIXME: could be more efficient with a smarter random generator
        ArrayList particles = new ArrayList();
        // Copied into a list for indexed access, because the group only offers an iterator.
        for(Iterator it = group.getParticles(); it.hasNext(); ) {
            particles.add(it.next());
        }
        int size = particles.size();
        // An empty group gives random(0, -1) = 0, and get(0) then throws.
        int ix = random(0, size - 1);
        return (SmParticle) particles.get(ix);
    }

}
