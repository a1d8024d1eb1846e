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
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Handles reflection on java 'list' implementations
 * (java.util.List, java.util.ArrayList, Vector, LinkedList).
 * Hence, one reflector instance is created per supported class, 
 * an makes the assumption that failures are propagated across methods, i.e
 * if createRootObject fails, we assume that getPropertyReflector will return
 * null since we did not create anything.
 * 
 *
 */
public class UtilListReflector extends SimpleObjectReflector {

	public static void registerConverters(TypeConverterHandler handler) {
		UtilListReflector reflector = null;
		
		try {
			for (int i = 0; i < supportedClasses.length; i++) {
				// Cannot throw for these entries, since each one passes isSupported; the
				// constructor only throws for unsupported classes.
				reflector = new UtilListReflector(null, null, supportedClasses[i]);
				handler.addConverter(new ComplexTypeConverter(reflector));
			}
			
		} catch (ConversionException ce) {
			System.out.println("Unable to create and register converters for UtilListReflectors: " + ce.getMessage());
		}
	}
	
	public static void registerReflectors(XmlReflectorHandler handler) {
		try {
			for (int i = 0; i < supportedClasses.length; i++) {
				handler.addReflector(new UtilListReflector(null, null, supportedClasses[i]));
			}
				
		} catch (ConversionException ce) {
			System.out.println("Unable to register UtilListReflectors: " + ce.getMessage());
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param expName The name of this object.
	 * @param pattern The pattern, optional
	 * @param c The class, must be one of the supported list classes
	 * @throws ConversionException if the class is not supported.
	 */
	public UtilListReflector(ExpandedName expName,
			XPathPatternExpr pattern, Class c) 
		throws ConversionException {
		
		// The superclass is built first; the support check then rejects any class, including null,
		// that is not in supportedClasses.
		super(expName, pattern, c);

		if (!isSupported(c)) {
			throw new ConversionException("UtilListReflector does not provide support for the " +
					(c == null ? "NULL" : c.getName() + " class."), null);
		}

	}

	
	/**
	 * Creates a list object.
	 * @param pName The property name.
	 * @param prevObject The parent object.
	 * If the root class is List an ArrayList is returned, otherwise a
	 * new instance of the root class is constructed and returned.
	 */
	public Object createRootObject(ExpandedName pName, Object prevObject) throws ConversionException {
	
		Object result = null;
		
		// List is an interface and cannot be instantiated, so an ArrayList is used; the match is
		// exact, and any other class goes through super.
		if (getRootClass() == List.class) {
			result = new ArrayList();
		} else {
			result = super.createRootObject(pName, prevObject);
		}
		
		return result;
	}

	/**
	 * Returns Object class.
	 */
	public Class getPropertyClass(Object obj, ExpandedName pName) {
		return getPropertyClass(obj, pName, 0);
	}

	/**
	 * Returns Object class.
	 */
	public Class getPropertyClass(Object obj, ExpandedName pName, int id) {
	    return Object.class;
	}
	
	/**
	 * Dynamically created names based on the first element in the Java list
	 * with String "_item" as suffix.
	 * 
	 * @param obj Object must be a java List.
	 */
	public ExpandedName[] getPropertyNames(Object obj) {
		// Throws IllegalArgumentException unless the runtime class is exactly one of the supported
		// classes, so a subclass of ArrayList is rejected.
		checkClass(obj);

		ExpandedName[] names = null;
		List list = (List) obj;
		
		// An empty list yields null, not an empty array.
		if (!list.isEmpty()) {
			// Only the first element's class is used; for example, java.lang.String gives
			// "String_item". A null first element throws NullPointerException.
			String localName = list.get(0).getClass().getName();
			
			int i = localName.lastIndexOf('.');
			
			// A class in the default package has no dot, so its name is used whole.
			if (i >= 0) {
				localName = localName.substring(i + 1);
			}
			
			localName += itemSuffix;
			
			names = new ExpandedName[1];
			names[0] = ExpandedName.makeName(localName);
		}
		
		return names;
	}
	
	
	/**
	 * The 'provider' (the handler) is called to get an appropriate reflector.
	 * 
	 * @param pName If no reflector is found beyond the end of the list and the
	 * local name of pName is List_item or String_item, then the method returns
	 * a UtilListReflector object.
	 */
	public XmlReflector getPropertyReflector(XmlReflectorProvider provider,
			XmlCursor parentCursor,	Object obj,
			ExpandedName pName, int id) throws ConversionException {
		
		checkClass(obj);
		XmlReflector result = null;
		
		List list = (List) obj;
		
		// An id of -9999 is read as the first element, here and in getProperty.
		if (id == -9999) {
			id = 0;
		}
		
		if (id < list.size() && list.get(id) != null) {
			Object element = list.get(id);
			
			// Existing elements are looked up by runtime class with no name; if nothing is found,
			// an introspective reflector is used.
			result = provider.getReflector(null, new DefaultExprFocus(parentCursor, 1, 1), 
					new XmlCursorExprContext(parentCursor), element.getClass());
			
			if (result == null) {
				result = new IntrospectiveXmlReflector(pName, (XPathPatternExpr) null, element.getClass());	
			}
			
		} else {
			// XXX: Question -- what do we do about about "name_item" for pName 
			// in condition id, relative to this name?
			result = provider.getReflector(pName, new DefaultExprFocus(parentCursor, 1, 1),
					new XmlCursorExprContext(parentCursor), null);
			
			// Past the end, the lookup is by name; "List_item" or "String_item" (case-insensitive)
			// falls back to a list reflector of the same class as obj.
			if (result == null) {
				if (pName.getLocalName().equalsIgnoreCase(UtilListReflector.LIST_IN_LIST_LOCAL_NAME) ||
					pName.getLocalName().equalsIgnoreCase(stringItemLocalName)) {
						
					result = new UtilListReflector(null, null, obj.getClass());	
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the created property, or null.
	 */
	public Object createProperty(XmlReflectorProvider provider,
			XmlCursor prevCursor,
			Object parent, ExpandedName pName, int id) throws ConversionException {
		Object result = null;
		// A missing reflector yields a null property.
		XmlReflector reflector = getPropertyReflector(provider, prevCursor, parent, pName, id);
		
		if (reflector != null) {
			result = reflector.createRootObject(pName, parent);
		}
		
		return result;
	}
	
	
	/**
	 * Returns the property if one exists, otherwise null is returned.
	 */
	public Object getProperty(Object obj, ExpandedName name, int id) {
		checkClass(obj);
		Object result = null;
		List list = (List) obj;
		
		if (id == -9999) {
			id = 0;
		}
		
		if (id < list.size()) {
			result = ((List)obj).get(id);
		}
		
		return result;
	}
	
	public Object setProperty(Object obj, ExpandedName name, int id, Object value) {
		checkClass(obj);
		List list = (List) obj;
		int size = list.size();
		
		if (id == -9999) {
			id = 0;
		}
		
		// Make the list array bigger if appropriate
		for (; size <= id; size++) {
			list.add(null);
		}

		list.set(id, value);
				
		// The same list is returned, mutated in place.
		return obj;
	}
	
		
    public static boolean isSupported(Class c) {
	    for (int i = 0; i < supportedClasses.length; i++) {
	        // Identity comparison, so only the exact listed classes are supported.
	        if (supportedClasses[i] == c) {
	            return true;
	        }
	    }
	    return false;
	}
	
    protected void checkClass(Object obj) {
        if (!List.class.isAssignableFrom(obj.getClass())) {
            throw new IllegalArgumentException("UtilListReflector: argument must be a java.util.List object.");
        }
    }
    
	private static Class[] supportedClasses = new Class[] {
		List.class, ArrayList.class, Vector.class, LinkedList.class
		};
	private final static String itemSuffix = "_item";
	public final static String LIST_IN_LIST_LOCAL_NAME = "List" + itemSuffix;
	private final static String stringItemLocalName = "String" + itemSuffix;
	
}
