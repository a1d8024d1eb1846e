package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A choices object that makes random choices.
 *
 *
 * @NOT_THREAD_SAFE
 */
public class RandomInstanceChoices extends BaseInstanceChoices
{
    // A limit to the number of times that a particle will be used in
    // a choice.
    protected int occurrenceLimit;

    // The particles that have been emitted when choices are made. This is used
    // to avoid emitting the same particle more than once.
    protected Set emittedParticles = new HashSet();

    /**
     * @see InstanceChoices#getParticleOccurrence(SmParticle particle, XMLStreamCursor cursor)
     */
    public int getParticleOccurrence(SmParticle particle, XMLStreamCursor scursor) {
        // A particle that has already produced at least one occurrence is never repeated during
        // this object's lifetime. A draw of 0 is not recorded, so that particle can be drawn
        // again.
        if (emittedParticles.contains(particle)) {
            return 0;
        }

        int max = particle.getMaxOccurrence();

        // The occurrence limit caps the schema maximum. If the limit is below min, for example min
        // 2 and limit 1, max is raised to min and min is always returned.
        max = Math.max(particle.getMinOccurrence(), Math.min(occurrenceLimit, max));
        int occurrence = randomInRange(particle.getMinOccurrence(), max);
        if (occurrence > 0) {
            emittedParticles.add(particle);
        }
        return occurrence;
    }

    /**
     * @see InstanceChoices#chooseParticle(SmModelGroup particle, XMLStreamCursor cursor)
     */
    public SmParticle chooseParticle(SmModelGroup modelGroup, XMLStreamCursor scursor) {
        ArrayList ptcs = new ArrayList();
        Iterator i = modelGroup.getParticles();
        while(i.hasNext()) {
            ptcs.add(i.next());
        }

        // Every particle of the group is equally likely. With 3 particles the index is 0, 1 or 2.
        int index = randomInRange(0, ptcs.size() - 1);
        return((SmParticle)ptcs.get(index));
    }

    /**
     * Gets a random rounded integer in the range min .. max.
     *
     * @param min The minimum in the range.
     * @param max The maximum in the range.
     * @return A random rounded integer.
     */
    protected int randomInRange(int min, int max) {
        // floor(random * (max - min + 1)) lies in 0 .. max - min. For example, min 1 and max 4
        // gives 1 + (0..3), that is 1..4, both ends included.
        return(min +
            ((int)Math.round(
                Math.floor(Math.random() * ((max - min) + 1)))));
    }

    /**
     * Constructs an empty choices object.
     * @param occurrenceLimit A limit to the number of times that a particle
     * will be used in a choice.
     */
    public RandomInstanceChoices(int occurrenceLimit) {
        this.occurrenceLimit = occurrenceLimit;
    }
}
