/*
 * Sets how often each property may occur from its Java type. Every property may be absent. A
 * property whose value class is an array or a Collection may repeat without limit. The
 * constructors pass a null pattern expression to the superclass.
 */
package com.tibco.xml.conversion.javaschema;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.ValueAccessor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import java.util.Collection;

/**
 * An introspective XML reflector that treats array and Collection
 * valued properties as unbounded.
 */
public class CollectionAwareReflector 
        extends IntrospectiveXmlReflector {

  public int getMinOccurs(ExpandedName prop) {
    return 0;
  }

  public int getMaxOccurs(ExpandedName prop)
          throws ConversionException {
    int maxOccurs = 1;
    
    // If there is no accessor or no value class, the default of 1 stands.
    ValueAccessor va = lookupPropertyReflector(prop, false);
    Class valueClass = (va == null) ? null : va.getValueClass();
    if (valueClass != null) {
      if (
          valueClass.isArray()
          ||
          Collection.class.isAssignableFrom(valueClass)
      ) {
        // Integer.MAX_VALUE marks the property as unbounded. A List or String[] property gets it,
        // while a String property keeps 1.
        maxOccurs = Integer.MAX_VALUE;
      }
    }

    return maxOccurs;
  }
  
  public CollectionAwareReflector() 
          throws ConversionException {
    super();
  }
  
  public CollectionAwareReflector(Class clazz, String namespace)
          throws ConversionException {
    super(clazz, namespace, (XPathPatternExpr) null);
  }
  
  public CollectionAwareReflector(ExpandedName elementName, Class clazz)
          throws ConversionException {
    super(elementName, (XPathPatternExpr) null, clazz);
  }

}
