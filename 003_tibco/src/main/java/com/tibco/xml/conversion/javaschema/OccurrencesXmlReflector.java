package com.tibco.xml.conversion.javaschema;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.ValueAccessor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import java.util.Collection;

/**
 * @see com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector
 * This is just an override to the IntrospectiveXmlReflector to handle the case when XmlBind Annotations
 * and Reflections need to be handled differently.
 */
public class OccurrencesXmlReflector extends com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector {

    /**
     * No-argument constructor.
     * @throws ConversionException
     */
    public OccurrencesXmlReflector() throws ConversionException {
        super();
    }


    public OccurrencesXmlReflector(Class claz, String description) throws ConversionException {
        super(claz, description, (XPathPatternExpr) null);
    }


    public OccurrencesXmlReflector(ExpandedName en, Class claz) throws ConversionException {
        super(en, (XPathPatternExpr) null, claz);
    }

    /**
     * @see com.tibco.xml.conversion.XmlReflector#getMinOccurrence(ExpandedName)
     * Since this object handles all the min occurrence conditions and cannot handle properties that do not have an
     * accessor, all We would be seeing for the method is for the case when a property or accessor exists. In this case,
     * we always set this to 0.
     * @param en The name of the property that has been requested.
     * @return The minOccurrence value (0 always)
     */
    public int getMinOccurrence(ExpandedName en) {
        // Every property is reported optional whatever its Java type, primitives included.
        return 0;
    }

    /**
     * @see com.tibco.xml.conversion.XmlReflector#getMaxOccurrence(ExpandedName)
     * Autogenerate and return maxOccurrence for array types
     * @param en The name of the property that has been requested.
     * @return 1 for normal types and unbounded for arrays or collection classes.
     * @throws ConversionException when there is an error parsing the java to xml conversion.
     */
    public int getMaxOccurrence(ExpandedName en) throws ConversionException {
        ValueAccessor pr = lookupPropertyReflector(en, false);
        // A name with no property reflector is treated as a single-valued property.
        Class clazz = (pr == null) ? null : pr.getValueClass();

        // Check if a collection.
        if ((clazz != null) && (clazz.isArray() || Collection.class.isAssignableFrom(clazz))) {
            // Integer.MAX_VALUE stands for unbounded. For example, a String[] or List property
            // gives MAX_VALUE while a String gives 1; a Map is not a Collection, so it also gives
            // 1.
            return Integer.MAX_VALUE;
        } else {
            return 1;
        }


    }
}
