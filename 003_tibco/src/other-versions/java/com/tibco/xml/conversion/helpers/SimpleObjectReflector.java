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
 * A simple XmlReflector (JavaBeans based) which can be used in
 * places where the default reflection facilities are not available.
 * Inner class is used with limited restrictions on namespaces.
 * 
 * To override the namespace that this reflector looks up properties in, extend this class
 * and override {@link #lookupPropertyReflector}.
 * 
 */
public class SimpleObjectReflector implements XmlReflector, ReflectsArrays {

	/**
	 * If true, then array properties work in the old style:
	 * <ul>
	 * <li>attempts to get an array property return an element value the first element</li>
	 * <li>(set[i] thusly if property[i] doesn't already exist, it creates an array property with length i+1)</li>
	 * </ul>
	 * If false, then array properties work in the new style, as specified in {@link XmlReflectorProvider}
	 */
	public static boolean OLD_STYLE_ARRAY_HANDLING = true;

    /**
     * Both maps are keyed by ExpandedName and created lazily by their getters, so code should go
     * through the getters rather than these fields.
     */
    private HashMap propertyReflectorMap;
    private HashMap attributePropertyReflectorMap;
    private ExpandedName rootName;
    private Class rootClass;
    private XPathPatternExpr rootPattern;

    /**
     * Creates a <code>SimpleObjectReflector</code>
     */
    public SimpleObjectReflector() throws ConversionException {
        // All root settings start null and must be set through the setters before objects are
        // created or checked.
        this(null, null, null);
    }

    /**
     * @param name root name
     * @param pattern root pattern
     * @param c root class
     */
    public SimpleObjectReflector(ExpandedName name, XPathPatternExpr pattern,
            Class c) throws ConversionException {
        setRootName(name);
        setRootPattern(pattern);
        setRootClass(c);
    }

    /**
     * @see XmlReflector#createRootObject(ExpandedName, Object)
     */
    public Object createRootObject(ExpandedName name, Object parentObject)
            throws ConversionException {
        try {
            // An array root class is created as a one-element array of its component type. Other
            // classes need an accessible no-argument constructor.
            if (getRootClass().isArray()) {
                return Array.newInstance(getRootClass().getComponentType(), 1);
            } else {
                return getRootClass().newInstance();
            }
        } catch (InstantiationException e) {
            throw new ConversionException("Unable to instantiate "
                    + getRootClass().getName() + " class.", e);
        } catch (IllegalAccessException e) {
            throw new ConversionException("Unable to access constructor for "
                    + getRootClass().getName() + " class.", e);
        }
    }

    /**
     * @see com.tibco.xml.conversion.XmlReflector#getRootName()
     */
    public ExpandedName getRootName() {
        return rootName;
    }

    /**
     * @see XmlReflector#getRootClass()
     */
    public Class getRootClass() {
        return rootClass;
    }
    
    public void setRootClass(Class rootClass) throws ConversionException {
        this.rootClass = rootClass;
    }

    /**
     * @see XmlReflector#getPropertyNames(Object)
     */
    public ExpandedName[] getPropertyNames(Object rootObject) {
        ExpandedName[] result = null;
        // An empty map yields null, not an empty array, so callers must handle null.
        if (getPropertyReflectorMap().size() > 0)
            result = (ExpandedName[]) getPropertyReflectorMap().keySet().toArray(new ExpandedName[1]);
        return result;
    }

    /**
     * @see XmlReflector#getPropertyClass(Object, ExpandedName)
     */
    public Class getPropertyClass(Object parentObject, ExpandedName propertyName)
            throws ConversionException {
    	return getPropertyClass(parentObject, propertyName, 0);
    }

    /**
     * @see ReflectsArrays#getPropertyClass(Object, ExpandedName, int)
     */
    public Class getPropertyClass(Object parentObject, ExpandedName propertyName, int index)
            throws ConversionException {
        Class clazz = null;
        // An index of -9999 selects the attribute property map
        PropertyReflector pr = lookupPropertyReflector(
        		propertyName, (index == -9999));
        if (pr == null) {
        	return null;
        }
        clazz = pr.getPropertyClass();
		// If we get a class...
		if (clazz != null) {
			// If clazz is an array then...
			if (OLD_STYLE_ARRAY_HANDLING) {
				// With the old-style flag on, a one-dimensional array property reports its element
				// class: String[] gives String, and int[] gives int and then Integer below. Nested
				// arrays such as int[][] and byte[] keep their array class.
				if (clazz.isArray() && !clazz.getComponentType().isArray() && clazz != byte[].class) {
					clazz = clazz.getComponentType();
				}
			}

			// Replace primitives with reflection wrappers
	        // Boolean
			if (boolean.class == clazz) {
				clazz = Boolean.class;
				
			}
	        // Character
			else if (char.class == clazz) {
				clazz = Character.class;
			}
	        // Byte
			else if (byte.class == clazz) {
				clazz = Byte.class;
			}
	        // Short
			else if (short.class == clazz) {
				clazz = Short.class;
			}
	        // Integer
			else if (int.class == clazz) {
				clazz = Integer.class;
			}
	        // Long
			else if (long.class == clazz) {
				clazz = Long.class;
			}
	        // Float
			else if (float.class == clazz) {
				clazz = Float.class;
			}
	        // Double
			else if (double.class == clazz) {
				clazz = Double.class;
			}
	        // Enum
			else if (Enum.class == clazz) {
				clazz = Enum.class;
			}
		}
        
        return clazz;
    }

    /**
     * @see XmlReflector#getPropertyReflector(XmlReflectorProvider, XmlCursor,
     *          Object, ExpandedName, int)
     */
    public XmlReflector getPropertyReflector(
    		XmlReflectorProvider reflectorProvider, XmlCursor propertyTypeCursor,
    		Object parentObject, ExpandedName propertyName, int index)
            throws ConversionException {
    	checkClass(parentObject);

        // Find the reflector for the property, if possible
        XmlReflector result = null;
        Class propertyClass = null;
        // Under the old-style flag the reflector is built for the array's element class rather
        // than the array class.
        if (OLD_STYLE_ARRAY_HANDLING && getOneDArrayChildComponentType(propertyName) != null) {
			propertyClass = getOneDArrayChildComponentType(propertyName);
        } else {
            if (parentObject != null && propertyName != null)
                propertyClass = getPropertyClass(parentObject, propertyName, index);
            else
                throw new RuntimeException("Unable to locate reflector"
                                           + " for object = " + parentObject
                                           + "and property = " + propertyName + ".");
        }
        // Simple types, as judged by XmlCursor4Java, get no reflector and this returns null. The
        // provider is consulted first, and an IntrospectiveXmlReflector in the property's
        // namespace is the fallback.
        if (propertyClass != null && !XmlCursor4Java.isSimpleType(propertyClass)) {
	        if (reflectorProvider != null) {
		        result = reflectorProvider.getReflector(propertyName,
		        	new DefaultExprFocus(propertyTypeCursor, 1, 1),
		        	new XmlCursorExprContext(propertyTypeCursor), propertyClass);
	        }
	        if (result == null)
	        	result = new IntrospectiveXmlReflector(propertyClass, propertyName.getNamespaceURI(),
	        			(XPathPatternExpr) null);
	    }

        return result;
    }

    /**
     * @see XmlReflector#createProperty(XmlReflectorProvider, XmlCursor, Object, ExpandedName, int)
     */
    public Object createProperty(XmlReflectorProvider reflectorProvider, XmlCursor propertyTypeCursor, Object parentObject,
            ExpandedName propertyName, int index)
            throws ConversionException {
    	checkClass(parentObject);
        // An existing value is returned unchanged; creation happens only when the property reads
        // as null.
        Object result = getProperty(parentObject, propertyName, index);
        if (result == null) {
            // Attempt to create the property using a reflector
            XmlReflector pr =
                getPropertyReflector(reflectorProvider, propertyTypeCursor, parentObject,
            			propertyName, index);
            if (pr != null)
                result = pr.createRootObject(propertyName, parentObject);

            if (result == null) {
            	// Attempt to create the property using introspection
                Class resultClass = getPropertyClass(parentObject, propertyName, index);
                if (resultClass != null) {
                    try {
						// Wrapper types get fixed defaults: false, zero, or the digit character
						// '0' for Character.
						if (resultClass == Boolean.class) {
							result = new Boolean(false);
						} else if (resultClass == Byte.class) {
							result = new Byte((byte)0);
						} else if (resultClass == Character.class) {
							result = new Character('0');
						} else if (resultClass == Short.class) {
							result = new Short((short)0);
						} else if (resultClass == Integer.class) {
							result = new Integer(0);
						} else if (resultClass == Long.class) {
							result = new Long(0l);
						} else if (resultClass == Float.class) {
							result = new Float(0f);
						} else if (resultClass == Double.class) {
							result = new Double(0l);
						} else {
	                        if (resultClass.isPrimitive())
	                            throw new ConversionException(
	                                    "Cannot create primitive "
	                                            + resultClass.getName() + ".", 
	                                    null, 5, 
	                                    parentObject.getClass().getName(), resultClass.getName());
	                        // Array properties start empty, with length 0.
	                        if (resultClass.isArray())
	                            result = Array.newInstance(resultClass.getComponentType(), 0);
	                        else if (resultClass.isEnum()) {
	                        	// Enum properties default to their first declared constant.
	                        	result = Enum.valueOf(resultClass, ((Enum) resultClass.getEnumConstants()[0]).name());
	                        }
	                        else
	                            result = resultClass.newInstance();
	
						}
                    } catch (java.lang.InstantiationException e) {
                        throw new ConversionException(
                                "Unable to instantiate "
                                        + resultClass.getName()
                                        + " property class.", e);
                    } catch (java.lang.IllegalAccessException e) {
                        throw new ConversionException(
                                "Unable to access constructor for "
                                        + resultClass.getName()
                                        + " property class.", e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * @see XmlReflector#getProperty(Object, ExpandedName, int)
     */
    public Object getProperty(Object parentObject, ExpandedName propertyName, int index)
            throws ConversionException {
    	Object result = null;
        if (OLD_STYLE_ARRAY_HANDLING && getOneDArrayChildComponentType(propertyName) != null) {
        	// Ensure backwards compatible semantics - always return element at index zero.
			if (index == -9999) {
				index = 0;
			}
			// Get the array
			Object o = getOneDArrayChildProperty(parentObject, propertyName);
			// If it's non-null then get the value, if it has a value at that index
			if (o != null) {
				// Return the indexed element
				int len = Array.getLength(o);
				// An index at or past the array length gives null rather than an exception. For a
				// length-2 array, index 2 returns null.
				if (len > index) {
					result = Array.get(o, index);
				}
			}
        }
        else {
        	checkClass(parentObject);
	        PropertyReflector pr = 
	        	lookupPropertyReflector(propertyName, (index == -9999));
	        if (pr != null) {
	            Object o = pr.getProperty(parentObject, index);
	            result = o;
	        }
	    }
        return result;
    }

    /**
     * @see XmlReflector#setProperty(Object, ExpandedName, int, java.lang.Object)
     */
    public Object setProperty(Object parentObject, ExpandedName propertyName, int index, Object src)
            throws ConversionException {
    	checkClass(parentObject);
        if (OLD_STYLE_ARRAY_HANDLING && getOneDArrayChildComponentType(propertyName) != null) {
        	// Ensure backwards compatible semantics - a non-plural index sets the element at index zero.
			if (index == -9999) {
				index = 0;
			}
			// Get the array
			Object o = getOneDArrayChildProperty(parentObject, propertyName);
			
			// With no existing array, one is created just long enough to hold the index. Index 3
			// gives a length-4 array.
			if (o == null) {
				o = Array.newInstance(getOneDArrayChildComponentType(propertyName), index+1);
			}
			// src becomes the array returned by setArray, so the whole array, not the single
			// element, is what gets stored through the property reflector below.
			src = ArrayConversionUtilities.setArray(o, index, src);
        }
        
        PropertyReflector pr = 
        	lookupPropertyReflector(propertyName, (index == -9999));
        if (pr != null)
            pr.setProperty(parentObject, index, src);
		return parentObject;
    }
 
    public String getIdValue(Object parentObject) {
    	checkClass(parentObject);
        // No id property is supported; this always returns null after validating the object.
        return null;
    }

    public void setIdValue(Object parentObject, String newValue) {
    	checkClass(parentObject);
    }

    /**
     * @see XmlReflector#getStringValue(Object, int)
     */
    public String getStringValue(Object parentObject, int index)
            throws ConversionException {
    	checkClass(parentObject);
        String result = null;
        // Text content is stored in the element map under XmlTypes.NAME_TEXT, as registered by
        // addTextProperty, and the value read must be a String.
        PropertyReflector pr = (PropertyReflector) getPropertyReflectorMap().get(XmlTypes.NAME_TEXT);
        if (pr != null)
            result = (String) pr.getProperty(parentObject, index);
        return result;
    }

    /**
     * @see XmlReflector#setStringValue(Object, int, String)
     */
    public void setStringValue(Object parentObject, int index, String value)
            throws ConversionException {
    	checkClass(parentObject);
        PropertyReflector pr = (PropertyReflector) getPropertyReflectorMap().get(XmlTypes.NAME_TEXT);
        if (pr != null)
            pr.setProperty(parentObject, index, value);
        return;
    }

    /**
     * Looks for a prop with the given name, if not found if the name is
     * not namespaced then lookup with the rootname namespace URI.
     * If not found at that point change case of first letter and lookup
     * again.
     * 
     * @param propertyName the name of the property to lookup.
     * @param isAttribute whether to look in the attribute property map.
     * 
     * @return the reflector or null
     */
    protected PropertyReflector lookupPropertyReflector(
    		ExpandedName propertyName, boolean isAttribute) {
        Map reflectorMap = isAttribute ? 
                getAttributePropertyReflectorMap() :
                getPropertyReflectorMap();
        PropertyReflector pr = (PropertyReflector) reflectorMap.get(propertyName);
        // The fallbacks run in a fixed order: exact name, then the same local name in the root
        // namespace (only for names without a namespace), then the first letter's case flipped,
        // then the flipped name in the root namespace. "Name" therefore also matches "name" or
        // "{rootns}name".
        if (pr == null && propertyName.getNamespaceURI() == null) {
        	// The root name must be set before an unnamespaced name can miss on the exact lookup,
        	// or this dereferences null.
        	ExpandedName namespaced = ExpandedName.makeName(
        		getRootName().getNamespaceURI(), propertyName.getLocalName());
            pr = (PropertyReflector) reflectorMap.get(namespaced);
        }

        if (pr == null) {
            // The local name must be non-empty, because its first character is read
            // unconditionally.
            char c = propertyName.getLocalName().charAt(0);
            if (Character.isUpperCase(propertyName.getLocalName().charAt(0))) {
                c = Character.toLowerCase(c);
            } else {
                c = Character.toUpperCase(c);
            }
            ExpandedName changedCasePropertyName =
                ExpandedName.makeName(propertyName.getNamespaceURI(),
                		c + propertyName.getLocalName().substring(1));
            pr = (PropertyReflector) reflectorMap.get(changedCasePropertyName);
            if(pr == null && propertyName.getNamespaceURI() == null) {
            	ExpandedName ns = ExpandedName.makeName(
                		getRootName().getNamespaceURI(), 
                		changedCasePropertyName.getLocalName());
                    pr = (PropertyReflector) reflectorMap.get(ns);
            }
        }
        return pr;
    }
    
    /**
     * @see ReflectsArrays#isArrayProperty(ExpandedName)
     */
	public boolean isArrayProperty(ExpandedName propertyName) throws ConversionException {
		boolean result = false;
    	PropertyReflector pr = 
    		lookupPropertyReflector(propertyName, false);
    	if (pr != null) {
	    	Class clazz = pr.getPropertyClass();
	    	if (clazz != null) {
	    		result = clazz.isArray();
	    	}
    	}
		return result;
	}

    /**
     * @see XmlReflector#getPropertyReflector(XmlReflectorProvider, Object, ExpandedName, int)
     */
	public XmlReflector getPropertyReflector(XmlReflectorProvider reflectorProvider, Object parentObject, ExpandedName propertyName, int index) throws ConversionException {
		// Delegates with a null cursor.
		return getPropertyReflector(reflectorProvider, null, parentObject, propertyName, index);
	}

    /**
     * @see XmlReflector#createProperty(XmlReflectorProvider, Object, ExpandedName, int)
     */
	public Object createProperty(XmlReflectorProvider reflectorProvider, Object parentObject, ExpandedName propertyName, int index) throws ConversionException {
		// Delegates with a null cursor.
		return createProperty(reflectorProvider, null, parentObject, propertyName, index);
	}

	/**
	 * Get the child component type for this property. Null will be returned if the propertyName stated does not exist,
	 * or if the class is not an array, or if it's a cardinality-many array (enables backwards compatible behaviour).
	 * @param propertyName the property expanded name.
	 * @return the array child component type or null.
	 */
	protected Class getOneDArrayChildComponentType(ExpandedName propertyName) throws ConversionException {
		Class result = null;
    	PropertyReflector pr = 
    		lookupPropertyReflector(propertyName, false);
    	if (pr != null) {
	    	Class clazz = pr.getPropertyClass();
	    	if (clazz != null) {
	    		if (clazz.isArray()) {
	    			// The same one-dimensional, non-byte[] rule as in getPropertyClass decides
	    			// whether old-style array handling applies.
	    			if (!clazz.getComponentType().isArray() && clazz != byte[].class) {
	    				// Property defined as array so retrieve NON PLURAL child.
	    				result = clazz.getComponentType();
	    			}
	    		}
	    	}
    	}
		return result;
	}

	/**
	 * Get the property value as an array.
	 * @param parentObject the object to get the property from.
	 * @param propertyName the property to get.
	 * @return the value in the property.
	 * @throws ConversionException 
	 */
	protected Object getOneDArrayChildProperty(Object parentObject, ExpandedName propertyName) throws ConversionException {
		Object o = null;
    	PropertyReflector pr = 
    		lookupPropertyReflector(propertyName, false);
    	if (pr != null) {
    		// The whole array is read with index 0, because a non-Iterator getter returns its
    		// value only at position 0.
    		o = pr.getProperty(parentObject, 0);
    	}
		return o;
	}

	/**
     * Check that the passed in object is actually an instance of the class which this reflector is reflecting.
     * @param parentObject - object to be checked, may be null.
     */
    protected void checkClass (Object parentObject) {
        // Null is always rejected. Subclass instances of the root class are accepted, and the root
        // class must be set before any check.
        if(parentObject != null && getRootClass().isAssignableFrom(parentObject.getClass())) {
            return;
        }
        throw new IllegalArgumentException("SimpleObjectReflector: " +
                                           (parentObject == null ?
                                                   "NULL class" :
                                                   parentObject.getClass().getName()) + " root class argument" +
                                           " must be a " +
                                           (getRootClass() == null ?
                                                "NULL class" :
                                                getRootClass().getName()) +
                                           " object.");
    }

    /**
     * @param propertyName
     * @param methodName
     * @param args
     */
    public void addProperty(ExpandedName propertyName, String methodName,
            Object[] args, String setterName, Class propertyClass)
            throws ConversionException {
        addProperty(new ReflectivePropertyReflector(propertyName, methodName,
                args, setterName, propertyClass));
    }
    
    public void addFieldProperty(ExpandedName propertyName, String fieldName)
    	throws ConversionException {
    
    	addProperty(new ReflectivePropertyReflector(propertyName, fieldName));
	}

    /**
     * @param methodName
     * @param args
     */
    public void addTextProperty(String methodName, Object[] args, String setterName,
    		Class propertyClass) throws ConversionException {
        addProperty(new ReflectivePropertyReflector(XmlTypes.NAME_TEXT, methodName,
                args, setterName, propertyClass));
    }

    /**
     * @param propertyName
     * @param methodName
     * @param args
     */
    public void addAttributeProperty(ExpandedName propertyName, String methodName,
            Object[] args, String setterName, Class propertyClass)
            throws ConversionException {
        addAttributeProperty(new ReflectivePropertyReflector(propertyName, methodName,
                args, setterName, propertyClass));
    }
    
    public void addAttributeFieldProperty(ExpandedName propertyName, String fieldName)
			throws ConversionException {
		addAttributeProperty(new ReflectivePropertyReflector(propertyName, fieldName));
	}
    
    /**
     * @param pr
     */
    public void addProperty(PropertyReflector pr)
            throws ConversionException {
        // A second reflector with the same name replaces the first.
        getPropertyReflectorMap().put(pr.getPropertyName(), pr);
    }
    /**
     * @param pr
     */
    public void addAttributeProperty(PropertyReflector pr)
    		throws ConversionException {
	    getAttributePropertyReflectorMap().put(pr.getPropertyName(), pr);
	}
    /**
     * @param propertyName
     */
    public PropertyReflector removeProperty(ExpandedName propertyName) {
        return (PropertyReflector) getPropertyReflectorMap().remove(propertyName);
    }
    /**
     * @param attributeName
     */
    public PropertyReflector removeAttributeProperty(ExpandedName attributeName) {
        return (PropertyReflector) getAttributePropertyReflectorMap().remove(attributeName);
    }

    /**
     * @param c
     */
    public void setRootName(ExpandedName c) throws ConversionException {
        this.rootName = c;
    }

    /**
     * @see XmlReflector#getRootPattern()
     */
    public XPathPatternExpr getRootPattern() {
        return rootPattern;
    }
    public void setRootPattern(XPathPatternExpr rootPattern) {
        this.rootPattern = rootPattern;
    }

    /**
     * Returns the propertyReflectorMap.
     * @return HashMap
     */
    protected HashMap getPropertyReflectorMap() {
        // Lazily created so that subclasses and both constructors share one initialisation path.
        if (propertyReflectorMap == null) {
            propertyReflectorMap = new HashMap();
        }
        return propertyReflectorMap;
    }
    /**
     * Returns the attributePropertyReflectorMap
     * @return HashMap
     */
    protected HashMap getAttributePropertyReflectorMap() {
        if (attributePropertyReflectorMap == null) {
            attributePropertyReflectorMap = new HashMap();
        }
        return attributePropertyReflectorMap;
    }
    /**
     * Clears all property reflector maps
     */
    protected void clearPropertyReflectorMaps() {
        // Both maps are cleared together so element and attribute lookups stay consistent.
        getPropertyReflectorMap().clear();
        getAttributePropertyReflectorMap().clear();
    }
    
    /**
     * overrides to return a human readable description of this reflector for
     * logging purposes.
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buf = new StringBuffer(this.getClass().getName());
        buf.append("\n   root name = ");
        buf.append(getRootName());
        buf.append("\n   class name = ");
        // The root class must be set, or this throws NullPointerException.
        buf.append(getRootClass().getName());
        return buf.toString();
    }

    /**
     * Returns true if the given ns is the xs-schema instance URI namespace
     * @param ns
     */
    protected boolean isXsiNamespace(String ns) {
        // Both the current and the older schema-instance namespace URIs are accepted.
        if("http://www.w3.org/2001/XMLSchema-instance".equals(ns))
            return true;
        if("http://www.w3.org/2000/10/XMLSchema-instance".equals(ns))
            return true;
        return false;
    }
    
	private class ReflectivePropertyReflector implements PropertyReflector {
	    private ExpandedName propertyName;
	    private Method getter;
	    private Object[] args;
	    private Method setter;
	    private Field field;

	    ReflectivePropertyReflector(ExpandedName propertyName,
	    		String getterMethodName, Object[] args, String setterMethodName,
	    		Class propertyClass)
	            throws ConversionException {
	        this.propertyName = propertyName;
	        this.args = args;
	
	        // Parameter types are taken from the runtime classes of args, so each arg must be
	        // non-null. Because getMethod matches types exactly, an Integer arg finds get(Integer)
	        // but not get(int).
	        Class[] methodTypes = null;
	        if (args != null) {
	            methodTypes = new Class[args.length];
	            for (int i = 0; i < args.length; i++) {
	                methodTypes[i] = args[i].getClass();
	            }
	        }
	        getter = findMethod(getterMethodName, methodTypes);
	        // The setter must take exactly propertyClass; a supertype or a boxed/primitive
	        // mismatch is not found.
	        setter = findMethod(setterMethodName, new Class[] {propertyClass});
	    }
	    
	    /**
	     * A field-based reflector has no getter or setter, and a method-based one has no field.
	     * The read and write paths below rely on this.
	     */
	    ReflectivePropertyReflector(ExpandedName propertyName, String fieldName)
	    	throws ConversionException {
	    	
	    	this.propertyName = propertyName;
	    	
	    	field = findField (fieldName);
	    }
	    
	    public Class getPropertyClass() {
	        // Field type wins, then getter return type, then setter parameter type. Null means the
	        // reflector has no accessor at all.
	        Class result = null;
	        if(field != null) {
	        	result = field.getType();
	        } else if (getter != null) {
	            result = getter.getReturnType();
	        } else if (setter != null) {
	            result = setter.getParameterTypes()[0];
	        } 
	        return result;
	    }
	
	    public Object getProperty(Object parentObject, int index)
	    		throws ConversionException {
	        Object result = null;
	    	checkClass(parentObject);
	        if (getter != null) {
	            try {
	                // The getter is invoked with the args fixed at construction, or with none when
	                // args is null.
	                result = getter.invoke(parentObject, args);
	            } catch (IllegalAccessException e) {
	                throw new ConversionException(
	                        "Unable to access " + getter.getName()
	                                + " method on "
	                                + parentObject.getClass().getName()
	                                + " class.", e);
	            } catch (InvocationTargetException e) {
	                throw new ConversionException(
	                        "Unable to invoke " + getter.getName()
	                                + " method on "
	                                + parentObject.getClass().getName()
	                                + " class because of the following exception:"
	                                + e.getTargetException().getMessage(), e);
	            } catch (IllegalArgumentException e) {
	                throw new ConversionException(
	                        "Unable to invoke " + getter.getName()
	                                + " method on "
	                                + parentObject.getClass().getName()
	                                + " class (expected instance of "
	                                + getRootClass().getName() + " class).",
	                        e);
	            }
	        } else if (field != null) {
	            try {
	                result = field.get(parentObject);
	            } catch (IllegalArgumentException e) {
					throw new ConversionException("\"" + parentObject.getClass().getName()
							+ " is an invalid source for \"" + field.getName() + "\" field.", e);
				} catch (IllegalAccessException e) {
	                throw new ConversionException(
	                        "Unable to access " + field.getName()
	                                + " field on " + parentObject.getClass().getName()
	                                + " class.", e);
	            }
	        } else 
	            return result;
	        
	        // Getters that return an Iterator model repeated (maxOccurs) properties. The iterator
	        // is walked from the start up to index, so index 2 yields the third element, or null
	        // if fewer exist. A negative index such as -9999 skips the loop and yields null.
	        if (result instanceof Iterator) {
	        	// Technique for retrieving maxoccurs properties.
	        	// Iterate over list from start.
	        	Iterator it = (Iterator)result;
	        	result = null;
	        	for (int i=0; i<=index; i++) {
	        		if (!it.hasNext()) {
	        			break;
	        		}
	        		Object propVal  = it.next();
	        		if (i == index) {
	        			result = propVal;
	        		}
	        	}
	        } else if (index > 0) {
	        	// Not plural property so always return only first element.
	        	result = null;
	        }
			return result;
	    }
	    
	
	    public void setProperty(Object parentObject, int index, Object newValue)
	    		throws ConversionException {
	        checkClass(parentObject);
	        Object[] values = new Object[1];
	        //Check which of the two methods must be used.
	       	Class clazz = null;
	       	// With neither a setter nor a field, as for a getter-only property, the write is
	       	// silently ignored.
	       	if (setter != null) {
	            clazz = setter.getParameterTypes()[0];
	        } else if (field != null) {
	        	clazz = field.getType(); 
	        } else {
	        	return;
	        }
	       	if (clazz != null) {
	       		try {
	       			// Convert to the enum constant when the target type is an enum
	       			if (clazz.isEnum()) {
	       				newValue = Enum.valueOf(clazz, newValue.toString());
	       			}
	       			values[0] = newValue;
		            if (field != null) {
	            		field.set(parentObject, values[0]);
		            } else if (setter != null) {
			            setter.invoke(parentObject, values);
		            } 
	       		} catch (IllegalArgumentException e) {
	       			throw new ConversionException("Cannot use a " +
	                       values[0].getClass().getName() + " to initialize a "
	                       + setter.getParameterTypes()[0].getName() + ".", null,
	                       5, parentObject.getClass().getName(), 
	                       setter.getParameterTypes()[0].getName());
	            } catch (IllegalAccessException e) {
	                throw new ConversionException(
	                        "Unable to access " + setter.getName()
	                                + " method on "
	                                + parentObject.getClass().getName()
	                                + " class.", e, 5,
	                                parentObject.getClass().getName(), setter.getName());
	            } catch (InvocationTargetException e) {
	                throw new ConversionException(
	                        "Unable to invoke " + setter.getName()
	                                + " method on "
	                                + parentObject.getClass().getName()
	                                + " class because of the following exception:"
	                                + e.getTargetException().getMessage(), e);
	            }
	       	}
	    }
	    
	    public ExpandedName getPropertyName() {
	        return propertyName;
	    }
	    
	    private Method findMethod(String methodName, Class[] args) throws ConversionException {
	        Method method = null;
	        if (methodName != null) {
	            try {
	                // getMethod sees only public methods, inherited ones included. A null name
	                // leaves the accessor absent, which allows read-only or write-only properties.
	                method = rootClass.getMethod(methodName, args);
	            } catch (NoSuchMethodException e) {
	                throw new ConversionException ("Method " + methodName
	                        + " does not exist for " + rootClass.getName()
	                        + " class.", e);
	            }
	        }
	        return method;
	    }
	    
	    private Field findField(String fieldName) throws ConversionException {
	    	Field field = null;
	    	if (fieldName != null) {
	    		try {
					// Only public fields, inherited ones included, are found.
					field = rootClass.getField(fieldName);
				} catch (NoSuchFieldException e) {
					throw new ConversionException ("Field " + fieldName
	                        + " does not exist for " + rootClass.getName()
	                        + " class.", e);
				} 
	    	}
	    	return field;
	    }
	}
}
