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
 * A reflector class which provides simple reflection capability upon
 * java.util.Map and a set of its implementations (java.util.HashMap, 
 * java.util.Hashtable, java.util.AbstractMap, java.util.jar.Attributes,
 * java.awt.RenderingHints, java.util.TreeMap, java.util.WeakHashMap).
 * <p/>Static methods are provided for registration of reflectors/converters
 * for supported classes.
 */
public class UtilMapReflector extends SimpleObjectReflector {

  /**
   * The null-parent constructors only store the null, so building these instances has no side
   * effects. The results equal the class literals.
   */
  private static final Class KEY_CLASS = (new UtilMapEntryKey(null)).getClass();

  private static final Class VALUE_CLASS = (new UtilMapEntryValue(null)).getClass();

  private static final Class ENTRY_CLASS = (new UtilMapEntry(null)).getClass();
  
  /**
   * This method will register converters for all
   * supported classes with the provided TypeConverterHandler.
   * @param handler The TypeConverterHandler to register Type Converters for all
   *                the Map classes.
   */
  public static void registerConverters(TypeConverterHandler handler) {
    // One converter is registered per supported class. A failure ends the loop and is only
    // printed, leaving earlier registrations in place.
    try {
      UtilMapReflector reflector;
      for (int i=0; i<SUPPORTED_CLASSES.length; i++) {
        reflector = new UtilMapReflector(null, null, SUPPORTED_CLASSES[i]);
        handler.addConverter(new ComplexTypeConverter(reflector));
      }
    } catch (ConversionException e) {
      System.out.println("Unable to create and register converters for UtilMapReflectors: "
          + e.getMessage());
    }
  }
  
  /**
   * This method will register reflectors for all
   * supported classes with the provided XmlReflectorHandler. Nulls are used
   * in the place of the Expanded names and path-exprs.
   * @param handler The XmlReflectorHandler to register Reflectors for all the 
   *                Map classes.
   */
  public static void registerReflectors(XmlReflectorHandler handler) {
    // Same loop as registerConverters, with reflectors instead of converters.
    try {
      UtilMapReflector reflector;
      for (int i=0; i<SUPPORTED_CLASSES.length; i++) {
        reflector = new UtilMapReflector(null, null, SUPPORTED_CLASSES[i]);
        handler.addReflector(reflector);
      }
    } catch (ConversionException e) {
      System.out.println("Unable to register UtilMapReflectors: " + e.getMessage());
    }
  }
  
  
  /**
   * Constructor for UtilMapReflector.
   * @param name The name associated with this reflector
   * @param pattern The XPath pattern associated with this reflector
   * @param a_class The Java Map class reflected upon; must be a supported class
   * @throws ConversionException if the class is not supported
   */
  public UtilMapReflector(ExpandedName name, XPathPatternExpr pattern, Class a_class)
  throws ConversionException {
    // Identity check: a subclass of a listed map class is rejected with ConversionException.
    super(name, pattern, a_class);
    if (!isSupported(a_class)) {
      throw new ConversionException("UtilMapReflector does not provide support for the " +
          (a_class==null?"NULL":a_class.getName()+" class."), null);
    }
  }
  
  /*
   * Creates the Key or Value of an entry; for the Map and AbstractMap classes
   * a HashMap is created.  All other cases are created by the superclass.
   */
  @Override
  public Object createRootObject(ExpandedName name, Object parent)
    throws ConversionException {
    Object result = null;
    // Under an entry, only "Key" and "Value" holders are created here. Other names stay null and
    // go to the superclass.
    if (parent instanceof UtilMapEntry) { 
      // Only the key and value of the UtilMapEntry can be created
      if (this.keyName.equals(name)) {
        result = new UtilMapEntryKey((UtilMapEntry)parent);
      } else if (this.valueName.equals(name)) {
        result = new UtilMapEntryValue((UtilMapEntry)parent);
      }
    } else if (parent instanceof UtilMapEntryKey) {
      // Key and value holders bypass the Map/AbstractMap test, so the superclass alone decides for
      // them.
      result = null;
    } else if (parent instanceof UtilMapEntryValue) {
      result = null;
    } else if (getRootClass()==Map.class || getRootClass()==AbstractMap.class) {
      // Map is an interface and AbstractMap is abstract, so a HashMap stands in for either.
      result = new HashMap();
    }
    if (result==null) {
      result = super.createRootObject(name, parent);
    }
    return result;
  }
  
  /*
   * Map objects have at most the two defined properties Key and Value.  All 
   * Maps support these properties via a surrogate mapping to additional class
   * types:  UtilMapEntryKey and UtilMapEntryValue.
   * If the key or value object is null this method returns null for it.
   * Otherwise, it returns the class of the object associated with the member.
   */
  @Override
  public Class getPropertyClass(Object parent, ExpandedName name) {
    return getPropertyClass(parent, name, 0);
  }

  @Override
  public Class getPropertyClass(Object parent, ExpandedName name, int index) {
    Class result = null;
    // Attributes from either XML Schema instance namespace, such as type or nil, never map to a
    // property class.
    if ("http://www.w3.org/2001/XMLSchema-instance".equals(name.getNamespaceURI()) ||
        "http://www.w3.org/2000/10/XMLSchema-instance".equals(name.getNamespaceURI())) {
      // attributes from the schema instance namespace will always return null 
      // for the class.
      result = null;
    } else if (parent instanceof UtilMapEntry) {
      // Only the key and value of the UtilMapEntry can be created
      if (this.keyName.equals(name)) {
        result = KEY_CLASS;
      } else if (this.valueName.equals(name)) {
        result = VALUE_CLASS;
      }
    } else if (parent instanceof UtilMapEntryKey) {
      // Use the key object associated with the entry
      Object keyObj = ((UtilMapEntryKey)parent).getKeyObject();
      // A null key object gives a null class, as a null value object does below.
      if (keyObj != null) {
        result = keyObj.getClass();
      }
    } else if (parent instanceof UtilMapEntryValue) {
      // Use the object associated with the value of the entry
      Object valueObj = ((UtilMapEntryValue)parent).getValueObject();
      if (valueObj != null) {
        result = valueObj.getClass();
      }
    } else if (isSupported(parent.getClass())) {
      // For the map itself, every name gives the entry surrogate class.
      result = ENTRY_CLASS;
    }
    return result;
  }

  @Override
  public ExpandedName[] getPropertyNames(Object parent) {
    ExpandedName[] result = null;
    // Entry, key and value holders also pass this check.
    checkClass(parent);
    if (parent instanceof UtilMapEntry) {
      result = new ExpandedName[] { keyName, valueName };
    } else if (parent instanceof UtilMapEntryKey) {
      // Use the key object associated with the entry
      Object keyObj = ((UtilMapEntryKey)parent).getKeyObject();
      if (keyObj != null) {
        // For example, a java.lang.Integer key gives the name "Integer". There is no "_item"
        // suffix, unlike list members.
        String className = keyObj.getClass().getName();
        int p = className.lastIndexOf('.');
        if (p >= 0) {
          className = className.substring(p+1);
        }
        result = new ExpandedName[]{ExpandedName.makeName(className)};
      }
    } else if (parent instanceof UtilMapEntryValue) {
      // Use the object associated with the value of the entry
      Object valueObj = ((UtilMapEntryValue)parent).getValueObject();
      if (valueObj != null) {
        String className = valueObj.getClass().getName();
        int p = className.lastIndexOf('.');
        if (p >= 0) {
          className = className.substring(p+1);
        }
        result = new ExpandedName[]{ExpandedName.makeName(className)};
      }
    } else if (isSupported(parent.getClass())) {
      // Use the entry name of the map object
      Map map = (Map)parent;
      // An empty map yields null. Otherwise the single name "Entry" covers every entry, selected
      // by index.
      if (map.size() > 0) {
        result = new ExpandedName[] {this.entryName};
      }
    }
    return result;
  }

  @Override
  public XmlReflector getPropertyReflector(XmlReflectorProvider reflectorProvider,
                                          XmlCursor cursor, Object parent, 
                                          ExpandedName name, int index)
  throws ConversionException {
    
    if ("http://www.w3.org/2001/XMLSchema-instance".equals(name.getNamespaceURI()) ||
        "http://www.w3.org/2000/10/XMLSchema-instance".equals(name.getNamespaceURI())) {
      // Map objects may not return an instance of XmlReflector for properties
      // belonging to the schema instance namespace.
      return null;
    }
    
    XmlReflector result = null;
    // This will throw an Exception if parameter class is not a map.
    checkClass(parent);
    
    // Key and value of an entry are both reflected by this same reflector, and only at index 0.
    if (parent instanceof UtilMapEntry) {
      // Return the reflector corresponding to this.
      if (index==0) {
        if (this.keyName.equals(name)) {
          result = this;
        } else if (this.valueName.equals(name)) {
          result = this;
        }
      }
    } else if (parent instanceof UtilMapEntryKey) {
      // Attempt to get the reflector for the key object associated with the entry.
      if (index == 0) {
        // The class comes from the holder's key object; the name is used only for the namespace
        // test above.
        Class entryClass = this.getPropertyClass(parent, name);
        // Try to find a reflector for the class of the key object
        result = reflectorProvider.getReflector(
            null, new DefaultExprFocus(cursor, 1, 1), new XmlCursorExprContext(cursor), entryClass);
      }
    } else if (parent instanceof UtilMapEntryValue) {
      // Attempt to get the reflector for the value object associated with the entry.
      if (index == 0) {
        Class entryClass = this.getPropertyClass(parent, name);
        // Try to find a reflector for the class of the value object
        result = reflectorProvider.getReflector(
            null, new DefaultExprFocus(cursor, 1, 1), new XmlCursorExprContext(cursor), entryClass);
      }
    } else if (isSupported(parent.getClass()) && this.entryName.equals(name)) {
      // Return the reflector for the entry name of the map object.
      result = this;
    }
    
    // For the map itself, this reflector is returned only for the name "Entry"; other names give
    // null.
    return result;
  }

  /*
   * Only Entry objects of a Map and the Key and Value of an Entry may be
   * "created" as a property of this reflector.  The returned properties are
   * surrogate class representations.
   */
  @Override
  public Object createProperty(XmlReflectorProvider reflectorProvider,
                               XmlCursor cursor, Object parent, 
                               ExpandedName name, int index)
  throws ConversionException {
    Object result = null;
    // Key and value holders are created only at index 0. They are not attached to the entry until
    // setProperty is called.
    if (parent instanceof UtilMapEntry) {
      // Only the key and value of the UtilMapEntry can be created
      if (index == 0) {
        if (this.keyName.equals(name)) {
          result = new UtilMapEntryKey((UtilMapEntry)parent);
        } else if (this.valueName.equals(name)) {
          result = new UtilMapEntryValue((UtilMapEntry)parent);
        }
      }
    } else if (parent instanceof UtilMapEntryKey) {
      result = null;
    } else if (parent instanceof UtilMapEntryValue) {
      result = null;
    } else if (isSupported(parent.getClass())) { // Map object itself
      // Any name and index on the map yields a new empty entry. It is put into the map only after
      // its key and value are set.
      result = new UtilMapEntry((Map)parent);
    }
    return result;
  }

  /*
   * An index of '-9999' signifies an unknown position in the Map and is
   * treated as 0.  Otherwise, the index is bounded by the size of the Map.
   * If the property refers to the Map itself, then the value is determined by
   * using the position to select a Key (via keySet) of the map and
   * then using this key to return a UtilMapEntry for the corresponding Key from
   * the Map.
   * If the input property refers to the key or value within a UtilMapEntry, then
   * the corresponding Key or Value object will be returned.
   */
  @Override
  public Object getProperty(Object parent, ExpandedName name, int index) {
    if ("http://www.w3.org/2001/XMLSchema-instance".equals(name.getNamespaceURI()) ||
        "http://www.w3.org/2000/10/XMLSchema-instance".equals(name.getNamespaceURI())) {
      // Map objects do not return properties belonging to the schema
      // instance namespace.
      return null;
    }
    
    Object result = null;
    // This will throw an Exception if parameter class is not a map.
    checkClass(parent);
    
    if (parent instanceof UtilMapEntry) {
      // Return the appropriate key or value for the map entry.
      if (index == 0) {
        UtilMapEntry mapEntry = (UtilMapEntry)parent;
        if (this.keyName.equals(name)) {
          result = mapEntry.getKey();
        } else if (this.valueName.equals(name)) {
          result = mapEntry.getValue();
        }
      }
    } else if (parent instanceof UtilMapEntryKey){
      // Return the key object associated with the entry.
      if (index == 0) {
        result = ((UtilMapEntryKey)parent).getKeyObject();
      }
    } else if (parent instanceof UtilMapEntryValue) {
      // Return the value object associated with the entry.
      if (index == 0) {
        result = ((UtilMapEntryValue)parent).getValueObject();
      }
    } else if (isSupported(parent.getClass()) && this.entryName.equals(name)) {
      // Return the entry at the given position of the map object.
      Map map = (Map) parent;
      // The default index of 0 is used when the index is undefined (-9999).
      if (index==-9999) {index=0;}
      // Valid positions are 0 to size-1. For example, for a map of size 3, index 3 gives null and
      // -9999 reads position 0.
      if (index>=0 && index<map.size()) {
        // Positions follow keySet iteration order: sorted for TreeMap, hash order for HashMap.
        // Each call copies all keys, so reading n entries one by one costs about n² steps.
        Object keyValue = map.keySet().toArray()[index];
        // The entry is read from the map, so it is not re-added. Its value holder holds the value
        // at read time.
        UtilMapEntry entry = new UtilMapEntry((Map)parent, keyValue, false);
        result = entry;
      }
    }
    return result;
  }

  /*
   * Sets the Key or Value of an entry.  Setting the key object or value
   * object adds the entry to its Map once both have been set.  Setting a
   * property on the Map itself has no effect.
   */
  @Override
  public Object setProperty(Object parent, ExpandedName name, int index, Object new_member) {
      // This will throw an Exception if parameter class is not a map.
      checkClass(parent);
      
      // Usual order: the entry gets its Key and Value holders, then each holder gets its object.
      // Every object set calls addEntry.
      if (parent instanceof UtilMapEntry) {
        // Set the appropriate key or value for the map entry.
        UtilMapEntry mapEntry = (UtilMapEntry)parent;
        if (index == 0) {
          if (this.keyName.equals(name)) {
            // new_member must be the matching holder type, or the cast fails with
            // ClassCastException.
            mapEntry.setKey((UtilMapEntryKey)new_member);
          } else if (this.valueName.equals(name)) {
            mapEntry.setValue((UtilMapEntryValue)new_member);
          }
        }
      } else if (parent instanceof UtilMapEntryKey){
        // Set the key for the associated Map.Entry which is yet to be asserted.
        if (index == 0) {
          UtilMapEntryKey keyEntry = (UtilMapEntryKey)parent;
          // Once both holders are attached, this put happens at once with the value object as it
          // stands then. A later value set replaces it.
          keyEntry.setKeyObject(new_member);
          // Add the entry to the Map
          keyEntry.getParent().addEntry();
        }
      } else if (parent instanceof UtilMapEntryValue) {
        // Set the value for the associated Map.Entry which is yet to be asserted.
        if (index == 0) {
          UtilMapEntryValue valueEntry = (UtilMapEntryValue)parent;
          valueEntry.setValueObject(new_member);
          // Add the entry to the Map
          valueEntry.getParent().addEntry();
        }
      } else {
          // Map object itself: entries are added through their key and value
          isSupported(parent.getClass());
      }
      // The parent is always returned unchanged in identity, for every branch.
      return parent;
  }
  
  /**
   * This method determines whether the input Class is supported by this
   * UtilMapReflector.
   * @param a_class - Class
   * @return boolean - True if the input class is among the supported
   *         classes (not sub-classes).
   */
  public static boolean isSupported(Class a_class) {
    // Identity comparison: for example, LinkedHashMap (a HashMap subclass) and Properties (a
    // Hashtable subclass) are not supported.
    for(int i=0 ; i<SUPPORTED_CLASSES.length ; i++) {
      if (SUPPORTED_CLASSES[i]==a_class) {
        return true;
      }
    }
    return false;
  }
  
  /*
   * This method checks whether the Class of the Object is a valid class
   * to reflect upon: a supported Map class (children are NOT permitted) or
   * an entry, key or value surrogate.  An IllegalArgumentException is thrown
   * otherwise.
   */
  @Override
  protected void checkClass(Object parent) {
    // Maps must match a supported class exactly, while the surrogates are tested with instanceof,
    // so their subclasses pass. A null parent fails on getClass.
    if ( !isSupported(parent.getClass()) &&
         !(parent instanceof UtilMapEntry) &&
         !(parent instanceof UtilMapEntryKey) &&
         !(parent instanceof UtilMapEntryValue) ) {
      throw new IllegalArgumentException("UtilMapReflector: argument must be a "+
      "java.util.Map object.");
    }
  }
  
  /*
   * The set of java Classes per Map implementations supported by the
   * UtilMapReflector.
   */
  private static Class[] SUPPORTED_CLASSES = new Class[] {
      Map.class,
      HashMap.class,
      Hashtable.class,
      AbstractMap.class,
      Attributes.class,
      RenderingHints.class,
      TreeMap.class,
      WeakHashMap.class
  };

  /*
   *  The ExpandedName used for a Map.Entry object.
   */
  private ExpandedName entryName = ExpandedName.makeName("Entry");

  /**
   * ExpandedName of the Key of an entry within the Map.
   */
  private ExpandedName keyName = ExpandedName.makeName("Key");

  /**
   * ExpandedName of the Value of an entry within the Map.
   */
  private ExpandedName valueName = ExpandedName.makeName("Value");

}
