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
 * Abstract implementation of <code>InstanceChoices</code> that defines the choices as follows:
 * <ul>
 * <li> any "fixed" attribute/element value is considered a valid choice
 * <li> otherwise, any "default" attribute/element value is considered a valid choice
 * <li> otherwise, the name of the simple type
 * <li> min occurrence for particles
 * <li> first particle in choice model groups
 * <li> first namespace for wildcards
 * <li> no root element choice (null)
 * </ul>
 * Methods may be overridden as desired.
 */
public abstract class InstanceChoicesDefault implements InstanceChoices
{

    /**
     * Generate a value for the given datatype, optionally depending on the SmComponent with which 
     * this datatype is associated.
     */
    public String getDataValue(SmDataComponent component, XMLStreamCursor context)
    {
        // default implementation: fixed or default value, valid simple type value
        String fixedValue = component.getFixedValue();
        // A fixed value wins because it is the only value the component accepts.
        if (fixedValue != null) {
            return fixedValue;
        }
        else {
            // The default is tried only when there is no fixed value.
            String defaultValue = component.getDefaultValue();
            if (defaultValue != null) {
                return defaultValue;
            }
            else {
                // The last fallback is getSimpleTypeValue, which subclasses override to produce
                // real lexical values.
                SmType type = component.getType();
                return getSimpleTypeValue(type, context);
            }
        }
    }
    
    /**
     * Returns the type's name as a placeholder value.
     */
    protected String getSimpleTypeValue(SmType type, XMLStreamCursor context) {
        return type.getName();
    }

    /**
     * Generate a numeric value for the number of occurrences of the given particle.
     * This value should be bounded by the min and max occurrence values for the particle.
     * The default implementation returns the min occurrence.
     *  
     * @param particle SmParticle for which a number of occurrences is required.
     * @param context current XMLStreamCursor
     * @return the chosen number of occurrences
     */
    public int getParticleOccurrence(SmParticle particle, XMLStreamCursor context) {
        // default implementation: return min occurrence
        return particle.getMinOccurrence();
    }

    /**
     * Choose a valid particle of the given model group. This is called on model groups with an
     * "xsd:choice" compositor. The default implementation returns the first particle.
     */
    public SmParticle chooseParticle(SmModelGroup group, XMLStreamCursor context)
    {
        // The group must have at least one particle; on an empty group, next() throws
        // NoSuchElementException.
        return (SmParticle)group.getParticles().next();
    }

    /**
     * Choose a valid namespace for the given wildcard. The default implementation simply takes
     * the first namespace. If the list is empty, return "http://www.example.com";
     */
    public String chooseNamespace(SmWildcard wildcard, boolean isAttribute, XMLStreamCursor context)
    {
        Iterator it = wildcard.getAllowedNamespaces();
        if (it.hasNext()) {
            return (String)it.next();
        }
        // if no allowed namespace specified, return a "valid" one
        return "http://www.example.com";
    }

    /** for now, this does nothing: the same particle term choices is returned */
    public InstanceChoices getParticleTermChoices(SmParticleTerm particleTerm, XMLStreamCursor context)
    {
        // Nested groups see the same instance and state, including the visited set in subclasses.
        return this;
    }
    
    /**
     * Choose a root element from the given candidate elements.
     * The default implementation returns null, because this is not easy to guess.
     */
    public SmElement getRootElement(Iterator candidiates)
        throws SmException
    {
        // Null makes InstanceFactory take the next candidate itself.
        return null;
    }

}
