package com.tibco.xml.factory;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;

import java.util.Iterator;

/**
 * An interface that defines "choices" that an <code>InstanceFactory</code> can make.
 * 
 * @see InstanceFactory
 *
 */
public interface XmlInstanceChoices {

    /**
     * Choose a root element or element substitution from among the given candidate root
     * elements or element substitutions.
     * @param it Iterator of SmComponents, each of which may be an SmElement or an SmGroup
     *          which indicates an element substitution.
     * @return the chosen SmComponent
     */
    SmComponent getRootComponent(Iterator it) throws SmException;
    
    /**
     * Choose a root element's element name. The chosen name can be
     * <ul>
     * <li>a global element name</li>
     * <li>a name from element substitution group</li>
     * <li>null, to indicate the document element has no global element declaration, and the
     * parser may need to determine the resultant schema type based on the instance document
     * content</li>
     * </ul>
     * 
     * @param type - The type of the document element. 
     * @return The name of the global element. null if the document element has no global
     *         element declaration, and the parser may need to determine the resultant schema
     *         type based on the instance document content.
     */
    ExpandedName getRootName(SmType type) throws SmException;

    /**
     * Generate a value for the given datatype, optionally depending on the SmComponent/SmType with which 
     * this datatype is associated.
     * Called when a value is required for an text data element or attribute.
     * @param component SmComponent with which value is associated
     * @param type the type of the value
     * @return a String representation of value that matches datatype. null indicates the element or attribute would not be generated.
     */
    String getDataValue(SmDataComponent component, SmType type) throws SmException;

    /**
     * Generate a value for the given datatype, optionally depending on the SmComponent/SmType with which 
     * this datatype is associated.
     * Called when a value is required for an text data element or attribute.
     * @param component SmComponent with which value is associated
     * @param type the type of the value
     * @return an XmlTypedValue that matches datatype.
     */
    XmlTypedValue getValue(SmDataComponent component, SmType type) throws SmException;
    
    /**
     * Generate a numeric value for the number of occurrences of the given particle.
     * This value should be bounded by the min and max occurrence values for the particle.
     * @param particle SmParticle for which a number of occurrences is required.
     * @return the chosen number of occurrences
     */
    int getParticleOccurrence(SmParticle particle) throws SmException;

    /**
     * Choose a valid particle of the given model group.
     * This is called on model groups with an "xsd:choice" compositor.
     * @param group SmModelGroup with an "xsd:choice" compositor.
     * @return the chosen SmParticle
     */
    SmParticle chooseParticle(SmModelGroup group) throws SmException;

    /**
     * Choose a valid namespace for the given wildcard.
     * @param wildcard SmWildcard for which a valid namespace is required.
     * @param isAttribute <code>true</code> if the wildcard is being used for an attribute
     * @return the chosen namespace
     */
    String chooseNamespace(SmWildcard wildcard, boolean isAttribute) throws SmException;

    /**
     * Obtain an <code>XmlInstanceChoices</code> for the given particle or model group.
     * The caller is allowed to return <code>this</code> and can expect the
     * <code>InstanceFactory</code> to call methods on this instance, as if no call to this
     * method had been made.
     * @param group SmParticleTerm for which a particle term choices is required.
     * @return the particle term choices
     */
    XmlInstanceChoices getParticleTermChoices(SmParticleTerm group) throws SmException;
}
