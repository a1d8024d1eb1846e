package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Two lookups: by class only, or by root name, expression focus, context and class. These mirror
 * the two addReflector forms in XmlReflectorHandler.
 */
public interface XmlReflectorProvider {


    /**
     * Gets an object reflector for the given class.
     *
     * @param objectClass the Class to get the reflector for.
     * @return the reflector for the given class.
     */
    public XmlReflector getReflector(Class objectClass);

    /**
     * Gets a reflector object given expandedname/pattern/jclass combination.
     *
     * @param rootName the root name
     * @param javaClass the Java class
     * @return the matching reflector
     */
    public XmlReflector getReflector(
                    ExpandedName rootName,
                    ExprFocus focus,
                    ExprContext context,
                    Class javaClass);
}
