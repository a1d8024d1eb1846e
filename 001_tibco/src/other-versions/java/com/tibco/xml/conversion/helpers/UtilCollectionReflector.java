/*
 * Maps java.util collections to and from XML, treating every element as one repeated property
 * addressed by its position in iteration order. Support covers eight exact classes, compared by
 * identity: Collection, Set, List, TreeSet, HashSet, ArrayList, Vector and LinkedList. The
 * constructor and checkClass both enforce that list. The register methods add one reflector per
 * supported class, either directly to a reflector handler or wrapped in a ComplexTypeConverter to
 * a converter handler. Reading walks the elements by index. Writing appends, so the index passed
 * to setProperty has no effect and element order comes from the collection.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class UtilCollectionReflector extends SimpleObjectReflector
{
	/**
	 * Each entry fills its cache field on first use; those fields have no initializers, so they
	 * keep the values set here. This list drives registration, isSupportedClass and constructor
	 * validation.
	 */
	private static Class[] SUPPORTED_CLASSES =
  {
		UtilCollectionReflector.collectionClass != null ? UtilCollectionReflector.collectionClass : (UtilCollectionReflector.collectionClass = classForName("java.util.Collection")),
		UtilCollectionReflector.setClass        != null ? UtilCollectionReflector.setClass        : (UtilCollectionReflector.setClass        = classForName("java.util.Set")),
		UtilCollectionReflector.listClass       != null ? UtilCollectionReflector.listClass       : (UtilCollectionReflector.listClass       = classForName("java.util.List")),
	  UtilCollectionReflector.treeSetClass    != null ? UtilCollectionReflector.treeSetClass    : (UtilCollectionReflector.treeSetClass    = classForName("java.util.TreeSet")),
	  UtilCollectionReflector.hashSetClass    != null ? UtilCollectionReflector.hashSetClass    : (UtilCollectionReflector.hashSetClass    = classForName("java.util.HashSet")),
	  UtilCollectionReflector.arrayListClass  != null ? UtilCollectionReflector.arrayListClass  : (UtilCollectionReflector.arrayListClass  = classForName("java.util.ArrayList")),
	  UtilCollectionReflector.vectorClass     != null ? UtilCollectionReflector.vectorClass     : (UtilCollectionReflector.vectorClass     = classForName("java.util.Vector")),
	  UtilCollectionReflector.linkedListClass != null ? UtilCollectionReflector.linkedListClass : (UtilCollectionReflector.linkedListClass = classForName("java.util.LinkedList"))
  };
	
	private static final String ITEM_SUFFIX = "_item";

    public static void registerConverters(TypeConverterHandler converterHandler)
    {
    	// One try wraps the whole loop, so the first class that fails stops registration for every
    	// class after it; the error is only printed.
    	try
    	{
    		for (int i=0; i < SUPPORTED_CLASSES.length; i++)
    		{
    			UtilCollectionReflector reflector = new UtilCollectionReflector(null, null, SUPPORTED_CLASSES[i]);
    			converterHandler.addConverter(new ComplexTypeConverter(reflector));
    		}
    	}
    	catch(ConversionException e)
    	{
    		System.out.println(
    				"Unable to create and register converters for UtilCollectionReflectors: " +
    				e.getMessage());
    	}
    }

    public static void registerReflectors(XmlReflectorHandler reflectorHandler)
    {
    	// Same stop-at-first-failure behaviour as registerConverters, but it adds bare reflectors
    	// instead of converters.
    	try
    	{
    		for (int i=0; i < SUPPORTED_CLASSES.length; i++)
    		{
    			reflectorHandler.addReflector(new UtilCollectionReflector(null, null, SUPPORTED_CLASSES[i]));
    		}
    	}
    	catch(ConversionException e)
    	{
    		System.out.println(
    				"Unable to register UtilCollectionReflectors: " +
    				e.getMessage());
    	}
    }

    public Object createRootObject(ExpandedName expandedName, Object parentObject)
		throws ConversionException
	{
    	final Class rootClass = getRootClass();
    	// The interface types Collection and Set cannot be instantiated, so they map to ArrayList
    	// and HashSet; every other supported class is left to the superclass.
    	if (rootClass == (collectionClass != null ? collectionClass : (collectionClass = classForName("java.util.Collection"))))
    		return new ArrayList();
    	else if (rootClass == (setClass != null ? setClass : (setClass = classForName("java.util.Set"))))
    		return new HashSet();
    	else
    		return super.createRootObject(expandedName, parentObject);
	}

    public Class getPropertyClass(Object parentObject, ExpandedName expandedName)
        throws ConversionException
    {
        return getPropertyClass(parentObject, expandedName, 0);
    }

	public Class getPropertyClass(Object parentObject, ExpandedName expandedName, int index)
		throws ConversionException
	{
        // Returns the class of the first element and ignores the index; an empty collection or a
        // name in the xsi namespace gives null. There is no checkClass call, so a parent that is
        // not a Collection fails at the cast with ClassCastException.
        Class result = null; // No point finding class if elt does not rep. a prop.

        if (!isXsiNamespace(expandedName.getNamespaceURI()))
        {
			Collection collection = (Collection) parentObject;
			for (Iterator it = collection.iterator(); result == null && it.hasNext();)
			{
				result = it.next().getClass();
			}
        }

		return result;
	}

    public ExpandedName[] getPropertyNames(Object parentObject)
    {
        // Offers one name from the first element's class with the package stripped and _item
        // appended: an ArrayList holding java.lang.String gives String_item. An empty collection
        // gives null.
        checkClass(parentObject);
        Collection collection = (Collection) parentObject;
        if (!collection.isEmpty())
        {
        	Class itemClass = collection.iterator().next().getClass();
        	String expName = itemClass.getName();
    		int lastDot = expName.lastIndexOf('.');
    		if (lastDot >= 0)
    			expName = expName.substring(lastDot + 1);
            return new ExpandedName[] { ExpandedName.makeName(expName + ITEM_SUFFIX) };
        }
        return null;
    }

    public XmlReflector getPropertyReflector
    	(XmlReflectorProvider reflectorProvider,
    		XmlCursor contextCursor,
    		Object parentObject, ExpandedName expandedName, int index)
        throws ConversionException
    {
        XmlReflector result = null;
        if (!isXsiNamespace(expandedName.getNamespaceURI()))
        {
			checkClass(parentObject);
			// Looks up the element already at that position so the reflector can be chosen by its
			// runtime class.
			Object propObj = getProperty(parentObject, expandedName, index);
			if (propObj != null)
			{
				result = reflectorProvider.getReflector(null,
						new DefaultExprFocus(contextCursor, 1, 1),
						new XmlCursorExprContext(contextCursor), propObj.getClass());
				// When the provider has no reflector for that class, an introspecting reflector
				// built for the class is used instead.
				if (result == null){
					 result = new IntrospectiveXmlReflector(expandedName, (XPathPatternExpr) null, propObj.getClass());
				}
			}
			else
			{
				// With no element at that index, the lookup goes by element name with no class.
				result = reflectorProvider.getReflector(expandedName,
						new DefaultExprFocus(contextCursor, 1, 1),
						new XmlCursorExprContext(contextCursor), null);
			}
        }
        return result;
    }

    public Object createProperty(XmlReflectorProvider reflectorProvider,
                                 XmlCursor contextCursor,
                                 Object parentObject, ExpandedName expandedName, int index)
        throws ConversionException
    {
        Object result = null;
        if (!isXsiNamespace(expandedName.getNamespaceURI()))
        {
			// The new value comes from the root-object factory of whichever reflector
			// getPropertyReflector picks, with the collection as parent. A null reflector gives
			// null, and the value is not added to the collection here; setProperty does that.
			XmlReflector propReflector = getPropertyReflector(reflectorProvider,
				contextCursor, parentObject, expandedName, index);
			result = (propReflector == null) ? null : propReflector.createRootObject(expandedName, parentObject);
        }
        return result;
    }

	public Object getProperty(Object parentObject, ExpandedName expandedName, int index)
	{
		Object result = null;
		if (!isXsiNamespace(expandedName.getNamespaceURI()))
		{
			checkClass(parentObject);
			Collection collection = (Collection) parentObject;
			// toArray copies every element on each call, so each indexed read costs a full copy
			// and follows the collection's iteration order; for a HashSet that is not insertion
			// order.
			Object[] items = collection.toArray();
			// -9999 stands for the first item
			if (index == -9999)
				index = 0;
			// An index at or past the size gives null.
			result = (index < items.length) ? items[index] : null;
		}

    	return result;
	}

    public Object setProperty(Object parentObject, ExpandedName expandedName,
                              int index, Object newValue)
    {
		if (!isXsiNamespace(expandedName.getNamespaceURI()))
		{
			checkClass(parentObject);
			Collection collection = (Collection) parentObject;
	        // Always appends and ignores the index; a Set drops a value equal to one it already
	        // holds, so its size may not grow. The same collection object is returned.
	        collection.add(newValue);
		}
        return parentObject;
	}

    /**
     * Matches by identity rather than instanceof, so subclasses and other implementations such as
     * LinkedHashSet are rejected; null gives false.
     */
    public static boolean isSupportedClass(Class clazz)
    {
        boolean result = false;
        for (int i=0; i < SUPPORTED_CLASSES.length; i++)
        {
            if (SUPPORTED_CLASSES[i] == clazz)
            {
                result = true;
                break;
            }
        }
        return result;
    }

    protected void checkClass(Object parentObject)
    {
        // Checks the parent's runtime class, which is never an interface, so only exact TreeSet,
        // HashSet, ArrayList, Vector or LinkedList objects pass.
        Class aClass = parentObject.getClass();
        if (!isSupportedClass(aClass))
            throw new IllegalArgumentException(
				"UtilCollectionReflector: argument must be a java.util.Collection object.");
    }
    
    // Cached Class objects, compared with == instead of instanceof.
    private static Class collectionClass;
    private static Class setClass;
    private static Class listClass;
    private static Class treeSetClass;
    private static Class hashSetClass;
    private static Class arrayListClass;
    private static Class vectorClass;
    private static Class linkedListClass;

    /**
     * Turns a missing class into the unchecked NoClassDefFoundError so the method can be called
     * from static field initializers.
     */
    static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex)
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
    
	public UtilCollectionReflector(ExpandedName expName, XPathPatternExpr matchingPattern, Class rootClass)
		throws ConversionException
	{
		super(expName, matchingPattern, rootClass);
		// Any root class outside the supported list, including null, throws ConversionException,
		// so every instance has a supported root class.
		if (!isSupportedClass(rootClass))
		{
			throw new ConversionException(
				"UtilCollectionReflector does not provide support for the " +
				((rootClass == null) ? "NULL" : rootClass.getName() + " class."), null);
		}
	}
}
