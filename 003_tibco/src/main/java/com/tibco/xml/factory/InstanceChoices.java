package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmWildcard;

import java.util.Iterator;

/**
 * An interface that defines "choices" that an <code>InstanceFactory</code> can make.
 * 
 * @see InstanceFactory
 */
public interface InstanceChoices {
    /**
     * Choose a root element from among the given candidate root elements.
     * @param it Iterator of SmElements
     * @return the chosen SmElement
     */
    public abstract SmElement getRootElement(Iterator it) throws SmException;
    
    /**
     * Generate a value for the given datatype, optionally depending on the SmComponent with which 
     * this datatype is associated.
     * Called when a value is required for an attribute or TextLike element.
     * @param component SmComponent with which value is associated
     * @param context current XMLStreamCursor
     * @return a String representation of value that matches datatype
     */
    public abstract String getDataValue(SmDataComponent component, XMLStreamCursor context) throws SmException;

    /**
     * Generate a numeric value for the number of occurrences of the given particle.
     * This value should be bounded by the min and max occurrence values for the particle.
     * @param particle SmParticle for which a number of occurrences is required.
     * @param context current XMLStreamCursor
     * @return the chosen number of occurrences
     */
    public abstract int getParticleOccurrence(SmParticle particle, XMLStreamCursor context) throws SmException;

    /**
     * Choose a valid particle of the given model group.
     * This is called on model groups with an "xsd:choice" compositor.
     * @param group SmModelGroup with an "xsd:choice" compositor.
     * @param context current XMLStreamCursor
     * @return the chosen SmParticle
     */
    public abstract SmParticle chooseParticle(SmModelGroup group, XMLStreamCursor context) throws SmException;

    /**
     * Choose a valid namespace for the given wildcard.
     * @param wildcard SmWildcard for which a valid namespace is required.
     * @param isAttribute <code>true</code> if the wildcard is being used for an attribute
     * @param context current XMLStreamCursor
     * @return the chosen namespace
     */
    public abstract String chooseNamespace(SmWildcard wildcard, boolean isAttribute, XMLStreamCursor context) throws SmException;

    /**
     * Obtain an <code>InstanceChoices</code> for the given particle or model group.
     * The caller is allowed to return <code>this</code> and can expect the
     * <code>InstanceFactory</code> to call methods on this instance, as if no call to this
     * method had been made.
     * @param group SmParticleTerm for which a particle term choices is required.
     * @param context current XMLStreamCursor
     * @return the particle term choices
     */
    public abstract InstanceChoices getParticleTermChoices(SmParticleTerm group, XMLStreamCursor context) throws SmException;
}
