package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.Collection;
import java.util.Set;

/**
 * An XmlReflector implementation that supports all classes in the
 * java.util.Collection family.
 * <p>
 * The object passed into most of the java get/set/create method is expected
 * to be a Collection object implementing java.util.Collection (interface)
 *
 * A Java List structure is an extension of the idea of an Array and is like Array support
 * in that it is stateful, the tag to use for a given property value is dependent on
 * the order in which it is set/accessed. When a set has been done, patterns of calls to
 * the get operations must take place in the same sequence in which the "set" sequence
 * took place. There is no easy way for a List to find out the order in which the property
 * components were populated.
 */
public class UtilCollectionReflector extends SimpleObjectReflector
{

    /**
     * Is this Java class supported by this impl.
     * @param fn is the Java class in question supported.
     */
    static public boolean isSupported(Class fn)
    {;
        // Classes are compared by identity, so only the exact classes listed pass. A subclass or
        // another implementation such as LinkedHashSet is not supported.
        boolean result = false;
        for (int i=0; i<supportedClasses.length; i++)
        {
            if (supportedClasses[i]==fn)
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * The list of supported classes
     */
    static private Class [] supportedClasses =
    {
         java.util.Collection.class
        ,java.util.Set.class
        ,java.util.List.class
        ,java.util.TreeSet.class
        ,java.util.HashSet.class
        ,java.util.ArrayList.class
        ,java.util.Vector.class
        ,java.util.LinkedList.class
    };

    /**
     * Constructor
     * @param name qualifies the element to be supported.
     * @param pattern to use to match against
     * @param fn the class of the Java object
     */
    public UtilCollectionReflector(ExpandedName name, XPathPatternExpr pattern, Class fn) throws ConversionException  {
        // The base constructor runs before the check. A null class is reported as "NULL" in the
        // message rather than causing a NullPointerException.
        super(name, pattern, fn);
        if (!isSupported(fn))
        {
            throw new ConversionException("UtilCollectionReflector does not provide support for the " + (fn == null ? "NULL" : fn.getName()) + " class.", null);
        }
    }

    /**
     * Create the root Java object, this will be a Collection object
     * @param expandedName
     * @param pc value to apply to the object after creation
     * @return a Java object that implements the supported Class
     */
    public Object createRootObject(ExpandedName expandedName, Object pc) throws ConversionException{
        // The Collection and Set interfaces cannot be instantiated, so they map to ArrayList and
        // HashSet. Every other listed type goes to the base class's creation.
        if (getRootClass() == Collection.class)
        {
            return new java.util.ArrayList();
        }
        else if (getRootClass() == Set.class)
        {
            return new java.util.HashSet();
        }
        else
        {
            return super.createRootObject(expandedName, pc);
        }
    }

    /**
     * Gets the class that this reflector handles properties for,
     * that matches the property child element. This is not a
     * recursive search, only the immediate children of the  <code>parentObject</code>
     * are considered.
     * <p>
     * This is not a static implementation: it uses the contents of the collection
     * to determine the class associated with the property.
     * @param parentObject The Java object that this Reflector represents
     * @param componentName The name of the element (property) to find out the class in.
     * @return a suitable <code>Class</code> representing the child property specified
     * by <code>componentName</code>, <code>null</code> if no matching property component was found.
     * @throws ConversionException if there was a problem during evaluation of the expression.
     * The normal cause of this is if the conversion does not know how to handle situations
     * that require a dynamic resolution (e.g. when a namespace prefix cannot be resolved)
     */
    public Class getPropertyClass(Object parentObject
          , ExpandedName componentName) throws ConversionException {
        return getPropertyClass(parentObject, componentName, 0);
    }

    /**
     * Gets the class that this reflector handles properties for,
     * that matches the property child element, this is not a
     * recursive search, only the immediate children of the  <code>parentObject</code>
     * are considered.
     * This does not take into account any cardinality.
     * <p>
     * This has a slightly different behavior and signature to 
     * {@link com.tibco.xml.conversion.XmlReflector#getPropertyClass(Object,ExpandedName)}
     * since we know the order in which the java List is held, we can append to it
     * but not "set" a part of it.
     * @param parentObject The Java object that this reflector represents
     * @param componentName The name of the element (property) to find out the class in.
     * @param length The size of the collection to use: as the "index", since the context has 
     * already been set the <code>length</code> represents the index to use for both the get, the
     * set props, and the creation of new property.
     * @return a suitable <code>Class</code> representing the child property specified
     * by <code>componentName</code>, <code>null</code> if no matching property component was found.
     * @throws ConversionException if there was a problem during evaluation of the expression.
     * The normal cause of this is if the conversion does not know how to handle situations
     * that require a dynamic resolution (e.g. when a namespace prefix cannot be resolved)
     */
    public Class getPropertyClass(Object parentObject, ExpandedName componentName,
                                  int length)  throws ConversionException {
        // The class comes from the first element alone, so componentName and length do not affect
        // it. An empty collection or an xsi-namespace name gives null, and a null componentName
        // fails on getNamespaceURI.
        Class result = null;
        if (!isXsiNamespace(componentName.getNamespaceURI())) {
            Collection c = (Collection)parentObject;
            java.util.Iterator i = c.iterator();        
            while (result == null && i.hasNext()) {
                result = i.next().getClass();
            }
        }
        return result;
    }

    /**
      * Gets all the distinct property names of the given Object that this Reflector supports.
      * @param parentObject The object this Parser reflects
      * @return an array of all the distinct property component names.
      */
    public ExpandedName[] getPropertyNames(Object parentObject) {
        // A single name is derived from the first element's class, e.g. java.lang.String gives
        // "String_item". Elements of other classes get no name of their own, and an empty
        // collection returns null.
        checkClass(parentObject);
        ExpandedName [] children = null;
        Collection javaObject = (Collection)parentObject;
        if (!javaObject.isEmpty())
        {
            Object o = javaObject.iterator().next();
            String result = o.getClass().getName();
            // A nested class keeps its '$', e.g. java.util.Map$Entry gives "Map$Entry_item".
            int i = result.lastIndexOf('.');
            if (i >= 0)
            {
                result = result.substring(i+1);
            }
            children = new ExpandedName [] {ExpandedName.makeName(result + itemSuffix)};
        }
        return children;
    }

    /**
     * Gets the XmlReflector that handles properties for components matching
     * a particular XPath pattern. This is not a
     * recursive search, only the immediate children of the 
     * <code>parentObject</code>
     * are considered.  This may be obtained from the javaclass
     * (for class mappers, or statically created)
     * or by some relational property lookup based on the component name.
     * It may also be lexically scoped within the parent object.
     * <p>
     * This has a slightly different behavior to 
     * {@link com.tibco.xml.conversion.XmlReflector#getPropertyReflector(XmlReflectorProvider,XmlCursor,Object,ExpandedName,int)}
     * since we know the order in which the java List is held, we can append to it
     * but not "set" a part of it. So an object must exist or we cannot know how to
     * interpret it.  <code>null</code> is returned,rather that creating an truedummy object.
     *
     * @param reflectorProvider The provider of Reflector support for lookup based approach
     * @param context The XmlCursor context in which the component lexically exists
     * if it is available.
     * @param parentObject The Java object this  Reflector relates to.
     * @param componentName The name of the element (property) to find out the class in.
     * @param index The index by which to retrieve the object
     * @return a suitable <code>XmlReflector</code> representing the child property specified
     * by <code>componentName</code>, <code>null</code> if no matching property reflector was found.
     *  @throws ConversionException if there was a problem during evaluation of the expression.
     * The normal cause of this is if the conversion does not know how to handle situations
     * that require a dynamic resolution (e.g. when a namespace prefix cannot be resolved)
     */
    public XmlReflector getPropertyReflector(XmlReflectorProvider reflectorProvider,
                                     XmlCursor context,
                                     Object parentObject,
                                     ExpandedName componentName,
                                     int index) throws ConversionException
    {
        XmlReflector result = null;
        if (!isXsiNamespace(componentName.getNamespaceURI())) {
            checkClass(parentObject);
            // When an element already exists at the index, its runtime class picks the reflector.
            // A provider lookup with a null name is tried first, then an introspective reflector
            // is built for that class.
            Object javaObject = getProperty(parentObject, componentName, index);
            if (javaObject != null) {
                Class k = javaObject.getClass();
                result = reflectorProvider.getReflector(null, new DefaultExprFocus(context, 1, 1), new XmlCursorExprContext(context), k);
                if (result == null) {
                    result = new IntrospectiveXmlReflector(componentName, (XPathPatternExpr)null, k);
                }
            } else {
                //need to get reflector from map again here..
                result = reflectorProvider.getReflector(componentName, new DefaultExprFocus(context, 1, 1), new XmlCursorExprContext(context), null);
            }

        }
        return result;
    }

    /**
     * Creates the property component that corresponds to the given name, these two pieces of
     * information provides the context for the call to the given ExprObjectCollection
     * <p>
     * Implementations of XmlReflector should attempt to find the most suitable reflector based on
     * the given params above, if that is not found they should create create an instance reflector of
     * the correct Java class.
     * @param reflectorProvider to  find reflectors pertaining to the property component
     * @param cursor The XmlCursor context in which the component lexically exists
     * if it is available.
     * @param parentObject The object in which the property will reside
     * @param componentName The name of the element (property) to find out the class in.
     * @param index the position in which the property is expected
     * @return the root object created by the property reflector, or null
     */
    public Object createProperty(XmlReflectorProvider reflectorProvider, XmlCursor cursor, Object parentObject, ExpandedName componentName, int index) throws ConversionException {
        Object result = null;
        if (!isXsiNamespace(componentName.getNamespaceURI())) {
            XmlReflector xr = getPropertyReflector(reflectorProvider, cursor, parentObject, componentName, index);
            // A null reflector or an xsi-namespace name leaves the result null; nothing is
            // created.
            result = xr == null ? null : xr.createRootObject(componentName, parentObject);
        }
        return result;
    }


    
    /**
     * Gets the value object corresponding to the given property name, where there
     * may be more than one values associated with the ame name, these two pieces of
     * information provides the context for the call to the given ExprObjectCollection
     * @param parentObject The object in which the property exists
     * @param componentName The name of the element (property) to find out the class in.
     * @param length the number of items of that property that have already been set (e.g. length of an array)
     * if it is available.
     * @return Object that is the value of the component match, null there was no component found.
     */
    public Object getProperty(Object parentObject, ExpandedName componentName
        , int length) {
        Object result = null;
        if (!isXsiNamespace(componentName.getNamespaceURI())) {
            checkClass(parentObject);
            Collection javaObject = (Collection)parentObject;
            // toArray takes a snapshot in iterator order: insertion order for lists, sorted order
            // for TreeSet, and no defined order for HashSet. The index is only meaningful when the
            // read order repeats the order of the earlier sets.
            Object[] children = javaObject.toArray();
            int index = length;
            // The special value -9999 selects the first item, so for that value only an empty
            // collection gives null.
            if (index == -9999) {
                //the special index -9999 selects the first item
                index = 0;
            }
            //check we had been given a valid index to search...
            if (index < children.length) {
                    Object child = children[index];
                    result = child;
                }
            
        }
        return result;
    }

    /**
     * Sets the value object corresponding to the given property name, where there
     * may be more than one values associated with the ame name, these two pieces of
     * information provides the context for the call to the given ExprObjectCollection,
     * this is being done to set a primitive value.
     * @param parentObject The object in which the property exists
     * @param componentName The name of the element (property) to find out the class in.
     * @param length the number of items of that property that have already been set (e.g. length of an array).
     * @param value the value of the property to be set (represented by the componentName which can comprise of
     * many values)
     * @return The anchor point for the property value, such as the list containing the value, is maybe be different
     * to the parentObject
     */
    public Object setProperty(Object parentObject, ExpandedName componentName
        , int length, Object value) {
        if (!isXsiNamespace(componentName.getNamespaceURI())) {
            checkClass(parentObject);
            //now set the value at the index of the collection.. child back to the parentObject
            //this will be an append to the collection but the request is index based, so lets just assume..
            Collection list = (Collection) parentObject;
            // The length is not used; the value is always appended. A Set drops an equal value
            // silently, and a TreeSet needs values it can compare.
            list.add(value);
        }
        return parentObject;
    }


    /**
     * register the converters supported by this class
     * @param ch the class handler in which to register the supported classes
     */
    static public void registerConverters(TypeConverterHandler ch) {
        try {
            for (int i = 0; i < supportedClasses.length; i++)
            {
                // One converter is built per supported class, with a null name and a null pattern,
                // so each is registered under its class alone.
                TypeConverter [] converters = new ComplexTypeConverter[]{ new ComplexTypeConverter(new UtilCollectionReflector(null, null, supportedClasses[i])) };
                ch.addConverter(converters[0]);
            }
        } catch (ConversionException e) {
           //should never happen
            System.out.println("Unable to create and register converters for UtilCollectionReflectors: " + e.getMessage());
        }
     }

    /**
     * register the reflectors supported by this class
     * @param ch the class handler in which to register the supported classes
     */
    static public void registerReflectors(XmlReflectorHandler ch) {
          try {
            for (int i = 0; i < supportedClasses.length; i++)
            {
                XmlReflector reflector = new UtilCollectionReflector(null, null, supportedClasses[i]);
                ch.addReflector(reflector);
            }
        } catch (ConversionException e) {
           //should never happen
            System.out.println("Unable to register UtilCollectionReflectors: " + e.getMessage());
         }
       }

    /**
     * throws an exception if this implementation cannot support the
     * java class passed in.
     * @param object represents the object being operated on: thats supposed to implement the class
     * that this implementation support.
     */
    protected void checkClass(Object object)
    {
        // Any object implementing java.util.Collection is accepted, whatever its runtime class.
        // A null object fails with NullPointerException.
        if (!Collection.class.isAssignableFrom(object.getClass()))
        {
            throw new IllegalArgumentException("UtilCollectionReflector: argument must be a java.util.Collection object.");
        }
    }

    /**name is arbitrary and meaningless **/
    private static final String itemSuffix = "_item";
}
