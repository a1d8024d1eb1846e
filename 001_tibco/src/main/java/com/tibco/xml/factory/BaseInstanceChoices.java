package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;

import java.util.Iterator;

/**
 * An abstract InstanceChoices implementation that returns the fixed value,
 * default value or type name for values, the minimum occurrence for particle
 * occurrence, the first particle for chooseParticle and the first allowed
 * namespace for chooseNamespace.
 *
 *
 * @NOT_THREAD_SAFE
 */
public abstract class BaseInstanceChoices implements InstanceChoices {
    /**
     * @see InstanceChoices#getDataValue(SmDataComponent component, XMLStreamCursor cursor)
     */
    public String getDataValue(SmDataComponent component,XMLStreamCursor cursor) {
        // Precedence is the fixed value, then the default value, then the type name.
        String value = component.getFixedValue();
        if (value != null) {
            return(value);
        }
        value = component.getDefaultValue();
        if (value != null) {
            return(value);
        }
        return(getTypeName(component.getType(), cursor));
    }

    /**
     * @see InstanceChoices#getParticleOccurrence(SmParticle particle, XMLStreamCursor cursor)
     */
    public int getParticleOccurrence(SmParticle particle, XMLStreamCursor cursor) {
        return particle.getMinOccurrence();
    }

    /**
     * @see InstanceChoices#chooseParticle(SmModelGroup particle, XMLStreamCursor cursor)
     */
    public SmParticle chooseParticle(SmModelGroup modelGroup, XMLStreamCursor cursor) {
        // The first particle is always chosen, so a group must contain at least one particle,
        // otherwise the iterator throws NoSuchElementException.
        return((SmParticle)modelGroup.getParticles().next());
    }

    /**
     * @see InstanceChoices#chooseNamespace(SmWildcard wildcard, boolean attrOrElem, XMLStreamCursor cursor)
     */
    public String chooseNamespace(SmWildcard wildcard, boolean attrOrElem, XMLStreamCursor cursor) {
        // A wildcard that lists no namespaces falls back to a fixed example namespace.
        Iterator allowedNamespaces = wildcard.getAllowedNamespaces();
        return(allowedNamespaces.hasNext() ? (String)allowedNamespaces.next() :
            "http://www.example.com");
    }

    /**
     * @see InstanceChoices#getParticleTermChoices(SmParticleTerm term, XMLStreamCursor cursor)
     */
    public InstanceChoices getParticleTermChoices(SmParticleTerm parent, XMLStreamCursor cursor) {
        // Returning the same object means the factory's save-and-restore around sequences leaves
        // these choices unchanged.
        return(this);
    }

    /**
     * Chooses no root element.
     */
    public SmElement getRootElement(Iterator elementCandidates)
        throws SmException
    {
        // A null result makes callers fall back to other root candidates.
        return(null);
    }

    // ----------------------------------------------------------
    // Protected methods
    // ----------------------------------------------------------

    /**
     * Gets the name of a type.
     *
     * @param type The type.
     * @return The name of the type.
     */
    protected String getTypeName(SmType type, XMLStreamCursor cursor) {
        return type.getName();
    }
}
