/*
 * Maps the child elements, attributes and text of an XML element onto a Java root class through
 * reflection. Each property name is registered in one of two lazily created maps: one for elements
 * and text, one for attributes. Each entry is an accessor bound to a getter/setter pair or to a
 * public field, which is resolved on the root class when it is registered. Callers then read,
 * write or create properties by name and repetition index, and lookupPropertyReflector resolves
 * the name with namespace and first-letter case fallbacks. While OLD_STYLE_ARRAY_HANDLING is true,
 * a one-dimensional array property other than byte[] is handled as repeated elements of its
 * component type, one array slot per repetition. The root class must be set before any property is
 * added or accessed, because both method resolution and checkClass use it.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.node.XmlTypes;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A reflector that maps element, attribute and text properties of a root java class
 * onto getter/setter methods (optionally with getter arguments) or public fields.
 */
public class SimpleObjectReflector implements XmlReflector, ArrayPropertyChecker {
	
	//may be NULL if no root name supplied in constructor or through setRootName(ExpandedName) method
	private ExpandedName     rootName;
	
	/**
	 * Every source or target object must be assignable to this class, and every getter, setter and
	 * field is resolved on it. It is null until set, so set it before adding properties.
	 */
	private Class            rootClass;
	
	/**
	 * Maps element names, and XmlTypes.NAME_TEXT for text content, to their ValueAccessor. Created
	 * on first use by getPropertyReflectorMap.
	 */
	private HashMap			 propertyReflectors;
	
	/**
	 * Maps attribute names to accessors. Lookups use this map only when the repetition passed in
	 * is -9999.
	 */
	private HashMap			 attributeReflectors;

	//may be NULL if no root pattern supplied in constructor or through setRootPattern(XPathPatternExpr) method
	private XPathPatternExpr rootPattern;		
	
	/**
	 * Static, so it changes array handling for every instance at once.
	 */
	public static boolean OLD_STYLE_ARRAY_HANDLING=true;
	
	/**
	 * Binds one name to either a getter/setter pair or a public field. Each constructor fills only
	 * one of these routes, so an instance never uses both.
	 */
	private class ReflectedProperty implements ValueAccessor {
		
		private ExpandedName name;

		private Method getMethod;
		/**
		 * Passed unchanged to the getter on every read. Their runtime classes chose the getter
		 * overload at construction, and null means a no-argument getter.
		 */
		private Object[] arguments;

		private Method setMethod;
		
		private Field	field;		
		
		/**
		 * Tries the field type first, then the getter return type, then the setter's single
		 * parameter type. Returns null when nothing was bound.
		 */
		public Class getValueClass() {
			Class valueClass = null;
			if (field != null) {
				valueClass = field.getType();
			}
			else if (getMethod != null) {
				valueClass = getMethod.getReturnType();
			}
			else if (setMethod != null) {
				valueClass = setMethod.getParameterTypes()[0];
			}
			return valueClass;
		}
		
		/**
		 * Reads the raw value through the getter, or else through the field, and returns null at
		 * once when neither is bound. An Iterator result is walked to position index: for index 2
		 * over three elements, the third element is returned, and over two elements, null. Any
		 * other result is kept only when index is not positive, so the attribute marker -9999
		 * still returns the value.
		 */
		public Object getValue(Object source,int index) throws ConversionException { 
			Object returnObject = null;
			checkClass(source);
			if (getMethod != null) {
				try {
					// Uses the stored getter arguments, so the same argument values are used for
					// every repetition.
					returnObject = getMethod.invoke(source,arguments);
				}
				catch (IllegalAccessException iae) {
					throw new ConversionException("Unable to access " + getMethod.getName() + " method on " + source.getClass().getName() + " class." ,iae);
				}
				catch (InvocationTargetException ite) {
					throw new ConversionException("Unable to invoke " + getMethod.getName() + " method on " + source.getClass().getName() + " class because of the following exception:" + ite.getTargetException().getMessage(), ite);
				}
				catch (IllegalArgumentException ite) {
					throw new ConversionException("Unable to invoke " + getMethod.getName() + " method on " + source.getClass().getName() + " class (expected instance of " + getRootClass().getName() + " class).", ite);
				}
			}
			else if (field != null) {
				try {
					returnObject = field.get(source);
				}
				catch (IllegalArgumentException iae) {
					throw new ConversionException("\"" + source.getClass().getName() + " is an invalid source for \"" + field.getName() + "\" field." ,iae);
				}
				catch (IllegalAccessException iae) {
					throw new ConversionException("Unable to access " + field.getName() + " field on " + source.getClass().getName() + " class." ,iae);
				}
			}
			else {
				return returnObject;
			}

			if (returnObject instanceof Iterator) {
				Iterator iterator = (Iterator)returnObject;
				returnObject = null;
				// Stops after index+1 elements or when the iterator runs out, whichever comes
				// first.
				for (int i = 0; i <= index && iterator.hasNext(); i++) {
					Object value = iterator.next();
					if (i == index) {
						returnObject = value;
					}
				}
			}
			else {
				// A single non-iterator value only exists at repetition 0.
				if (index > 0) {
					returnObject = null;
				}
			}
			return returnObject;
		}
		
		/**
		 * Writes the element unconverted through the field or the setter. The index is ignored, so
		 * each call replaces the whole property value. Does nothing when neither route is bound.
		 */
		public void setValue(Object target, int index, Object element) throws ConversionException { 
			checkClass(target);
			
			Object object = null;
			Object[] arguments = null;
			Class setClass = null;
			if (setMethod != null) {
				setClass = setMethod.getParameterTypes()[0];
			}
			else if (field != null) {
				setClass = field.getType();
			}
			else {
				return;
			}
			if (setClass != null) {
				try {
					if (setClass != null) {
						object = element;
						arguments = new Object[1];
						arguments[0] = object;
					}
					
					// Only one of field and setMethod is non-null, as the constructors show, so
					// the order of these tests does not change the result.
					if (field != null) {
						field.set(target,arguments[0]);
					}
					else if (setMethod != null) {
						setMethod.invoke(target,arguments);
					}
				}
				catch (IllegalArgumentException iae) {
					// Raised when the element's type does not fit the setter or field type.
					// Reported with code 5 plus the target and expected class names.
					throw new ConversionException("Cannot use a " + arguments[0].getClass().getName() +
							" to initialize a " + setClass.getName() + ".",
							null, 5, target.getClass().getName(), setClass.getName());
				}
				catch (IllegalAccessException iae) {
					throw new ConversionException("Unable to access " + setMethod.getName() + " method on " + target.getClass().getName() + " class.",
							iae, 5, target.getClass().getName(), setMethod.getName());
				}
				catch (InvocationTargetException ite) {
					throw new ConversionException("Unable to invoke " + setMethod.getName() + " method on " + target.getClass().getName() + " class because of the following exception:" + ite.getTargetException().getMessage(), ite);
				}
			}
		}
		
		public ExpandedName getExpandedName() {
			return name;
		}
		
		/**
		 * Uses Class.getMethod, so the getter must be public and its parameter types must match
		 * the arguments' runtime classes exactly. An Integer argument does not match an int
		 * parameter. The setter must take exactly one setClass parameter. A null method name
		 * leaves that side unbound, and a missing method fails here, at registration, with
		 * ConversionException.
		 */
		ReflectedProperty(ExpandedName name, String getMethodName, Object[] arguments, String setMethodName, Class setClass)
				throws ConversionException {
			this.name = name;
			this.arguments = arguments;
			
			Class[] getArgumentClasses = null;
			if (arguments != null) {
				getArgumentClasses = new Class[arguments.length];
				for (int i = 0; i < arguments.length; i++)
					getArgumentClasses[i] = arguments[i].getClass();
			}
			
			getMethod = findMethod(getMethodName, getArgumentClasses);
			setMethod = findMethod(setMethodName, new Class[] {setClass});
		}
		
		/**
		 * Uses Class.getField, so only a public field, declared or inherited, can be bound.
		 */
		ReflectedProperty(ExpandedName name, String fieldName)
				 throws ConversionException {
			this.name = name;
			this.field = findField(fieldName);
		}

		/**
		 * Returns null for a null name instead of failing, so a property may be read-only or
		 * write-only.
		 */
		private Method findMethod(String methodName, Class[] argumentClasses)
				throws ConversionException {
			Method foundMethod = null;
			if (methodName != null) {
				try {
					foundMethod = rootClass.getMethod(methodName, argumentClasses);
				}
				catch (NoSuchMethodException nsme) {
					throw new ConversionException("Method " + methodName + " does not exist for " + rootClass.getName() + " class.",nsme);
				}
			}
			return foundMethod;
		}
		private Field findField(String fieldName)
				throws ConversionException {
			Field foundField = null;
			if (fieldName != null) {
				try {
					foundField = rootClass.getField(fieldName);
				}
				catch (NoSuchFieldException nsfe) {
					throw new ConversionException("Field " + fieldName + " does not exist for " + rootClass.getName() + " class.",nsfe);
				}
			}
			return foundField;
		}
	}
	

	/**
	 * For an array root class this builds a length-1 array of the component type. Otherwise it
	 * calls the public no-argument constructor. Both arguments are ignored.
	 */
	public Object createRootObject(ExpandedName rootElement, Object parentObject)
			throws ConversionException {
		try {
			if (getRootClass().isArray()) {
				return Array.newInstance(getRootClass().getComponentType(),1);
			}
			return getRootClass().newInstance();
		}
		catch (InstantiationException ie) {
			throw new ConversionException("Unable to instantiate " + getRootClass().getName() + " class.", ie);
		}
		catch (IllegalAccessException iae) {
			throw new ConversionException("Unable to access constructor for " + getRootClass().getName() + " class.", iae);
		}
	}
	
	public ExpandedName getRootName() {
		return rootName;
	}
	
	public Class getRootClass() {
		return rootClass;
	}

	public void setRootClass(Class newClass) throws ConversionException {
		rootClass = newClass;	
	}

	/**
	 * Returns element and text names only, never attribute names. Returns null, not an empty
	 * array, when nothing is registered.
	 */
	public ExpandedName[] getPropertyNames(Object source) {
		ExpandedName names[] = null;
		if (getPropertyReflectorMap().size() > 0) {
			names = (ExpandedName[])getPropertyReflectorMap().keySet().toArray(new ExpandedName[1]);
		}
		return names;
	}

	
	public Class getPropertyClass(Object source, ExpandedName property)
			throws ConversionException {
		return getPropertyClass(source,property,0);
	}
	
	/**
	 * Cached wrapper and byte[] classes, filled by classForName on first use and shared by all
	 * instances.
	 */
	private static Class arrayByteClass;
	private static Class booleanClass;
	private static Class characterClass;
	private static Class byteClass;
	private static Class shortClass;
	private static Class integerClass;
	private static Class longClass;
	private static Class floatClass;
	private static Class doubleClass;

	/**
	 * The result is adjusted for callers that create and convert values. While
	 * OLD_STYLE_ARRAY_HANDLING is true, a one-dimensional array other than byte[] is reported as
	 * its component type, so String[] becomes String and int[] becomes int, then Integer. byte[]
	 * and int[][] are left as they are. Primitive types are then boxed to their wrapper classes.
	 * Returns null for an unknown name.
	 */
	public Class getPropertyClass(Object source, ExpandedName property, int repetition)
			throws ConversionException {
		Class propertyClass = null;
		//a repetition of -9999 selects the attribute properties
		ValueAccessor propertyReflector = lookupPropertyReflector(property,repetition == -9999);
		if (propertyReflector != null) {
			propertyClass = propertyReflector.getValueClass();	
			if (propertyClass != null) {
				if (OLD_STYLE_ARRAY_HANDLING) {
					if (propertyClass.isArray() && !propertyClass.getComponentType().isArray() &&
							propertyClass != (arrayByteClass != null ? arrayByteClass : (arrayByteClass = classForName("[B")))) {
						//a one-dimensional array property other than byte[] is reported by its component type
						propertyClass = propertyClass.getComponentType();
					}
				}

	
				//convert primitives to their wrapper class
				if (boolean.class == propertyClass) {
					propertyClass = booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"));
				}
				else if (char.class == propertyClass) {
					propertyClass = characterClass != null ? characterClass : (characterClass = classForName("java.lang.Character"));
				}
				else if (byte.class == propertyClass) {
					propertyClass = byteClass != null ? byteClass : (byteClass = classForName("java.lang.Byte"));
				}
				else if (short.class == propertyClass) {
					propertyClass = shortClass != null ? shortClass : (shortClass = classForName("java.lang.Short"));
				}
				else if (int.class == propertyClass) {
					propertyClass = integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer"));
				}
				else if (long.class == propertyClass) {
					propertyClass = longClass != null ? longClass : (longClass = classForName("java.lang.Long"));
				}
				else if (float.class == propertyClass) {
					propertyClass = floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float"));
				}
				else if (double.class == propertyClass) {
					propertyClass = doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double"));;
				}
			}
		}
		
		return propertyClass;
	}

	/**
	 * Finds the Java class for the property and returns a reflector for it, or null for a simple
	 * type or an unknown class. In one-dimensional array mode the component type is used, and the
	 * lookup ignores the repetition, so it always uses the element map. Otherwise the class comes
	 * from getPropertyClass. The provider, when given, is asked first; if it returns nothing, an
	 * IntrospectiveXmlReflector in the property's namespace is created.
	 */
	public XmlReflector getPropertyReflector(XmlReflectorProvider introspectiveFactory, XmlCursor cursor, Object parentObject, ExpandedName property, int repetition) throws ConversionException {
		checkClass(parentObject);
		XmlReflector rootIntrospective = null;
		Object propertyObject;
		Class propertyClass;
		if (OLD_STYLE_ARRAY_HANDLING && getOneDArrayChildComponentType(property) != null) {
			propertyClass = getOneDArrayChildComponentType(property);
		}
		else if (parentObject != null && property != null) {
			//Should be defined if property of parentObject object
			propertyClass = getPropertyClass(parentObject,property,repetition);
		}
		else {
			throw new RuntimeException("Unable to locate reflector for object = " + parentObject + "and property = " + property + ".");
		}
		if (propertyClass != null && !XmlCursor4Java.isSimpleType(propertyClass)) {
			if (introspectiveFactory != null) {
				rootIntrospective = introspectiveFactory.getReflector(property, new DefaultExprFocus(cursor,1,1), new XmlCursorExprContext(cursor), propertyClass);
			}
			if (rootIntrospective == null) {
				rootIntrospective = new IntrospectiveXmlReflector(propertyClass, property.getNamespaceURI(), (XPathPatternExpr)null);
			}
		}
		return rootIntrospective;	
	}
	
	/**
	 * Returns the current value when one exists. Otherwise it tries the child reflector's
	 * createRootObject, and failing that builds a default from the property class. The new object
	 * is not stored on the source, so callers must pass it to setProperty afterwards.
	 */
	public Object createProperty(XmlReflectorProvider introspectiveFactory, XmlCursor cursor, Object sourceObject, ExpandedName property, int repetition) throws ConversionException { 
		checkClass(sourceObject);
		Object repeatedObject = getProperty(sourceObject,property,repetition);
		if (repeatedObject == null) {
			//check if have reflection class for property
			XmlReflector propertyReflector = getPropertyReflector(introspectiveFactory, cursor, sourceObject,property,repetition);
			if (propertyReflector != null) {
				repeatedObject = propertyReflector.createRootObject(property,sourceObject);
			}

			if (repeatedObject == null) {
				Class propertyClass = getPropertyClass(sourceObject,property,repetition);
				if (propertyClass != null) {
					try {
						//can't create instance if primitive
						if (propertyClass == (booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean")))) {
							repeatedObject = new Boolean(false);
						}
						else if (propertyClass == (byteClass != null ? byteClass : (byteClass = classForName("java.lang.Byte")))) {
							repeatedObject = new Byte((byte)0);
						}
						else if (propertyClass == (characterClass != null ? characterClass : (characterClass = classForName("java.lang.Character")))) {
							// This is the digit character '0', not the zero character.
							repeatedObject = new Character('0');
						}
						else if (propertyClass == (shortClass != null ? shortClass : (shortClass = classForName("java.lang.Short")))) {
							repeatedObject = new Short((short)0);
						}
						else if (propertyClass == (integerClass != null ? integerClass : (integerClass = classForName("java.lang.Integer")))) {
							repeatedObject = new Integer(0);
						}
						else if (propertyClass == (longClass != null ? longClass : (longClass = classForName("java.lang.Long")))) {
							repeatedObject = new Long(0);
						}
						else if (propertyClass == (floatClass != null ? floatClass : (floatClass = classForName("java.lang.Float")))) {
							repeatedObject = new Float(0);
						}
						else if (propertyClass == (doubleClass != null ? doubleClass : (doubleClass = classForName("java.lang.Double")))) {
							repeatedObject = new Double(0);
						}
						else if (propertyClass.isPrimitive()) {
							//should not get here - should have been converted to wrapper class
							throw new ConversionException("Cannot create primitive " + propertyClass.getName() + ".", null, 5,sourceObject.getClass().getName(), propertyClass.getName());
						}
						else if (propertyClass.isArray()) {
							// An array-typed property that reaches this point gets an empty array.
							repeatedObject = Array.newInstance(propertyClass.getComponentType(),0);
						}
						else {
							// Needs a public no-argument constructor, or the ConversionException
							// below is thrown.
							repeatedObject = propertyClass.newInstance();
						}
					}
					catch (InstantiationException ie) {
						throw new ConversionException("Unable to instantiate " + propertyClass.getName() + " property class.", ie);
					}
					catch (IllegalAccessException iae) {
						throw new ConversionException("Unable to access constructor for " + propertyClass.getName() + " property class.", iae);
					}
				}
			}
		}
		return repeatedObject;
	}
	
	
	/**
	 * In one-dimensional array mode the whole array is read and one slot is returned, with -9999
	 * treated as slot 0. An index at or beyond the length gives null: for a length-2 array,
	 * repetition 2 returns null. Otherwise the accessor's getValue applies its iterator rules. The
	 * array path does not call checkClass on the source.
	 */
	public Object getProperty(Object source, ExpandedName property,
			int repetition) throws ConversionException {
		Object returnObject = null;
		if (OLD_STYLE_ARRAY_HANDLING && getOneDArrayChildComponentType(property) != null) {
			if (repetition == -9999) {
				repetition = 0;
			}
			Object arrayObj = getOneDArrayChildProperty(source, property);
			if (arrayObj != null && Array.getLength(arrayObj) > repetition) {
				returnObject = Array.get(arrayObj,repetition);
			}
		}
		else {
			checkClass(source);
			ValueAccessor propertyReflector = lookupPropertyReflector(property,repetition == -9999);
			if (propertyReflector != null) {
				returnObject = propertyReflector.getValue(source,repetition);
			}
		}
		return returnObject;
	}

	/**
	 * In array mode the current array is fetched, or a new one of length repetition+1 is created,
	 * so repetition 3 gives length 4. ArrayConversionUtilities.setArray then places the value, and
	 * the array it returns is written back as the whole property. Because -9999 was reset to 0 in
	 * that branch, the write below uses the element map. Returns the same source object.
	 */
	public Object setProperty(Object sourceObject, ExpandedName property,
			int repetition, Object arrayObject) throws ConversionException {
		checkClass(sourceObject);
		if (OLD_STYLE_ARRAY_HANDLING && getOneDArrayChildComponentType(property) != null) {/*use old style if 1-dimentional array*/
			if (repetition == -9999) {
				repetition = 0;
			}
			Object arrayObj = getOneDArrayChildProperty(sourceObject, property);
			if (arrayObj == null) {
				//create new array object of the component type, long enough to hold the repetition
				Class componentClazz = getOneDArrayChildComponentType(property);
				arrayObj = Array.newInstance(componentClazz,
						//+1 for zero-based arrays
						repetition + 1);
				
			}
			arrayObject = ArrayConversionUtilities.setArray(arrayObj, repetition, arrayObject);
		}

		ValueAccessor propertyReflector = lookupPropertyReflector(property,repetition == -9999);
		if (propertyReflector != null) {
			propertyReflector.setValue(sourceObject,repetition,arrayObject);
		}
		return sourceObject;
	}

	/**
	 * Only validates the object. No ID is kept, so the result is null.
	 */
	public String getIdValue(Object sourceObject) {
		checkClass(sourceObject);
		return null;
	}
		
	public void setIdValue(Object sourceObject, String idString) {
		checkClass(sourceObject);
	}

	/**
	 * Reads the accessor registered under XmlTypes.NAME_TEXT with its iterator rules. The value
	 * must be a String, or the cast fails.
	 */
	public String getStringValue(Object sourceObject, int repetition) throws ConversionException {
		checkClass(sourceObject);
		String returnString = null;
		ValueAccessor propertyReflector = (ValueAccessor)getPropertyReflectorMap().get(XmlTypes.NAME_TEXT);
		if (propertyReflector != null) {
			returnString = (String)propertyReflector.getValue(sourceObject,repetition);
		}

		return returnString;				
	}

	/**
	 * Passes the string unconverted, so the text setter or field must accept a String.
	 */
	public void setStringValue(Object targetObject, int repetition, String stringValue) throws ConversionException  {
		checkClass(targetObject);
		ValueAccessor propertyReflector = (ValueAccessor)getPropertyReflectorMap().get(XmlTypes.NAME_TEXT);
		if (propertyReflector != null) {
			propertyReflector.setValue(targetObject,repetition,stringValue);
		}				
	}

	/**
	 * Tries four names in order: the exact name; for a name with no namespace, the root name's
	 * namespace with the same local name; the name with its first character's case flipped; and,
	 * again for a name with no namespace, the flipped name in the root namespace. For example, a
	 * namespace-less name resolves to an entry registered as Name in the root namespace at the
	 * fourth step. The local name must not be empty. A name with no namespace needs rootName to be
	 * set.
	 */
	protected ValueAccessor lookupPropertyReflector(ExpandedName property, boolean isAttribute) {
		Map reflectorMap = isAttribute ? getAttributePropertyReflectorMap():getPropertyReflectorMap();
		ValueAccessor returnReflector = (ValueAccessor)reflectorMap.get(property);
		if (returnReflector == null) {
			if (property.getNamespaceURI() == null) {
				//no namespace on property so check for one on the root name
				ExpandedName rootObjectName = getRootName();
				returnReflector = (ValueAccessor)reflectorMap.get(
					ExpandedName.makeName(rootObjectName.getNamespaceURI(),property.getLocalName()));
			}

			if (returnReflector == null) {
				//Try with opposite case first character of property name
				char firstCharOpposite = property.getLocalName().charAt(0);
				if (Character.isUpperCase(property.getLocalName().charAt(0))) {
					firstCharOpposite= Character.toLowerCase(firstCharOpposite);
				}
				else {
					firstCharOpposite= Character.toUpperCase(firstCharOpposite);
				}
				ExpandedName oppositeCaseExpandedName = ExpandedName.makeName(property.getNamespaceURI(),
							firstCharOpposite  + property.getLocalName().substring(1));
				returnReflector = (ValueAccessor)reflectorMap.get(oppositeCaseExpandedName);
			
				if (returnReflector == null && property.getNamespaceURI() == null) {
					ExpandedName rootObjectName = getRootName();
					returnReflector = (ValueAccessor)reflectorMap.get(
							ExpandedName.makeName(rootObjectName.getNamespaceURI(),oppositeCaseExpandedName.getLocalName()));																	
				}
			}
		}
		return returnReflector;
	}

	/**
	 * Only the element map is checked. Any array type counts, including byte[] and
	 * multi-dimensional arrays.
	 */
	public boolean  isArrayProperty(ExpandedName property) throws ConversionException {
		boolean isArrayProperty = false;
		ValueAccessor propertyReflector = lookupPropertyReflector(property,false);		
		if (propertyReflector != null) {
			Class class1 = propertyReflector.getValueClass();
			if (class1 != null) {
				isArrayProperty = class1.isArray();
			}
		}
		return isArrayProperty;
	}
	
	public XmlReflector getPropertyReflector(XmlReflectorProvider introspectiveFactory, Object parentObject, ExpandedName property, int repetition) throws ConversionException {
		return getPropertyReflector(introspectiveFactory, null, parentObject,property,repetition);
	}

	public Object createProperty(XmlReflectorProvider introspectiveFactory, Object parentObject, ExpandedName property, int repetition) throws ConversionException {
		return createProperty(introspectiveFactory, null, parentObject, property, repetition);
	}

	/**
	 * Finds the actual 1D array component type of the property which is one of zero or many equal
	 * elements
	 * N.B. must return null if not a ***1D*** array
	 * @param property
	 * @return 1D array component type or null
	 * @throws ConversionException
	 */
	protected Class getOneDArrayChildComponentType(ExpandedName property) throws ConversionException {
		Class oneDArrayChildComponentType = null;
		ValueAccessor valueAccessor = lookupPropertyReflector(property, false);
		if (valueAccessor != null) {
			Class propClazz = valueAccessor.getValueClass();
			if (propClazz != null) {
				// Excludes byte[] and arrays of arrays, so only arrays such as String[] or int[]
				// qualify.
				if (propClazz.isArray() && !propClazz.getComponentType().isArray() &&
						propClazz != (arrayByteClass != null ? arrayByteClass : (arrayByteClass = classForName("[B")))) {
					oneDArrayChildComponentType = propClazz.getComponentType();
				}
			}
		}
		return oneDArrayChildComponentType;
	}

	/**
	 * Reads the whole array-valued property with index 0, which keeps a non-iterator value.
	 */
	protected Object getOneDArrayChildProperty(Object source, ExpandedName property) throws ConversionException {
		Object returnObject = null;
		ValueAccessor propertyReflector = lookupPropertyReflector(property,false);
		if (propertyReflector != null) {
			returnObject = propertyReflector.getValue(source,0);
		}
		return returnObject;
	}
	
	/**
	 * Throws IllegalArgumentException for null or for an object that is not assignable to the root
	 * class. Subclass instances pass.
	 */
	protected void checkClass(Object someObject) {
		if (someObject == null || !getRootClass().isAssignableFrom(someObject.getClass())) {
			throw new IllegalArgumentException("SimpleObjectReflector: " + (someObject == null ? "NULL class" : someObject.getClass().getName())
					+ " root class argument must be a " + (getRootClass() == null ? "NULL class" : getRootClass().getName()) + " object.");
		}
	}

	/**
	 * Use this method to add a getter/setter method pair for a property.
	 * This method should be used when the getter method has arguments.
	 * @param property
	 * @param getMethodName
	 * @param arguments
	 * @param setMethodName
	 * @param setClass
	 */
	public void addProperty(ExpandedName property, String getMethodName,
			Object[] arguments, String setMethodName, Class setClass)
			throws ConversionException {
		// Methods are resolved immediately, so the root class must already be set. A name that is
		// already registered has its entry replaced.
		ReflectedProperty reflectedProperty = new ReflectedProperty(property, getMethodName,arguments,setMethodName,setClass);
		addProperty(reflectedProperty);
	}
	
	public void addFieldProperty(ExpandedName property, String fieldName) 
			throws ConversionException {
		// Binds to a public field of the root class instead of getter/setter methods.
		ReflectedProperty reflectedProperty = new ReflectedProperty(property, fieldName);
		addProperty(reflectedProperty);
	}
	
	/**
	 * Use this method to add a method for text fields and mixed content.
	 * @param getMethodName
	 * @param arguments
	 * @param setMethodName
	 * @param setClass
	 */
	public void addTextProperty(String getMethodName,
			Object[] arguments, String setMethodName, Class setClass)
			throws ConversionException {
		// Stored in the element map under XmlTypes.NAME_TEXT, so getPropertyNames also reports it.
		ReflectedProperty reflectedProperty = new ReflectedProperty(XmlTypes.NAME_TEXT, getMethodName,arguments,setMethodName,setClass);
		addProperty(reflectedProperty);
	}

	/**
	 * Use this method to add a class for an attribute of the element.
	 * @param attribute
	 * @param getMethodName
	 * @param arguments
	 * @param setMethodName
	 * @param setClass
	 */
	public void addAttributeProperty(ExpandedName attribute, String getMethodName,
			Object[] arguments, String setMethodName, Class setClass)
			throws ConversionException {
		// Stored in the attribute map, which is reached by passing -9999 as the repetition.
		ReflectedProperty reflectedProperty = new ReflectedProperty(attribute, getMethodName,arguments,setMethodName,setClass);
		addAttributeProperty(reflectedProperty);
	}
	
	public void addAttributeFieldProperty(ExpandedName property, String fieldName) 
			throws ConversionException {
		ReflectedProperty reflectedProperty = new ReflectedProperty(property, fieldName);
		addAttributeProperty(reflectedProperty);
	}

	
	/**
	 * Keyed by the accessor's own name. A later accessor with an equal name replaces the earlier
	 * one.
	 */
	public void addProperty(ValueAccessor propertyReflector) throws ConversionException {
		getPropertyReflectorMap().put(propertyReflector.getExpandedName(),propertyReflector);
	}
	
	public void addAttributeProperty(ValueAccessor propertyReflector) throws ConversionException {
		getAttributePropertyReflectorMap().put(propertyReflector.getExpandedName(),propertyReflector);
	}		
	
	/**
	 * Returns the removed accessor, or null if the name was not registered.
	 */
	public ValueAccessor removeProperty(ExpandedName property) {
		return (ValueAccessor)getPropertyReflectorMap().remove(property);
	}
	
	public ValueAccessor removeAttributeProperty(ExpandedName attribute) {
		return (ValueAccessor)getAttributePropertyReflectorMap().remove(attribute);		
	}
		
	public void setRootName(ExpandedName rootElement) throws ConversionException {
		rootName = rootElement;
	}
	
	public XPathPatternExpr getRootPattern() {
		return rootPattern;
	}
	
	public void setRootPattern(XPathPatternExpr pattern) {
		rootPattern = pattern;
	}
	/**
	 * Created on first access, so callers never see a null map.
	 */
	protected HashMap getPropertyReflectorMap() {
		if (propertyReflectors == null) {
			propertyReflectors = new HashMap();
		}
		return propertyReflectors;
	}
	
	protected HashMap getAttributePropertyReflectorMap() {
		if (attributeReflectors == null) {
			attributeReflectors = new HashMap();		
		}
		return attributeReflectors;
	}
	
	/**
	 * Removes every element, text and attribute binding but keeps the root name, pattern and
	 * class.
	 */
	protected void clearPropertyReflectorMaps() {
		getPropertyReflectorMap().clear();
		getAttributePropertyReflectorMap().clear();
	}


	public String toString() {
		StringBuffer retBuf = new StringBuffer(getClass().getName());
		retBuf.append("\n   root name = ");
		retBuf.append(getRootName());
		retBuf.append("\n   class name = ");
		retBuf.append(getRootClass().getName());
		return retBuf.toString();
	}

	/**
	 * Accepts both the current and the older XML Schema instance namespace URIs.
	 */
	protected boolean isXsiNamespace(String namespace) {
		if ("http://www.w3.org/2001/XMLSchema-instance".equals(namespace)) {
			return true;
		}
		
		//Check for old xmlschema-instance namespace
		if ("http://www.w3.org/2000/10/XMLSchema-instance".equals(namespace)) {
			return true;
		}
		return false;	
	}
	
	/**
	 * Turns a failed class lookup into NoClassDefFoundError, which needs no throws clause at the
	 * call sites.
	 */
	static Class classForName(String clazzName) {
		try {
			return Class.forName(clazzName);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	/**
	 * Constructor for an empty SimpleObjectReflector without root name, pattern or class.
	 */
	public SimpleObjectReflector () throws ConversionException {
		// Leaves the root class null, so setRootClass must be called before properties are added.
		this(null, null, null);
	}
	
	public SimpleObjectReflector (ExpandedName rootName/*optional*/, 
		XPathPatternExpr rootPattern/*optional*/, Class javaClass/*optional*/)
		throws ConversionException {
		// Assigns through the setters, so a subclass that overrides them also sees these values.
		setRootName(rootName);
		setRootPattern(rootPattern);
		setRootClass(javaClass);
	}

}
