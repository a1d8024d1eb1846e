/*
 * Keeps the random particle choice of RandomInstanceChoices but always asks for a particle's
 * minimum occurrence, so optional particles get zero and none is recorded as emitted.
 */
package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmParticle;

public class MinOccurrenceInstanceChoices extends RandomInstanceChoices
{
    /**
     * @see InstanceChoices#getParticleOccurrence(SmParticle particle, XMLStreamCursor cursor)
     */
    public int getParticleOccurrence(SmParticle particle, XMLStreamCursor scursor) {
        return particle.getMinOccurrence();
    }

    /**
     * Constructs an empty choices object.
     */
    public MinOccurrenceInstanceChoices() {
        super(1);
    }
}
