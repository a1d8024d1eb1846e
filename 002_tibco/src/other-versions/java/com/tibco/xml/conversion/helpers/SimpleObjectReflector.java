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
 * A simple object reflector.
 */
public class SimpleObjectReflector implements XmlReflector, ReflectsArrays {

	/*
	 * Property reflector.
	 */
	private class PropertyAccessor implements PropertyReflector {

		/*
		 * Property name.
		 */
		private ExpandedName propertyName;

		/*
		 * Getter method to retrieve property value.
		 */
		private Method getter;

		/*
		 * Setter method to initialize property value.
		 */
		private Method setter;

		/*
		 * Field to access property value.
		 */
		private Field field;

		/*
		 * Arguments to call getter method.
		 */
		private Object[] args;

		/**
		 * Constructor for methods.
		 *
		 * @param propertyName
		 *            Qualified property name.
		 * @param getterName
		 *            The name of the getter method used to retrieve the value of
		 *            the property.
		 * @param args
		 *            The arguments used to invoke the getter method.
		 * @param setterName
		 *            The name of the setter method used to initalize the value
		 *            of the property.
		 * @param propertyClass
		 *            The parameter type of the setter method.
		 */
		PropertyAccessor(ExpandedName propertyName, String getterName,
				Object[] args, String setterName, Class propertyClass)
				throws ConversionException {
			this.propertyName = propertyName;
			this.args = args;
			Class[] argumentTypes = null;
			if (args != null) {
				argumentTypes = new Class[args.length];
				for (int i = 0; i < args.length; i++) {
					// Parameter types come from the runtime classes of the arguments, and
					// getMethod matches them exactly. An Integer argument therefore finds only a
					// getter declared with an Integer parameter, not one declared with int or
					// Object.
					argumentTypes[i] = args[i].getClass();
				}
			}
			// With null args, getMethod looks for a getter with no parameters. A null getterName
			// leaves the getter null, so reads fall back to the field or return null.
			getter = findMethod(getterName, argumentTypes);
			// A null setterName leaves the setter null, which makes the property read-only:
			// setProperty then returns without doing anything.
			setter = findMethod(setterName, new Class[] { propertyClass });
		}

		/**
		 * Constructor for fields.
		 *
		 * @param propertyName
		 *            Qualified property name.
		 * @param fieldName
		 *            The name of the accessable field representing the property
		 */
		PropertyAccessor(ExpandedName propertyName, String fieldName)
				throws ConversionException {
			this.propertyName = propertyName;
			field = findField(fieldName);
		}

		@Override
		public Class getPropertyClass() {
			// The field wins over the getter, and the getter over the setter. A read-only property
			// takes its type from the getter's return type, and a write-only one from the setter's
			// single parameter.
			Class result = null;
			if (field != null) {
				result = field.getType();
			} else if (getter != null) {
				result = getter.getReturnType();
			} else if (setter != null) {
				result = setter.getParameterTypes()[0];
			}
			return result;
		}

		/**
		 * Retrieve the property value
		 *
		 * @param object
		 *            The object to reflect on.
		 * @return the value
		 */
		@Override
		public Object getProperty(Object object, int index)
				throws ConversionException {
			Object result = null;
			SimpleObjectReflector.this.checkClass(object);

			if (getter != null) {
				try {
					result = getter.invoke(object, args);
				} catch (IllegalAccessException e) {
					throw new ConversionException("Unable to access "
							+ getter.getName() + " method on "
							+ object.getClass().getName() + " class.", e);
				} catch (InvocationTargetException e) {
					throw new ConversionException("Unable to invoke "
							+ getter.getName() + " method on "
							+ object.getClass().getName()
							+ " class because of the following exception:"
							+ e.getTargetException().getMessage(), e);
				} catch (IllegalArgumentException e) {
					throw new ConversionException("Unable to invoke "
							+ getter.getName() + " method on "
							+ object.getClass().getName()
							+ " class (expected instance of "
							+ getRootClass().getName() + " class).", e);
				}
			} else if (field != null) {
				try {
					result = field.get(object);
				} catch (IllegalArgumentException e) {
					throw new ConversionException("\""
							+ object.getClass().getName()
							+ " is an invalid source for \"" + field.getName()
							+ "\" field.", e);
				} catch (IllegalAccessException e) {
					throw new ConversionException("Unable to access "
							+ field.getName() + " field on "
							+ object.getClass().getName() + " class.", e);
				}
			} else {
				return result;
			}

			if (result instanceof Iterator) {
				// implement simple support for Iterator
				final Iterator it = (Iterator) result;
				result = null;

				int i = 0;
				// An Iterator is walked from its start up to the requested position and is
				// consumed on the way, so the getter must hand out a fresh one per call. For
				// example, index 2 reads three elements and returns the third, while an Iterator
				// with only two elements yields null.
				while (i <= index && it.hasNext()) {
					final Object obj = it.next();

					if (i == index) {
						result = obj;
					}
					i++;
				}
			} else {
				// Only a value that is not an Iterator comes here. A negative index, such as the
				// -9999 used for attributes, keeps the value.
				if (index > 0) {
					// A value that is not an Iterator only allows index 0;
					// any higher index yields null.
					result = null;
				}
			}

			return result;
		}

		/**
		 * Initialize the property value.
		 *
		 * @param object
		 *            The object to reflect on.
		 * @param index
		 *            The index of the property.
		 * @param value
		 *            The value to initialize.
		 */
		@Override
		public void setProperty(Object object, int index, Object value)
				throws ConversionException {
			SimpleObjectReflector.this.checkClass(object);

			Object[] args = new Object[1];
			Class paramClass = null;
			// With neither setter nor field there is no way to write, and the value is dropped
			// silently.
			if (setter != null) {
				paramClass = setter.getParameterTypes()[0];
			} else if (field != null) {
				paramClass = field.getType();
			} else {
				return;
			}

			if (paramClass != null) {
				try {
					args[0] = value;

					if (field != null) {
						field.set(object, args[0]);
					} else if (setter != null) {
						setter.invoke(object, args);
					}
				} catch (IllegalArgumentException iae) {
					throw new ConversionException(
							"Cannot use a "
									+ args[0].getClass().getName()
									+ " to initialize a "
									+ setter.getParameterTypes()[0].getName()
									+ ".", null,
							5,
							object.getClass().getName(),
							setter.getParameterTypes()[0].getName());
				} catch (IllegalAccessException e) {
					throw new ConversionException("Unable to access "
							+ setter.getName() + " method on "
							+ object.getClass().getName() + " class.", e,
							5,
							object.getClass().getName(), setter.getName());
				} catch (InvocationTargetException e) {
					throw new ConversionException("Unable to invoke "
							+ setter.getName() + " method on "
							+ object.getClass().getName()
							+ " class because of the following exception:"
							+ e.getTargetException().getMessage(), e);
				}
			}
		}

		/**
		 * @see com.tibco.xml.conversion.helpers.PropertyReflector#getPropertyName()
		 */
		@Override
		public ExpandedName getPropertyName() {
			return propertyName;
		}

		/**
		 * Find the named method and throw an exception if not found.
		 */
		private Method findMethod(String methodName, Class[] argumentTypes)
				throws ConversionException {
			Method result = null;
			if (methodName != null) {
				try {
					// getMethod only sees public methods, inherited ones included, so a non-public
					// accessor fails here when the property is registered rather than later at
					// use.
					result = rootClass.getMethod(methodName, argumentTypes);
				} catch (NoSuchMethodException e) {
					throw new ConversionException("Method " + methodName
							+ " does not exist for " + rootClass.getName()
							+ " class.", e);
				}
			}
			return result;
		}

		/**
		 * Find the named field and throw an exception if not found.
		 */
		private Field findField(String fieldName) throws ConversionException {
			Field result = null;
			if (fieldName != null) {
				try {
					// getField only sees public fields, inherited ones included.
					result = rootClass.getField(fieldName);
				} catch (NoSuchFieldException e) {
					throw new ConversionException("Field " + fieldName
							+ " does not exist for " + rootClass.getName()
							+ " class.", e);
				}
			}
			return result;
		}
	}

	/**
	 * This is global and mutable, and it changes the array behaviour of every instance in the JVM
	 * at once. When it is true, one-dimensional arrays other than byte[] are handled element by
	 * element.
	 */
	public static boolean OLD_STYLE_ARRAY_HANDLING = true;

	/*
	 * Map of property names to property reflectors.
	 */
	private HashMap propertyReflectorMap;

	/*
	 * Map of property names to property reflectors for attributes.
	 */
	private HashMap attributePropertyReflectorMap;

	/*
	 * Name of the object root element.
	 */
	private ExpandedName rootName;

	/*
	 * Class of the object that root element is being mapped to.
	 */
	private Class rootClass;

	/*
	 * XPathPattern used to match elements to objects.
	 */
	private XPathPatternExpr rootPattern;

	/**
	 * Constructor
	 */
	public SimpleObjectReflector() throws ConversionException {
		this(null, null, null);
	}

	/**
	 * Constructor
	 */
	public SimpleObjectReflector(ExpandedName rootName,
			XPathPatternExpr rootPattern, Class rootClass)
			throws ConversionException {

		setRootName(rootName);
		setRootPattern(rootPattern);
		setRootClass(rootClass);
	}

	/**
	 * Override to supply custom implementation.
	 */
	@Override
	public Object createRootObject(ExpandedName elementName,
			Object sourceDataObject) throws ConversionException {
		Object result = null;
		try {
			// An array root class gets a one-element array instead of an instance.
			if (getRootClass().isArray()) {
				result = Array.newInstance(getRootClass().getComponentType(), 1);
			} else {
				// The root class must have an accessible no-argument constructor.
				result = getRootClass().newInstance();
			}
		} catch (java.lang.InstantiationException e) {
			throw new ConversionException("Unable to instantiate "
					+ getRootClass().getName() + " class.", e);
		} catch (java.lang.IllegalAccessException e) {
			throw new ConversionException("Unable to access constructor for "
					+ getRootClass().getName() + " class.", e);
		}

		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getRootPattern()
	 */
	@Override
	public XPathPatternExpr getRootPattern() {
		return rootPattern;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getRootName()
	 */
	@Override
	public ExpandedName getRootName() {
		return rootName;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getRootClass()
	 */
	@Override
	public Class getRootClass() {
		return rootClass;
	}

	/**
	 * Set the class of the objects that will be reflected on by this instance.
	 *
	 * @param rootClass
	 *            Java class of objects that will be reflected on by this
	 *            instance.
	 */
	public void setRootClass(Class rootClass) throws ConversionException {
		this.rootClass = rootClass;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getPropertyNames(java.lang.Object)
	 */
	@Override
	public ExpandedName[] getPropertyNames(Object parentDataObject) {
		ExpandedName[] result = null;

		// With no element properties the result is null rather than an empty array. Attribute
		// properties are never listed here.
		if (getPropertyReflectorMap().size() > 0) {
			result = (ExpandedName[]) getPropertyReflectorMap().keySet()
					.toArray(new ExpandedName[1]);
		}

		return result;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getPropertyClass(java.lang.Object,
	 *      com.tibco.xml.data.primitive.ExpandedName)
	 */
	@Override
	public Class getPropertyClass(Object parentDataObject,
			ExpandedName propertyName) throws ConversionException {
		return getPropertyClass(parentDataObject, propertyName, 0);
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getPropertyClass(java.lang.Object,
	 *      com.tibco.xml.data.primitive.ExpandedName, int)
	 */
	@Override
	public Class getPropertyClass(Object parentDataObject,
			ExpandedName propertyName, int index) throws ConversionException {
		Class result = null;

		// Find the reflector (index -9999 marks an attribute property).
		PropertyReflector reflector = lookupPropertyReflector(propertyName,
				index == -9999);
		if (reflector != null) {
			result = reflector.getPropertyClass();

			if (result != null) {
				// If property class is an array, return the component type.
				if (OLD_STYLE_ARRAY_HANDLING && result.isArray()) {
					if (result.getComponentType().isArray()
							|| result == byte[].class) {
						// Nested arrays and byte arrays are kept as they are.
					} else {
						result = result.getComponentType();
					}
				}

				// Convert primitive class to object class.
				if (boolean.class == result) {
					result = Boolean.class;
				} else if (char.class == result) {
					result = Character.class;
				} else if (byte.class == result) {
					result = Byte.class;
				} else if (short.class == result) {
					result = Short.class;
				} else if (int.class == result) {
					result = Integer.class;
				} else if (long.class == result) {
					result = Long.class;
				} else if (float.class == result) {
					result = Float.class;
				} else if (double.class == result) {
					result = Double.class;
				}
			}
		}

		return result;
	}

	/**
	 * Locate the appropriate XML reflector for the property of the given java
	 * object. The registered reflector provider is asked first; if that yields
	 * nothing, an introspective reflector is built for the java class of the
	 * property. Simple types have no reflector.
	 *
	 * @param reflectorProvider
	 *            XML reflector provider.
	 * @param currentCursor
	 *            The cursor positioned at the parent of the property
	 * @param parentObject
	 *            The object that holds the property. This should be the
	 *            underlying java object.
	 * @param propertyName
	 *            The name of the property of the parentDataObject whose
	 *            reflector is wanted.
	 * @param index
	 *            Index of the property.
	 * @return XmlReflector
	 */
	@Override
	public XmlReflector getPropertyReflector(
			XmlReflectorProvider reflectorProvider, XmlCursor currentCursor,
			Object parentObject, ExpandedName propertyName, int index)
			throws ConversionException {

		checkClass(parentObject);

		XmlReflector result = null;
		Class type = null;
		// The array path takes the component type from the registration alone, before the parent
		// object is examined. Every other path needs both a parent and a property name.
		if (OLD_STYLE_ARRAY_HANDLING && getOneDArrayChildComponentType(propertyName) != null) {
			type = getOneDArrayChildComponentType(propertyName);
		} else {
			if (parentObject == null || propertyName == null) {
				throw new RuntimeException(
						"Unable to locate reflector for object = "
								+ parentObject + "and property = "
								+ propertyName + ".");
			}
			type = getPropertyClass(parentObject, propertyName, index);
		}
		// Simple types get no reflector, and the result stays null, so callers must handle their
		// values directly.
		if (type != null && !XmlCursor4Java.isSimpleType(type)) {

			// 1st, search for registered property reflectors.
			if (reflectorProvider != null) {
				// A reflector from the provider takes priority. Only when none is found is an
				// introspective reflector built, in the property's own namespace.
				result = reflectorProvider.getReflector(
						propertyName,
						new DefaultExprFocus(currentCursor, 1, 1),
						new XmlCursorExprContext(currentCursor), type);
			}

			// 2nd, build a reflector on the fly.
			if (result == null) {
				result = new IntrospectiveXmlReflector(type,
						propertyName.getNamespaceURI(), (XPathPatternExpr) null);
			}
		}

		return result;
	}

	/**
	 *
	 * @see com.tibco.xml.conversion.XmlReflector#createProperty(com.tibco.xml.conversion.XmlReflectorProvider,
	 *      com.tibco.xml.data.cursor.XmlCursor, java.lang.Object,
	 *      com.tibco.xml.data.primitive.ExpandedName, int)
	 */
	@Override
	public Object createProperty(XmlReflectorProvider reflectorProvider,
			XmlCursor currentCursor, Object parentObject,
			ExpandedName propertyName, int index) throws ConversionException {

		checkClass(parentObject);

		// An existing value is reused as it is. A default is built only when the property reads as
		// null.
		Object result = getProperty(parentObject, propertyName, index);

		// If the property is not found, then try initializing with a default
		// object.
		if (result == null) {
			// First, use the property's reflector.
			XmlReflector propertyReflector = getPropertyReflector(
					reflectorProvider, currentCursor, parentObject,
					propertyName, index);
			if (propertyReflector != null) {
				result = propertyReflector.createRootObject(propertyName,
						parentObject);
			}

			// Last, use a default value or constructor.
			if (result == null) {
				Class propertyClass = getPropertyClass(parentObject,
						propertyName, index);
				if (propertyClass != null) {
					try {
						// Boxed types get zero-like defaults. The Character default is the digit
						// '0', not the NUL character.
						if (propertyClass == Boolean.class) {
							result = new Boolean(false);
						} else if (propertyClass == Byte.class) {
							result = new Byte((byte) 0);
						} else if (propertyClass == Character.class) {
							result = new Character('0');
						} else if (propertyClass == Short.class) {
							result = new Short((short) 0);
						} else if (propertyClass == Integer.class) {
							result = new Integer(0);
						} else if (propertyClass == Long.class) {
							result = new Long(0);
						} else if (propertyClass == Float.class) {
							result = new Float(0);
						} else if (propertyClass == Double.class) {
							result = new Double(0);
						} else if (propertyClass.isPrimitive()) {
							throw new ConversionException("Cannot create "
									+ "primitive "
									+ propertyClass.getName() + ".", null,
									5,
									parentObject.getClass().getName(),
									propertyClass.getName());
						} else if (propertyClass.isArray()) {
							// Start with an empty array.
							result = Array.newInstance(
									propertyClass.getComponentType(), 0);
						} else {
							// This needs an accessible no-argument constructor. Otherwise it fails
							// with one of the exceptions caught below.
							result = propertyClass.newInstance();
						}
					} catch (java.lang.InstantiationException e) {
						throw new ConversionException(
								"Unable to instantiate " +
										propertyClass.getName()
										+ " property class.", e);
					} catch (java.lang.IllegalAccessException e) {
						throw new ConversionException(
								"Unable to access constructor for "
										+ propertyClass.getName()
										+ " property class.", e);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Retrieve the property value referenced by the propertyName for the
	 * parentDataObject when it is not itself an XML element but a java object.
	 *
	 * @see com.tibco.xml.conversion.XmlReflector#getProperty(java.lang.Object,
	 *      com.tibco.xml.data.primitive.ExpandedName, int)
	 */
	@Override
	public Object getProperty(Object parentDataObject,
			ExpandedName propertyName, int index) throws ConversionException {

		Object result = null;
		// Array elements are read from the whole array fetched at index 0. An index at or beyond
		// its length, or a missing array, yields null instead of an exception.
		if (OLD_STYLE_ARRAY_HANDLING && getOneDArrayChildComponentType(propertyName) != null) {
			// -9999 marks an attribute. Array elements are read as if from position 0.
			if (index == -9999) {
				index = 0;
			}

			Object arrayProperty = getOneDArrayChildProperty(parentDataObject,
					propertyName);

			if (arrayProperty != null
					&& Array.getLength(arrayProperty) > index) {
				result = Array.get(arrayProperty, index);
			}
		} else {
			// Only this path checks the parent here. On the array path the parent is checked
			// inside the accessor that fetches the array.
			checkClass(parentDataObject);

			PropertyReflector reflector = lookupPropertyReflector(propertyName,
					index == -9999);
			if (reflector != null) {
				result = reflector.getProperty(parentDataObject, index);
			}
		}

		return result;
	}

	/**
	 * Override to supply custom property initialisation.
	 *
	 * @see com.tibco.xml.conversion.XmlReflector#setProperty(java.lang.Object,com.tibco.xml.data.primitive.ExpandedName,int,java.lang.Object)
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public Object setProperty(Object parentDataObject,
			ExpandedName propertyName, int index, Object value)
			throws ConversionException {

		checkClass(parentDataObject);

		// Under the old array handling, a one-dimensional non-byte array property is addressed one
		// element at a time. A missing array is created with index + 1 slots, so index 3 starts a
		// length-4 array.
		if (OLD_STYLE_ARRAY_HANDLING && getOneDArrayChildComponentType(propertyName) != null) {
			if (index == -9999) {
				index = 0;
			}

			Object arrayProperty = getOneDArrayChildProperty(parentDataObject,
					propertyName);
			if (arrayProperty == null) {
				arrayProperty = Array.newInstance(
						getOneDArrayChildComponentType(propertyName), index + 1);
			}

			// From here on, value is the array returned by setArray, not the element. The
			// reflector below therefore stores the whole array back on the parent.
			value = ArrayConversionUtilities.setArray(arrayProperty, index,
					value);
		}

		// On the array path the index has already been changed from -9999 to 0 at this point, so
		// array properties are always looked up in the element map, even for attributes.
		PropertyReflector reflector = lookupPropertyReflector(propertyName,
				index == -9999);
		if (reflector != null) {
			reflector.setProperty(parentDataObject, index, value);
		}

		return parentDataObject;
	}

	/**
	 * Override this to support xml:id attributes.
	 */
	@Override
	public String getIdValue(Object controllingObject) {
		checkClass(controllingObject);
		// Nothing yet - TBD.
		return null;
	}

	/**
	 * Override this to support xml:id attributes.
	 */
	@Override
	public void setIdValue(Object controllingObject, String id) {
		checkClass(controllingObject);
		// Nothing yet - TBD.
	}

	/**
	 * Retrieve the string value of a simple data object.
	 *
	 * @param controllingObject
	 *            The object to reflect on.
	 * @return the value as a string.
	 */
	@Override
	public String getStringValue(Object controllingObject, int index)
			throws ConversionException {
		checkClass(controllingObject);

		String result = null;
		// Text content is a property registered under XmlTypes.NAME_TEXT in the element map.
		// Without one, the string value is null.
		PropertyReflector propertyReflector = (PropertyReflector) getPropertyReflectorMap()
				.get(XmlTypes.NAME_TEXT);
		if (propertyReflector != null) {
			// The text property's getter must return a String, or this cast throws
			// ClassCastException.
			result = (String) propertyReflector.getProperty(
					controllingObject, index);
		}
		return result;
	}

	/**
	 * Initialize the string value of a simple data object.
	 *
	 * @param controllingObject
	 *            The object to reflect on.
	 * @param value
	 *            The value to initialize.
	 */
	@Override
	public void setStringValue(Object controllingObject, int index, String value)
			throws ConversionException {
		checkClass(controllingObject);

		PropertyReflector propertyReflector = (PropertyReflector) getPropertyReflectorMap()
				.get(XmlTypes.NAME_TEXT);
		if (propertyReflector != null) {
			propertyReflector.setProperty(controllingObject, index, value);
		}
	}

	/**
	 * Find the given named property (returns null if not found).
	 *
	 * @param propertyName
	 *            The name of the property accessor that needs to be retreived.
	 * @param isAttribute
	 *            True if attribute, false otherwise
	 * @return The located property reflector
	 */
	protected PropertyReflector lookupPropertyReflector(
			ExpandedName propertyName, boolean isAttribute) {
		PropertyReflector reflector = null;
		// The lookup order is: the exact name; then, for a name with no namespace, the same local
		// name in the root element's namespace; then both again with the case of the first
		// character swapped, so "Name" also finds "name". Names without a namespace therefore need
		// a root name to be set.
		Map propMap = isAttribute ? getAttributePropertyReflectorMap()
				: getPropertyReflectorMap();
		reflector = (PropertyReflector) propMap.get(propertyName);
		// With more than one candidate, the exact match always wins, because later steps run only
		// while nothing has been found yet.
		if (reflector == null && propertyName.getNamespaceURI() == null) {
			reflector = (PropertyReflector) propMap.get(ExpandedName
					.makeName(getRootName().getNamespaceURI(), propertyName
							.getLocalName()));
		}

		// If the name is not found, retry with the case of its first
		// character swapped (upper becomes lower and lower becomes upper).
		if (reflector == null) {
			char c = propertyName.getLocalName().charAt(0);
			if (Character.isUpperCase(propertyName.getLocalName().charAt(0))) {
				c = Character.toLowerCase(c);
			} else {
				c = Character.toUpperCase(c);
			}
			propertyName = ExpandedName.makeName(propertyName
					.getNamespaceURI(), c
					+ propertyName.getLocalName().substring(1));
			reflector = (PropertyReflector) propMap.get(propertyName);
			if (reflector == null && propertyName.getNamespaceURI() == null) {
				reflector = (PropertyReflector) propMap
						.get(ExpandedName.makeName(getRootName()
								.getNamespaceURI(), propertyName
								.getLocalName()));
			}
		}

		return reflector;
	}

	/**
	 * @see com.tibco.xml.conversion.helpers.ReflectsArrays#isArrayProperty(com.tibco.xml.data.primitive.ExpandedName)
	 */
	@Override
	public boolean isArrayProperty(ExpandedName propertyName)
			throws ConversionException {
		boolean result = false;

		PropertyReflector reflector = lookupPropertyReflector(propertyName,
				false);
		if (reflector != null) {
			Class propertyClass = reflector.getPropertyClass();
			if (propertyClass != null) {
				result = propertyClass.isArray();
			}
		}

		return result;
	}

	/**
	 * Override to supply custom implementation.
	 */
	public XmlReflector getPropertyReflector(
			XmlReflectorProvider reflectorProvider, Object parentObject,
			ExpandedName propertyName, int arrayIndex)
			throws ConversionException {
		return getPropertyReflector(reflectorProvider, null, parentObject,
				propertyName, arrayIndex);
	}

	/**
	 * Create the property without a cursor.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public Object createProperty(XmlReflectorProvider reflectorProvider,
			Object parentDataObject, ExpandedName propertyName,
			int arrayIndex) throws ConversionException {

		return createProperty(reflectorProvider, null, parentDataObject,
				propertyName, arrayIndex);
	}

	/**
	 * Retrieve the component type of the named property when it is a
	 * one-dimensional array other than byte[].
	 *
	 * @param propertyName
	 *            The name of the property.
	 * @return the component type, or null
	 */
	protected Class getOneDArrayChildComponentType(ExpandedName propertyName)
			throws ConversionException {
		Class result = null;

		PropertyReflector reflector = lookupPropertyReflector(propertyName,
				false);
		if (reflector != null) {
			Class propertyClass = reflector.getPropertyClass();
			// For example, String[] gives String, while int[][] and byte[] give null. Nested
			// arrays and byte[] are therefore handled as a single value, not as repeated elements.
			if (propertyClass != null
					&& propertyClass.isArray()
					&& !propertyClass.getComponentType().isArray()
					&& propertyClass != byte[].class) {
				result = propertyClass.getComponentType();
			}
		}

		return result;
	}

	/**
	 * Retrieve the property value referenced by the propertyName for the
	 * parentDataObject when it is not itself an XML element but a java object.
	 *
	 * @param parentDataObject
	 *            The object to reflect on.
	 * @param propertyName
	 *            The name of the property to be retrieved.
	 * @return the property content
	 */
	protected Object getOneDArrayChildProperty(Object parentDataObject,
			ExpandedName propertyName) throws ConversionException {
		Object result = null;

		PropertyReflector reflector = lookupPropertyReflector(propertyName,
				false);
		if (reflector != null) {
			result = reflector.getProperty(parentDataObject, 0);
		}

		return result;
	}

	/**
	 * Check the root class.
	 */
	protected void checkClass(Object controllingObject) {
		// Null is always rejected, and so is any object that is not an instance of the root class
		// or of one of its subclasses.
		if (controllingObject != null
				&& getRootClass().isAssignableFrom(controllingObject.getClass())) {
			return;
		}
		throw new IllegalArgumentException(
				"SimpleObjectReflector: "
				+ ((controllingObject == null) ? "NULL class"
						: controllingObject.getClass().getName())
						+ " root class argument must be a "
						+ ((getRootClass() == null) ? "NULL class"
								: getRootClass().getName()) + " object.");
	}

	/**
	 * Add a property by specifying getter and setter methods.
	 *
	 * @param propertyName
	 *            The name of the property.
	 * @param getterName
	 *            The name of the getter used to retrieve the property.
	 * @param getterArgs
	 *            The arguments used to call the getter method.
	 * @param setterName
	 *            The name of the setter used to initialize the property (set to
	 *            null for readonly properties).
	 * @param propertyClass
	 *            The type of the property value.
	 */
	public void addProperty(ExpandedName propertyName, String getterName,
			Object[] getterArgs, String setterName, Class propertyClass)
			throws ConversionException {

		addProperty(new PropertyAccessor(propertyName, getterName, getterArgs,
				setterName, propertyClass));
	}

	/**
	 * Add a property by specifying a public field.
	 *
	 * @param propertyName
	 *            The name of the property.
	 * @param fieldName
	 *            The name of the accessable field representing the property
	 */
	public void addFieldProperty(ExpandedName propertyName, String fieldName)
			throws ConversionException {

		addProperty(new PropertyAccessor(propertyName, fieldName));
	}

	/**
	 * Add a text property by specifying getter and setter methods.
	 *
	 * @param getterName
	 *            The name of the getter used to retrieve the property.
	 * @param getterArgs
	 *            The arguments used to call the getter method.
	 * @param setterName
	 *            The name of the setter used to initialize the property (set to
	 *            null for readonly properties).
	 * @param propertyClass
	 *            The type of the property value.
	 */
	public void addTextProperty(String getterName, Object[] getterArgs,
			String setterName, Class propertyClass)
			throws ConversionException {

		addProperty(new PropertyAccessor(XmlTypes.NAME_TEXT, getterName,
				getterArgs, setterName, propertyClass));
	}

	/**
	 * Add a attribute property by specifying getter and setter methods.
	 *
	 * @param propertyName
	 *            The name of the property.
	 * @param getterName
	 *            The name of the getter used to retrieve the property.
	 * @param getterArgs
	 *            The arguments used to call the getter method.
	 * @param setterName
	 *            The name of the setter used to initialize the property (set to
	 *            null for readonly properties).
	 * @param propertyClass
	 *            The type of the property value.
	 */
	public void addAttributeProperty(ExpandedName propertyName,
			String getterName, Object[] getterArgs, String setterName,
			Class propertyClass) throws ConversionException {

		addAttributeProperty(new PropertyAccessor(propertyName, getterName,
				getterArgs, setterName, propertyClass));
	}

	/**
	 * Add an attribute property by specifying a public field.
	 *
	 * @param propertyName
	 *            The name of the property.
	 * @param fieldName
	 *            The name of the accessable field representing the property
	 */
	public void addAttributeFieldProperty(ExpandedName propertyName,
			String fieldName) throws ConversionException {

		addAttributeProperty(new PropertyAccessor(propertyName, fieldName));
	}

	/**
	 * Add a property reflector.
	 */
	@SuppressWarnings("unchecked")
	public void addProperty(PropertyReflector propertyAccessor)
			throws ConversionException {
		// Registering a name that is already present replaces the earlier reflector.
		getPropertyReflectorMap().put(propertyAccessor.getPropertyName(),
				propertyAccessor);
	}

	/**
	 * Add an attribute property reflector.
	 */
	@SuppressWarnings("unchecked")
	public void addAttributeProperty(PropertyReflector propertyAccessor)
			throws ConversionException {
		// Attribute reflectors live in their own map, so an element and an attribute can share a
		// name.
		getAttributePropertyReflectorMap().put(
				propertyAccessor.getPropertyName(), propertyAccessor);
	}

	/**
	 * Remove a property.
	 */
	@SuppressWarnings("unchecked")
	public PropertyReflector removeProperty(ExpandedName propertyName) {
		return (PropertyReflector) getPropertyReflectorMap().remove(
				propertyName);
	}

	/**
	 * Remove an attribute property.
	 */
	@SuppressWarnings("unchecked")
	public PropertyReflector removeAttributeProperty(ExpandedName propertyName) {
		return (PropertyReflector) getAttributePropertyReflectorMap().remove(
				propertyName);
	}

	/**
	 * Set the expanded name of the elements that will be reflected on by this
	 * instance.
	 *
	 * @param rootName
	 *            The name of the root data element that will be reflected on by
	 *            this instance.
	 */
	public void setRootName(ExpandedName rootName) throws ConversionException {
		this.rootName = rootName;
	}

	/**
	 * Set the pattern on which to match the elements that will be reflected on
	 * by this instance.
	 *
	 * @param rootPattern
	 *            The pattern on which to match the root data element that will
	 *            be reflected on by this instance.
	 */
	public void setRootPattern(XPathPatternExpr rootPattern) {
		this.rootPattern = rootPattern;
	}

	/**
	 * Get the property reflector holding map (creates it if needed).
	 */
	@SuppressWarnings("unchecked")
	protected HashMap getPropertyReflectorMap() {
		// The map is created on first use, so it is never null for callers.
		if (propertyReflectorMap == null) {
			propertyReflectorMap = new HashMap();
		}
		return propertyReflectorMap;
	}

	/**
	 * Get the attribute property reflector holding map (creates it if needed).
	 */
	@SuppressWarnings("unchecked")
	protected HashMap getAttributePropertyReflectorMap() {
		if (attributePropertyReflectorMap == null) {
			attributePropertyReflectorMap = new HashMap();
		}
		return attributePropertyReflectorMap;
	}

	/**
	 * Clear all property and attribute property reflector maps.
	 */
	protected void clearPropertyReflectorMaps() {
		getPropertyReflectorMap().clear();
		getAttributePropertyReflectorMap().clear();
	}

	/**
	 * For debug
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append("\n   root name = ");
		sb.append(getRootName());
		sb.append("\n   class name = ");
		sb.append(getRootClass().getName());
		return sb.toString();
	}

	/**
	 * Check whether the namespace is an XML Schema instance namespace.
	 */
	protected boolean isXsiNamespace(String namespace) {
		// Both the current XML Schema instance namespace and the older draft one are accepted.
		if ("http://www.w3.org/2001/XMLSchema-instance".equals(namespace)) {
			return true;
		}
		if ("http://www.w3.org/2000/10/XMLSchema-instance".equals(namespace)) {
			return true;
		}

		return false;
	}
}
