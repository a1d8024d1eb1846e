/*
 * Maps Java arrays to and from XML for the conversion framework, treating each element as one
 * repeated property of the array, addressed by index. The static register methods add an Object[]
 * reflector to a reflector handler and, wrapped in a ComplexTypeConverter, to a converter handler.
 * Reading goes through getPropertyNames, getProperty and getPropertyReflector. Writing goes
 * through createRootObject and setProperty, whose returned array must replace the caller's
 * reference because growing allocates a new array. Names in the XSI schema namespace make the
 * property accessors return null.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.lang.reflect.Array;

public class ArrayReflector extends SimpleObjectReflector
{
	/**
	 * Class for Object[], resolved by name once and kept in objectArrayClassCache; that field has
	 * no initializer, so it is still null here and classForName runs.
	 */
	public static final Class OBJECT_ARRAY_CLASS = ArrayReflector.objectArrayClassCache != null ? ArrayReflector.objectArrayClassCache : (ArrayReflector.objectArrayClassCache = classForName("[Ljava.lang.Object;"));

	/**
	 * Classes the register methods build reflectors for; only Object[] is listed.
	 */
	private static Class[] SUPPORTED_CLASSES =
		{
		OBJECT_ARRAY_CLASS
		};

	private static final String ITEM_SUFFIX = "_item";

  	public ExpandedName getRootName()
  	{
    	return super.getRootName();
  	}

    public static void registerConverters(TypeConverterHandler converterHandler)
    {
    	// Each class gets its own try block, so one failure is printed and the remaining classes
    	// still register.
    	for (int i=0; i < SUPPORTED_CLASSES.length; i++)
    	{
    		try
    		{
				// Passing false for validate skips the array check, which Object[] passes anyway.
				ArrayReflector reflector = new ArrayReflector(SUPPORTED_CLASSES[i], false);
    			converterHandler.addConverter(new ComplexTypeConverter(reflector));
    		}
    		catch(ConversionException e)
    		{
    			System.out.println(
    					"Unable to create and register converters for ArrayReflectors: " +
    					e.getMessage());
    		}
    	}
    }

    public static void registerReflectors(XmlReflectorHandler reflectorHandler)
    {
    	for (int i=0; i < SUPPORTED_CLASSES.length; i++)
    	{
    		try
    		{
    			reflectorHandler.addReflector(new ArrayReflector(SUPPORTED_CLASSES[i], false));
    		}
    		catch(ConversionException e)
    		{
    			System.out.println(
    					"Unable to register ArrayReflectors: " +
    					e.getMessage());
    		}
    	}
    }

    /**
     * Builds an empty inner array only when the parent is an array of arrays: for a String[][]
     * parent, the component String[] yields new String[0]. Any other parent, including null, gives
     * null.
     */
    public Object createRootObject(ExpandedName expandedName, Object parentObject)
		throws ConversionException
	{
    	Object result = null;
    	if (parentObject != null && parentObject.getClass().isArray())
    	{
    		Class rootClass = parentObject.getClass().getComponentType();
    		if (rootClass.isArray())
    			result = Array.newInstance(rootClass.getComponentType(), 0);
    	}
		return result;
	}

	/**
	 *  Returns the Class for the item/array-components identified by the qname
	*/
    public Class getPropertyClass(Object parentObject, ExpandedName expandedName)
        throws ConversionException
    {
        return getPropertyClass(parentObject, expandedName, 0);
    }

	/**
	 * The index is ignored: every element reports the array's declared component type, for example
	 * String for String[]. checkClass runs first, so a non-array parent throws before the
	 * namespace test.
	 */
	public Class getPropertyClass(Object parentObject, ExpandedName expandedName, int index)
		throws ConversionException
	{
        checkClass(parentObject);

      	if (XSDL.XSI_SCHEMA.getNamespaceURI().equals(expandedName.getNamespaceURI()))
            return null;

       	Class result = parentObject.getClass().getComponentType();

		return result;
	}

    /**
     * Offers one name from the first element's class, or the component type when that element is
     * null, with the package stripped and _item appended: a java.lang.Integer element gives
     * Integer_item. An empty array gives null.
     */
    public ExpandedName[] getPropertyNames(Object parentObject)
    {
        checkClass(parentObject);
        if (Array.getLength(parentObject) > 0)
        {
        	Object item = Array.get(parentObject, 0);
        	Class itemClass = (item != null) ? item.getClass() : parentObject.getClass().getComponentType();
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
        checkClass(parentObject);
		if (!XSDL.XSI_SCHEMA.getNamespaceURI().equals(expandedName.getNamespaceURI()))
		{
	        Class componentType = parentObject.getClass().getComponentType();
	        // Nested arrays get the reflector the provider has for the component array type,
	        // looked up with no element name; other components use the superclass lookup.
	        if (componentType.isArray()){
				result = reflectorProvider.getReflector(null,
						new DefaultExprFocus(contextCursor, 1, 1),
						new XmlCursorExprContext(contextCursor), parentObject.getClass().getComponentType());
	        }else{
	        	result = super.getPropertyReflector(reflectorProvider, contextCursor, parentObject, expandedName, index);
	        }
        }
        return result;
    }

	public Object getProperty(Object parentObject, ExpandedName expandedName, int index)
	{
        if (XSDL.XSI_SCHEMA.getNamespaceURI().equals(expandedName.getNamespaceURI()))
            return null;

        checkClass(parentObject);
        // -9999 stands for the first item
        if (index == -9999)
        	index = 0;
        // An index at or past the end gives null rather than an exception.
        return (Array.getLength(parentObject) > index) ? Array.get(parentObject, index) : null;
	}

    public Object setProperty(Object parentObject,
                              ExpandedName expandedName, int index,
                              Object newValue)
    {
        if (XSDL.XSI_SCHEMA.getNamespaceURI().equals(expandedName.getNamespaceURI()))
            return null;

        checkClass(parentObject);
		int length = Array.getLength(parentObject);
		Object array = parentObject;
        // Grows when the index is past the end: with length 2 and index 4, a length-5 array of the
        // same component type is made, slots 0 and 1 are copied, 2 and 3 keep their default, and
        // slot 4 is set.
        if (length <= index)
        {
            Object toBeparentObject = Array.newInstance(parentObject.getClass().getComponentType(), index+1);
            if (length > 0)
            {
                System.arraycopy(array, 0, toBeparentObject, 0, length);
            }
            array = toBeparentObject;
        }
        Array.set(array, index, newValue);
        return array;
    }

	/**
	 *  Returns true iff the specified Class represents an array type.
	 */
	public static boolean isArrayClass(Class currentClass)
	{
		return (currentClass != null) && currentClass.isArray();
	}

    protected void checkClass(Object parentObject)
    {

        // Rejects null and any non-array with IllegalArgumentException before the reflection Array
        // calls run.
        if (parentObject == null || !isArrayClass(parentObject.getClass()))
        {
            throw new IllegalArgumentException(
				"ArrayReflector: argument must be an array.");
        }
    }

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
	
    // Cached Class object for Object[]
    private static Class objectArrayClassCache;
            
	private ArrayReflector
		(
		Class rootClass, boolean validate
		)
	throws ConversionException
	{
		super(null, null, rootClass);
		if (validate && !isArrayClass(rootClass))
		{
			throw new ConversionException(
					"ArrayReflector does not provide support for the " +
					((rootClass == null) ? "NULL" : rootClass.getName() + " class."), null);
		}
	}

	/**
	 * Unlike the private constructor, this one always validates, so a null or non-array type
	 * throws ConversionException.
	 */
	public ArrayReflector
	(
		ExpandedName expName,
		XPathPatternExpr matchingPattern,
		Class type)
		throws ConversionException
	{
		super(expName, matchingPattern, type);
		if (!isArrayClass(type))
		{
			throw new ConversionException(
					"ArrayReflector does not provide support for the " +
					((type == null) ? "NULL" : type.getName() + " class."), null);
		}
	}
}
