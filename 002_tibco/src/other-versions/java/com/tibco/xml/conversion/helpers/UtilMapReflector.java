/*
 * Presents the java.util Map classes as XML, where a map holds repeated Entry elements, each with
 * one Key and one Value child whose own child is named after the held object's simple class name.
 * Reading walks four levels: getPropertyNames and getProperty turn a map into UtilMapEntry objects
 * chosen by position in the key set, an entry into key or value wrappers, and a wrapper into the
 * raw object. Building runs the same levels downward: createProperty makes an entry for a map and
 * wrappers for an entry, then setProperty stores each raw object in its wrapper and calls addEntry
 * on the owning entry. getPropertyReflector answers with this reflector for the map and entry
 * levels and asks the provider for the held objects. The static register methods build one
 * reflector per supported class.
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

import java.awt.RenderingHints;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.jar.Attributes;

/**
 * Java 'reflection' of Maps, as supplied in the java.util package.
 * The following classes are supported: <br/><br/>
 * 
 * <code>
 * java.util.Map<br/>
 * java.util.HashMap<br/>
 * java.util.Hashtable<br/>
 * java.util.AbstractMap<br/>
 * java.util.jar.Attributes<br/>
 * java.awt.RenderingHints<br/>
 * java.util.TreeMap<br/>
 * java.util.WeakHashMap<br/>
 */


public class UtilMapReflector extends SimpleObjectReflector {

    /**
     * These Class constants come from instantiating each wrapper with a null argument at class
     * load, so the wrapper constructors must accept null; getPropertyClass returns them for Key,
     * Value and Entry.
     */
    private static final Class entryKeyClass = new UtilMapEntryKey(null).getClass();
    private static final Class entryValueClass = new UtilMapEntryValue(null).getClass();
    private static final Class entryClass = new UtilMapEntry(null).getClass();
 
    /**
     * isSupported compares by identity, so only these exact classes pass; a subclass such as a
     * LinkedHashMap does not. Map is listed so that a Map root can be created, because
     * createRootObject turns a Map or AbstractMap root into a HashMap.
     */
    private static Class[] supportedClasses = {
        Map.class, // Note: so that we can create Maps we need a supported default class
        HashMap.class,
        Hashtable.class,
        AbstractMap.class,
        Attributes.class,
        RenderingHints.class,
        TreeMap.class,
        WeakHashMap.class };
 
    /**
     * Unqualified names; every level compares incoming property names against them with equals, so
     * a namespaced Entry, Key or Value does not match.
     */
    private ExpandedName entryName = ExpandedName.makeName("Entry");
    private ExpandedName keyName = ExpandedName.makeName("Key");
    private ExpandedName valueName = ExpandedName.makeName("Value");
    
    /**
     * Register all the converters with the given TypeConverterHandler.
     * @param typeConverterHandler the handler to use.
     */
    public static void registerConverters(TypeConverterHandler typeConverterHandler) {
        // A ConversionException ends the whole loop, so classes after the failing one are not
        // registered, while those before it stay registered.
        try {
            for (int i = 0; i < supportedClasses.length; i++) {
                UtilMapReflector utilMap = new UtilMapReflector(null, null, supportedClasses[i]);
                typeConverterHandler.addConverter(new ComplexTypeConverter(utilMap));
            }
        } catch (ConversionException e) {
            System.out.println("Unable to create and register converters for UtilMapReflectors: "
                    + e.getMessage());
        }
    }

    /**
     * Register all the reflectors with the given XmlReflectorHandler.
     * @param xmlReflectorHandler the handler to use.
     */
    public static void registerReflectors(XmlReflectorHandler xmlReflectorHandler) {
        // Same loop as registerConverters: a failure keeps the reflectors already added and skips
        // the remaining classes.
        try {
            for (int i = 0; i < supportedClasses.length; i++) {
                UtilMapReflector utilMap = new UtilMapReflector(null, null, supportedClasses[i]);
                xmlReflectorHandler.addReflector(utilMap);
            }
        } catch (ConversionException e) {
            System.out.println("Unable to register UtilMapReflectors: " + e.getMessage());
        }
    }

    /**
     * Public constructor.
     * @throws ConversionException if the root class is not a supported Map class
     */
    public UtilMapReflector(
            ExpandedName rootName,
            XPathPatternExpr xPathPattern,
            Class rootClass) throws ConversionException {
        // The superclass is built first and the class is then checked. For a null class, the
        // ternary puts only "NULL" into the message, without the trailing " class.".
        super(rootName, xPathPattern, rootClass);
        if (!isSupported(rootClass)) {
            throw new ConversionException("UtilMapReflector does not provide support for the "
                + ((rootClass == null)? "NULL": rootClass.getName() + " class."), null);
        }
    }


    //===================================================================================================
    /*
     * Create object methods
     */
    //===================================================================================================

     public Object createRootObject(ExpandedName rootName, Object object) throws ConversionException {
        // An entry with the Key or Value name yields a new wrapper bound to that entry. Wrappers
        // yield nothing here and fall to the superclass. For any other object, a Map or
        // AbstractMap root returns a HashMap at once, because neither type can be instantiated.
        // Every case left with no root falls to the superclass.
        Object root = null;
        if (object instanceof UtilMapEntry) {
            if (keyName.equals(rootName)) {
                root = new UtilMapEntryKey((UtilMapEntry)object);
            } else if (valueName.equals(rootName)) {
                root = new UtilMapEntryValue((UtilMapEntry)object);
            }
        } else {
            if (object instanceof UtilMapEntryKey) {
                root = null;
            } else {
                if (object instanceof UtilMapEntryValue) {
                    root = null;
                } else {
                    if (this.getRootClass() == Map.class ||
                        this.getRootClass() == AbstractMap.class) {
                        return new HashMap();
                    }
                }
            }
        }
        // Covers the wrapper cases, entries with unknown names, and concrete map roots such as
        // HashMap or TreeMap.
        if (root == null) {
            root = super.createRootObject(rootName, object);
        }
        return root;
    }

    public Class getPropertyClass(Object object, ExpandedName propertyName) {
        return getPropertyClass(object, propertyName, 0);
    }

    /**
     * Names in either schema-instance namespace (xsi attributes) are not properties, so they get
     * null. An entry maps Key and Value to the wrapper classes. A wrapper gives the runtime class
     * of its held object, or null if nothing has been stored yet. A supported map gives the entry
     * class for any name.
     */
    public Class getPropertyClass(Object object, ExpandedName propertyName, int pos) {
        if ("http://www.w3.org/2001/XMLSchema-instance".equals(propertyName.getNamespaceURI()) ||
            "http://www.w3.org/2000/10/XMLSchema-instance".equals(propertyName.getNamespaceURI())) {
            return null;
        }
        Class propertyClass = null;
        if (object instanceof UtilMapEntry) {
            if (keyName.equals(propertyName)) {
                propertyClass = entryKeyClass;
            } else if (valueName.equals(propertyName)) {
                propertyClass = entryValueClass;
            }
        } else {
            if (object instanceof UtilMapEntryKey) {
                Object value = ((UtilMapEntryKey)object).getKeyObject();
                if (value != null) {
                    propertyClass = value.getClass();
                }
            } else {
                if (object instanceof UtilMapEntryValue) {
                    Object value = ((UtilMapEntryValue)object).getValueObject();
                    if (value != null) {
                        propertyClass = value.getClass();
                    }
                } else {
                    // Exact class match only, so a map of an unlisted class gets null here.
                    if (isSupported(object.getClass())) {
                        propertyClass = entryClass;
                    }
                }
            }
        }
        return propertyClass;
    }

    
    //===================================================================================================
    /*
     * Objects properties and getting methods
     */
    //===================================================================================================

   public ExpandedName[] getPropertyNames(Object object) {
        ExpandedName[] propertyNames = null;

        // Rejects anything that is neither a supported map nor one of the three wrapper types by
        // throwing IllegalArgumentException.
        checkClass(object);

        if (object instanceof UtilMapEntry) {
            propertyNames = new ExpandedName[]{keyName, valueName};
        } else {
            if (object instanceof UtilMapEntryKey) {
                Object value = ((UtilMapEntryKey)object).getKeyObject();
                if (value != null) {
                    // The child is named after the simple class name: for java.lang.String,
                    // lastIndexOf('.') is 9, giving "String"; a nested class such as a.B$C becomes
                    // "B$C".
                    String typeName = value.getClass().getName();
                    int i = typeName.lastIndexOf('.');
                    if (i >= 0) {
                        typeName = typeName.substring(i + 1);
                    }
                    propertyNames = new ExpandedName[]{ExpandedName.makeName(typeName)};
                }
            } else {
                if (object instanceof UtilMapEntryValue) {
                    Object value = ((UtilMapEntryValue)object).getValueObject();
                    if (value != null) {
                        String typeName = value.getClass().getName();
                        int i = typeName.lastIndexOf('.');
                        if (i >= 0) {
                            typeName = typeName.substring(i + 1);
                        }
                        propertyNames = new ExpandedName[]{ExpandedName.makeName(typeName)};
                    }
                } 
                else {
                    if (isSupported(object.getClass())) {
                        Map map = (Map)object;
                        // An empty map reports null rather than an empty array, so no Entry
                        // elements are produced.
                        if (map.size() > 0) {
                             propertyNames = new ExpandedName[]{entryName};
                        }
                    }
                }
            }
        }
        return propertyNames;
    }


    public XmlReflector getPropertyReflector(
            XmlReflectorProvider reflectorProvider,
            XmlCursor xmlCursor, Object object,
            ExpandedName propertyName, int arrayPos) throws ConversionException {
        if ("http://www.w3.org/2001/XMLSchema-instance".equals(propertyName.getNamespaceURI()) ||
            "http://www.w3.org/2000/10/XMLSchema-instance".equals(propertyName.getNamespaceURI())) {
            return null;
        }
        XmlReflector reflector = null;
        checkClass(object);
        if (object instanceof UtilMapEntry) {
            // Key and Value each occur once per entry, so only position 0 resolves.
            if (arrayPos == 0) {
                if (keyName.equals(propertyName)) {
                    reflector = this;
                } else if (valueName.equals(propertyName)) {
                    reflector = this;
                }
            }
        } else {
            if (object instanceof UtilMapEntryKey) {
                if (arrayPos == 0) {
                    // Looks up a reflector for the runtime class of the held object, or null if
                    // none is stored yet. The focus is a fresh single-item one (position 1 of size
                    // 1) over the same cursor, and the context wraps that cursor for prefix
                    // lookups.
                    Class propertyClass = getPropertyClass(object, propertyName);
                    reflector = reflectorProvider.getReflector(
                        null, new DefaultExprFocus(xmlCursor, 1, 1), new XmlCursorExprContext(xmlCursor), propertyClass);
                }
            } else {
                if (object instanceof UtilMapEntryValue) {
                    if (arrayPos == 0) {
                        Class propertyClass = getPropertyClass(object, propertyName);
                        reflector = reflectorProvider.getReflector(
                                null, new DefaultExprFocus(xmlCursor, 1, 1), new XmlCursorExprContext(xmlCursor), propertyClass);
                    }
                }
                else if (isSupported(object.getClass()) && entryName.equals(propertyName)) {
                    reflector = this;
                }
            }
        }
        return reflector;
    }
    

    /**
     * On the building path, every call for a supported map creates a new UtilMapEntry bound to
     * that map, whatever the property name. An entry creates a key or value wrapper bound to
     * itself, and wrappers create nothing because their content comes through setProperty.
     */
    public Object createProperty(
            XmlReflectorProvider xmlReflectorProvider,
            XmlCursor xmlCursor, Object object,
            ExpandedName propertyName, int arrayPos) throws ConversionException {

        Object property = null;
        if (object instanceof UtilMapEntry) {
            if (arrayPos == 0) {
                if (keyName.equals(propertyName)) {
                    property = new UtilMapEntryKey((UtilMapEntry)object);
                } else if (valueName.equals(propertyName)) {
                    property = new UtilMapEntryValue((UtilMapEntry)object);
                }
            }
        } else {
            if (object instanceof UtilMapEntryKey) {
                property = null;
            } else {
                if (object instanceof UtilMapEntryValue) {
                    property = null;
                } else {
                    if (isSupported(object.getClass())) {
                        property = new UtilMapEntry((Map)object);
                    }
                }
            }
        }
        return property;
    }


    /**
     * At the map level the entry is chosen by position in map.keySet().toArray(), so the order
     * follows the map's iteration order: sorted for a TreeMap, and whatever the hash order gives
     * for a HashMap or Hashtable.
     */
    public Object getProperty(Object object, ExpandedName propertyName, int arrayPos) {
        if ("http://www.w3.org/2001/XMLSchema-instance".equals(propertyName.getNamespaceURI()) ||
            "http://www.w3.org/2000/10/XMLSchema-instance".equals(propertyName.getNamespaceURI())) {
            return null;
        }

        Object property = null;
        checkClass(object);

        if (object instanceof UtilMapEntry) {
            if (arrayPos == 0) {
                UtilMapEntry mapEntry = (UtilMapEntry)object;
                if (keyName.equals(propertyName)) {
                    property = mapEntry.getKey();
                } else if (valueName.equals(propertyName)) {
                    property = mapEntry.getValue();
                }
            }
        } else {
            if (object instanceof UtilMapEntryKey) {
                if (arrayPos == 0) {
                    property = ((UtilMapEntryKey)object).getKeyObject();
                }
            } else {
                if (object instanceof UtilMapEntryValue) {
                    if (arrayPos == 0) {
                        property = ((UtilMapEntryValue)object).getValueObject();
                    }
                } else {
                    if (isSupported(object.getClass())) {
                        if (entryName.equals(propertyName)) {
                            Map map = (Map)object;
                            // A position outside the key set returns null, which ends the
                            // repetition: for a map of size 3, positions 0 to 2 give entries and 3
                            // gives null.
                            if (arrayPos >= 0 && arrayPos < map.size()) {
                                if (arrayPos == -9999) {
                                    arrayPos = 0;
                                }
                                Object[] keyArray = map.keySet().toArray();
                                Object key = keyArray[arrayPos];
                                return new UtilMapEntry(map, key, false);
                            }
                        }
                     }
                }
            }
        }
        return property;
    }


    /**
     * At the entry level the value is cast to the matching wrapper type, so any other type raises
     * ClassCastException. Each wrapper stores its raw object and then calls addEntry on its
     * parent, so addEntry runs once after the key and once after the value. Every branch returns
     * the object it was given.
     */
    public Object setProperty(Object object, ExpandedName propertyName, int arrayPos, Object value) {
        checkClass(object);
        if (object instanceof UtilMapEntry) {
            UtilMapEntry mapEntry = (UtilMapEntry)object;
            if (arrayPos == 0) {
                if (keyName.equals(propertyName)) {
                    mapEntry.setKey((UtilMapEntryKey)value);
                } else if (valueName.equals(propertyName)) {
                    mapEntry.setValue((UtilMapEntryValue)value);
                }
            }
        } else {
            if (object instanceof UtilMapEntryKey) {
                if (arrayPos == 0) {
                    UtilMapEntryKey mapEntryKey = (UtilMapEntryKey)object;
                    mapEntryKey.setKeyObject(value);
                    mapEntryKey.getParent().addEntry();
                }
            } else {
                if (object instanceof UtilMapEntryValue) {
                    if (arrayPos == 0) {
                        UtilMapEntryValue mapEntryValue = (UtilMapEntryValue)object;
                        mapEntryValue.setValueObject(value);
                        mapEntryValue.getParent().addEntry();
                    }
                } else {
                    if (isSupported(object.getClass())) {
                        // No change
                    }
                }
            }
        }
        return object;
    }



    //===================================================================================================
    /*
     * Helper methods
     */
    //===================================================================================================

    public static boolean isSupported(Class c) {
        // Linear scan with ==, so the answer depends on the exact runtime class and not on
        // assignability.
        for (int i = 0; i < supportedClasses.length; i++) {
            if (supportedClasses[i] == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wrapper objects pass even though their classes are not in the supported list, so every level
     * of the structure is accepted.
     */
    protected void checkClass(Object object) {
        if (!isSupported(object.getClass())) {
            if (!(object instanceof UtilMapEntry) &&
                 !(object instanceof UtilMapEntryKey) &&
                 !(object instanceof UtilMapEntryValue)) {
                throw new IllegalArgumentException("UtilMapReflector: argument must be a java.util.Map object.");
            }
        }
    }
    
}
