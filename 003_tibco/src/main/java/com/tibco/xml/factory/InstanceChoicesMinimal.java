package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmParticle;

/**
 *  A minimal instance choices that:
 *  <ul>
 *  <li>use particle with min number of occurrence</li>
 *  </ul> 
 */
public class InstanceChoicesMinimal extends InstanceChoicesRandom {

    /**
     * Construct a new <code>InstanceChoicesMinimal</code>
     */
    public InstanceChoicesMinimal() {
        // Caps the inherited random behaviour at 1. It only affects inherited code, because
        // occurrences are overridden below.
        super(1);
    }

    /**
     * {@inheritDoc InstanceChoices#getParticleOccurrence(SmParticle, XMLStreamCursor)}
     * Return the min occurrence. 
     */
    public int getParticleOccurrence(SmParticle particle, XMLStreamCursor context) {
        // No visited tracking here, so a recurring particle gets its min occurrence every time.
        return particle.getMinOccurrence();
    }

    
}
