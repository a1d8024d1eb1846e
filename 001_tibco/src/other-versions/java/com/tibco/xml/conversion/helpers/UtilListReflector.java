/*
 * Reflects java.util.List, ArrayList, Vector and LinkedList objects for XML conversion, treating
 * the list's elements as repeated occurrences of a single property name. The static register
 * methods create one reflector per supported class and add it to a registry, either directly or
 * wrapped in a ComplexTypeConverter. Property access is positional: reading past the end yields
 * null and writing past the end pads with nulls. Each access checks the focus object's exact class
 * against the supported classes.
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
import java.util.List;

public class UtilListReflector extends SimpleObjectReflector {
	
	private static final String itemSuffix = "_item";
	private static Class listClass;
	private static Class arrayListClass;
	private static Class vectorClass;
	private static Class linkedListClass;
	private static Class objectClass;
	/**
	 * The supported classes, resolved once during static initialisation; the conditional
	 * expressions just fill the cached fields as they go.
	 */
	private static Class[] reflectableClasses = new Class[] 
		{ 
			listClass != null   ? listClass       : (listClass =
				classForName("java.util.List"))															  , 
			arrayListClass != null  ? arrayListClass  : (arrayListClass = 
				classForName("java.util.ArrayList"))															,
			vectorClass != null     ? vectorClass     : (vectorClass = 
				classForName("java.util.Vector"))																,
			linkedListClass != null ? linkedListClass : (linkedListClass = 
				classForName("java.util.LinkedList"))															 
		};

	/**
	 * A ConversionException stops the loop and is only printed, so classes after the failing one
	 * are not registered.
	 */
	public static void registerConverters(		
		TypeConverterHandler converterRegistry) {
		try {
			for (int index = 0; index < reflectableClasses.length; index++) {
				UtilListReflector simpleReflector = new UtilListReflector(null, null, reflectableClasses[index]);
				ComplexTypeConverter converter = new ComplexTypeConverter(simpleReflector);
				converterRegistry.addConverter(converter);
			}
		} catch (ConversionException e) {
			System.out.println("Unable to create and register converters for UtilListReflectors: " + e.getMessage());
		}
	}

	public static void registerReflectors(		
		XmlReflectorHandler reflectorRegistry) {
		try {
			for (int index = 0; index < reflectableClasses.length; index++) {
				reflectorRegistry.addReflector(new UtilListReflector(null, null, reflectableClasses[index]));
			}
		} catch (ConversionException e) {
			System.out.println("Unable to register UtilListReflectors: " + e.getMessage());
		}
	}

	/**
	 * The List interface cannot be instantiated, so a List root becomes a new ArrayList; other
	 * classes use the superclass behaviour.
	 */
	public Object createRootObject(ExpandedName rootElementName, Object focus)
	throws ConversionException {
		if (this.getRootClass() == (listClass != null  ?  listClass  : (listClass = 
			classForName("java.util.List")))) {
			return new ArrayList();
		}
		return super.createRootObject(rootElementName, focus);
	}
	
	public Class getPropertyClass(Object propFocus, ExpandedName name) {
		return this.getPropertyClass(propFocus, name, 0);
	}

	/**
	 * Every element is typed as Object, whatever the name or position.
	 */
	public Class getPropertyClass(Object objectFocus, ExpandedName name, int position) {
		return  (objectClass != null  ?  objectClass  : (objectClass = 
			classForName("java.lang.Object")));
	}

	/**
	 * Names the single property after the simple class name of the first element plus the suffix,
	 * so a list starting with a java.lang.String yields String_item. An empty list returns null,
	 * which gives no element children.
	 */
	public ExpandedName[] getPropertyNames(Object objectFocus) {
		checkClass(objectFocus);
		List propList = (List) objectFocus;
		if (propList.isEmpty()) {
			return null;
		}
		Object firstProperty = propList.get(0);
		String componentType = firstProperty.getClass().getName();
		int lastDotIndex = componentType.lastIndexOf('.');
		if (lastDotIndex >= 0){
			componentType = componentType.substring(lastDotIndex + 1);
		}
		ExpandedName name = ExpandedName.makeName(componentType + itemSuffix);
		return new ExpandedName[] {name};
	}

	/**
	 * Position -9999 is treated as 0. Within range, the provider is asked for a reflector by the
	 * element's class with no name, and falls back to an IntrospectiveXmlReflector. Past the end,
	 * the lookup is by name alone with no class, and the result may be null.
	 */
	public XmlReflector getPropertyReflector(XmlReflectorProvider reflectorProvider, XmlCursor focusCursor, Object objectFocus, ExpandedName name, int position) throws ConversionException {
		XmlReflector reflector = null;
		checkClass(objectFocus);
		List propList = (List) objectFocus;
		if (position == -9999) {
			position = 0;
		}
		if (position < propList.size()) {
			Object propFocus = propList.get(position);
			reflector = reflectorProvider.getReflector(null, new DefaultExprFocus(focusCursor, 1, 1), new XmlCursorExprContext(focusCursor), propFocus.getClass());
			if (reflector == null) {
				reflector =
					new IntrospectiveXmlReflector(
						name,
						(XPathPatternExpr) null,
						propFocus.getClass());
			}
		} else {
			reflector = reflectorProvider.getReflector(name, new DefaultExprFocus(focusCursor, 1, 1), new XmlCursorExprContext(focusCursor), null);
		}
		return reflector;
	}

	/**
	 * Creates a new element object through the position's reflector, with the list as focus, but
	 * does not insert it; returns null when no reflector is found.
	 */
	public Object createProperty(
		XmlReflectorProvider reflectorProvider,
		XmlCursor focusCursor,
		Object objectFocus,
		ExpandedName name,
		int position)
		throws ConversionException {
		Object property = null;
		XmlReflector propertyReflector =
			getPropertyReflector(
				reflectorProvider,
				focusCursor,
				objectFocus,
				name,
				position);
		if (propertyReflector == null) {
			return property;
		}
		return propertyReflector.createRootObject(name, objectFocus);
	}

	/**
	 * Returning null past the end is what stops callers that probe positions upward from 0.
	 */
	public Object getProperty(Object objectFocus, ExpandedName name, int position) {
		checkClass(objectFocus);
		List propList = (List) objectFocus;
		if (position == -9999) {
			position = 0;
		}
		if (position < propList.size()) {
			return ((List) objectFocus).get(position);
		}
		return null;
	}

	/**
	 * Pads with nulls up to position before setting. For example, on a list of size 2 with
	 * position 4, nulls are added at 2, 3 and 4, then index 4 is replaced. Returns the same list.
	 */
	public Object setProperty(Object objectFocus, ExpandedName name, int position, Object property) {
		checkClass(objectFocus);
		List propList = (List) objectFocus;
		for(int index = propList.size(); index <= position; index++){
			 propList.add(null);
		}
		propList.set(position, property);
		return objectFocus;
	}
	
	/**
	 * Compares by identity, so only these exact classes pass; subclasses and other List
	 * implementations do not.
	 */
	public static boolean isSupportedClass(Class classObj) {
		boolean isSupprtedClassBoolean = false;
		for (int index = 0; index < reflectableClasses.length; index++) {
			Class reflectableClass = reflectableClasses[index];
			if (reflectableClass == classObj) {
				isSupprtedClassBoolean = true;
				break;
			}
		}
		return isSupprtedClassBoolean;
	}
	
	/**
	 * @throws IllegalArgumentException if the class of objectFocus is not a supported Collection or List class.
	 * @see #isSupportedClass(Class)
	 */
	protected void checkClass(Object objectFocus) {
		if(!isSupportedClass(objectFocus.getClass())){
			throw new IllegalArgumentException("UtilListReflector: argument must be a java.util.List object.");
		}
	}

	/**
	 * A missing core class is turned into an error rather than a checked exception.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * The superclass constructor runs before the check, so an unsupported or null class is
	 * rejected only afterwards, with "NULL" in the message for null.
	 */
	public UtilListReflector(ExpandedName rootObjectNmae, XPathPatternExpr pattern, Class rootObjectClass) throws ConversionException {
		super(rootObjectNmae, pattern, rootObjectClass);
		if(!isSupportedClass(rootObjectClass)){
			throw new ConversionException("UtilListReflector does not provide support for the " + 
				(rootObjectClass == null ? "NULL" : rootObjectClass.getName()) + " class.", null);
		}
	}
}
