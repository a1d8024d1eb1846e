/*
 * Maps instances of a fixed set of map classes to and from an XML tree shaped as map, then Entry,
 * then Key and Value, then one element named after the held object's simple class name. Each
 * reflector method branches on the runtime type of the object it gets: a supported map, a
 * MapEntryBinder for one entry, or a TypedObjectHolder or ValueHolder holding the key or value.
 * Reading walks down through getPropertyNames, getProperty and getPropertyReflector. Building uses
 * createRootObject or createProperty to make each level, and setProperty stores each finished
 * child into its parent.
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

import java.util.HashMap;
import java.util.Map;

public class UtilMapReflector extends SimpleObjectReflector {

  /**
   * Runtime classes of the three helper types, each taken from a throwaway instance built with a
   * null argument, so getPropertyClass can return them without building a new object.
   */
  private static final Class keyProxyClass;
  private static final Class valueProxyClass;
  private static final Class entryWrapperClass;
  static {
    keyProxyClass = new TypedObjectHolder(null).getClass();
    valueProxyClass = new ValueHolder(null).getClass();
    entryWrapperClass = new MapEntryBinder(null).getClass();
  }
  
  /**
   * Membership is tested by exact class identity in isSupportedClass, so a subclass of a listed
   * class, such as a LinkedHashMap, is not supported even though its superclass HashMap is.
   */
  private static Class [] supportedMapClasses = { 
    java.util.Map.class,
    java.util.HashMap.class,
    java.util.Hashtable.class,
    java.util.AbstractMap.class,
    java.util.jar.Attributes.class,
    java.awt.RenderingHints.class,
    java.util.TreeMap.class,
    java.util.WeakHashMap.class
  };
  
  /**
   * Local names of the three element levels; the equals checks against them decide which branch
   * each method takes.
   */
  private ExpandedName entryName = ExpandedName.makeName("Entry");
  private ExpandedName keyName = ExpandedName.makeName("Key");
  private ExpandedName valueName = ExpandedName.makeName("Value");
  
  /**
   * Registers a complex type converter for each supported map class.
   */
  public static void registerConverters(TypeConverterHandler converterHandler) {
    // Any ConversionException ends the loop, so the classes after the failing one get no
    // converter; the error is only printed to standard output.
    try {
      for (int i=0; i < supportedMapClasses.length; i++) {
        // Every listed class passes the constructor's own isSupportedClass check, so only the
        // superclass constructor can throw here.
        UtilMapReflector reflector = new UtilMapReflector(null, null, supportedMapClasses[i]);
        ComplexTypeConverter complexTypeConverter = new ComplexTypeConverter(reflector);
        converterHandler.addConverter(complexTypeConverter);
      }
    }
    catch (ConversionException e) {
      System.out.println("Unable to create and register converters for UtilMapReflectors: " + e.getMessage());
    }
  }
  
  /**
   * Registers one reflector per supported class, with the same stop-on-first-failure behaviour as
   * registerConverters.
   */
  public static void registerReflectors(XmlReflectorHandler reflectorHandler) {
    try {
      for (int i=0; i < supportedMapClasses.length; i++) {
        reflectorHandler.addReflector(new UtilMapReflector(null, null, supportedMapClasses[i]));
      }
    }
    catch (ConversionException e) {
      System.out.println("Unable to register UtilMapReflectors: " + e.getMessage());
    }    
  }

  public Object createRootObject(ExpandedName node, Object parent)
      throws ConversionException {

    Object result = null;

    // Key and Value under an entry get fresh holders bound to that entry; any other child name
    // leaves result null and falls through to the superclass.
    if (parent instanceof MapEntryBinder) {
      if (keyName.equals(node)) {
        result = new TypedObjectHolder((MapEntryBinder) parent);
      }
      else if (valueName.equals(node)) {
        result = new ValueHolder((MapEntryBinder) parent);
      }
    }
    else if (parent instanceof TypedObjectHolder) {
      result = null;
    }
    else if (parent instanceof ValueHolder) {
      result = null;
    }
    else if (
        getRootClass() == java.util.Map.class
        ||
        getRootClass() == java.util.AbstractMap.class
    ) {
      return new HashMap();
    }


    if (result == null) {
      return super.createRootObject(node, parent);
    }
    else {
      return result;
    }
  }

  public java.lang.Class getPropertyClass(java.lang.Object parent, com.tibco.xml.data.primitive.ExpandedName name) {
    return getPropertyClass(parent, name, 0);
  }

  /**
   * Unlike getPropertyNames and getProperty, this does not call checkClass, so an unsupported
   * parent gets null instead of an exception.
   */
  public Class getPropertyClass(Object parent, ExpandedName node, int index) {
    // Attributes in either XML Schema instance namespace are never treated as map content.
    if ("http://www.w3.org/2001/XMLSchema-instance".equals(node.getNamespaceURI()) ||
        "http://www.w3.org/2000/10/XMLSchema-instance".equals(node.getNamespaceURI())
    ) {
      return null;
    }          
          
    Class result = null;
    if (parent instanceof MapEntryBinder) {
        if (keyName.equals(node)) {
          result = keyProxyClass;
        }
        else if (valueName.equals(node)) {
          result = valueProxyClass;
        }
    }
    else if (parent instanceof TypedObjectHolder) {
      TypedObjectHolder proxy = (TypedObjectHolder) parent;
      Object value = proxy.getValue();
      // A holder whose value is still null has no known class, so null is returned.
      if (value != null) {
        result = value.getClass();
      }
    }
    else if (parent instanceof ValueHolder) {
      ValueHolder pInfo = (ValueHolder) parent;
      Object object = pInfo.getValue();
      if (object != null) {
        result = object.getClass();
      }
    }    
    else if (isSupportedClass(parent.getClass())) {
      //Map entries are exposed through the entry wrapper class
      result = entryWrapperClass;        
    }
    return result;
  }


  public ExpandedName[] getPropertyNames(Object parent) {
    ExpandedName[] result = null;
    
    // Throws IllegalArgumentException for any parent that is neither a supported map nor one of
    // the three helpers.
    checkClass(parent);

    if (parent instanceof MapEntryBinder) {
      result = new ExpandedName[] {
        keyName, valueName
      };
    }
    else if (parent instanceof TypedObjectHolder) {
      TypedObjectHolder pInfo = (TypedObjectHolder) parent;
      Object object = pInfo.getValue();
      if (object != null) { 
        // The single child name is the class name after the last dot: java.lang.String gives index
        // 9 and the name String. A nested class keeps its dollar sign, so java.util.Map$Entry
        // gives Map$Entry.
        String className = object.getClass().getName();
        int i = className.lastIndexOf('.');
        String qName;
        if (i >= 0) {
          qName = className.substring(i+1);
        }
        else {
          qName = className;
        }
        result = new ExpandedName[] { 
          ExpandedName.makeName(qName)
        };
      }
    }
    else if (parent instanceof ValueHolder) {
      ValueHolder pInfo = (ValueHolder) parent;
      Object object = pInfo.getValue();
      // Same naming as the key branch; a null value returns null names rather than an empty array.
      if (object != null) {       
        String className = object.getClass().getName();
        int i = className.lastIndexOf('.');
        String qName;
        if (i >= 0) {
          qName = className.substring(i+1);
        }
        else {
          qName = className;
        }
        result = new ExpandedName[] {
          ExpandedName.makeName(qName)
        };
      }
    }
    else if (isSupportedClass(parent.getClass())) {
      Map map = (Map) parent;
      //Non-empty maps expose their content as entries
      if (map.size() > 0) {
        result = new ExpandedName[] { entryName };
      }
    }
    
    return result;
  }

  public XmlReflector getPropertyReflector(XmlReflectorProvider rProvider, XmlCursor context, Object parent, ExpandedName name, int index) throws ConversionException {
    if ("http://www.w3.org/2001/XMLSchema-instance".equals(name.getNamespaceURI()) ||
        "http://www.w3.org/2000/10/XMLSchema-instance".equals(name.getNamespaceURI())
    ) {
      return null;
    }          
          
    XmlReflector result = null;
    
    checkClass(parent);

    if (parent instanceof MapEntryBinder) {
      // The entry and its Key and Value levels are handled by this reflector itself; only the held
      // key or value objects are passed to other reflectors.
      if (index == 0) {
        if (keyName.equals(name)) {
          result = this;
        }
        else if (valueName.equals(name)) {
          result = this;
        }
      }
    }
    else if (parent instanceof TypedObjectHolder) {
      if (index == 0) {
        Class tiClass = getPropertyClass(parent, name);
        // The provider chooses a reflector for the held key's runtime class, with a focus of
        // position 1 of 1 on the current cursor.
        result = rProvider.getReflector(null, new DefaultExprFocus(context, 1, 1), new XmlCursorExprContext(context), tiClass);
      }
    }
    else if (parent instanceof ValueHolder) {
      if (index == 0) {
        Class pClass = getPropertyClass(parent, name);
        result = rProvider.getReflector(null, new DefaultExprFocus(context, 1, 1), new XmlCursorExprContext(context), pClass);
      }
    }
    else if (isSupportedClass(parent.getClass())) {
            
      if (entryName.equals(name)) {
        result = this;
      }
    }
    
    return result;
  }

  /**
   * Builds the empty child that the reader fills next; setProperty later links it back into its
   * parent.
   */
  public Object createProperty(XmlReflectorProvider rProvider, XmlCursor xCursor, Object object, ExpandedName name, int index) throws ConversionException {
    Object result = null;    
    if (object instanceof MapEntryBinder) {      
      if (index == 0) {
        MapEntryBinder entryBinder = (MapEntryBinder) object;
        if (keyName.equals(name)) {  
          //<key/>
          result = new TypedObjectHolder(entryBinder);
        }
        else if (valueName.equals(name)) {
          //<value/>
          result = new ValueHolder(entryBinder);
        }
      }      
    }
    else if (object instanceof TypedObjectHolder) {
      //Typed proxies, stop here since property value will be set on them
      result = null;
    }
    else if (object instanceof ValueHolder) {
      result = null;
    }
    else if (isSupportedClass(object.getClass())) {
      result = new MapEntryBinder((Map)object);
    }
    return result;
  }
  
  public Object getProperty(Object object, ExpandedName node, int index) {
    // Instance attributes return null here too, matching getPropertyClass and
    // getPropertyReflector.
    if ("http://www.w3.org/2001/XMLSchema-instance".equals(node.getNamespaceURI()) ||
        "http://www.w3.org/2000/10/XMLSchema-instance".equals(node.getNamespaceURI())
    ) {
      return null;
    }          

    Object result = null;
    
    checkClass(object);

    if (object instanceof MapEntryBinder) {      
      if (index == 0) {
        MapEntryBinder eProxy = (MapEntryBinder) object;
        if (keyName.equals(node)) {
          result = eProxy.getKeyProvider();
        }
        else if (valueName.equals(node)) {
          result = eProxy.getValueProvider();
        }
      }      
    }
    else if (object instanceof TypedObjectHolder) {
      if (index == 0) {
        TypedObjectHolder pInfo = (TypedObjectHolder) object;
        // A held value has one child, so only index 0 returns it.
        result = pInfo.getValue();
      }
    }
    else if (object instanceof ValueHolder) {
      if (index == 0) {
        ValueHolder pInfo = (ValueHolder) object;
        result = pInfo.getValue();
      }
    }
    else if (isSupportedClass(object.getClass())) {              
      if (entryName.equals(node)) {
        Map map = (Map)object;
        // The index chooses a key by the map's iteration order, so a TreeMap gives sorted key
        // order while a HashMap gives hash order. The key set is copied to a new array on every
        // call, so reading all n entries one by one costs n squared steps.
        if ((index >= 0) && (index < map.size())) {
          if (index == -9999) {
            //'dumb' index, not valid
            index = 0;
          }
          Object key = map.keySet().toArray()[index];
          // Returns at once, so the entry is returned even though result is still null.
          return new MapEntryBinder((Map) object, key, false);
        }
      }
    }

    return result;
  }  
  
  /**
   * The object passed in is returned unchanged in every branch.
   */
  public Object setProperty(Object object, ExpandedName node, int index, Object value) {
    checkClass(object);

    if (object instanceof MapEntryBinder) {
      MapEntryBinder eProxy = (MapEntryBinder) object;
      if (index == 0) {
        if (keyName.equals(node)) {
          // <key>...</key>
          eProxy.setKeyProvider((TypedObjectHolder) value);
        }
        else if (valueName.equals(node)) {
          // <value>...</value>
          eProxy.setValueProvider((ValueHolder) value);
        }
      }
    }
    else if (object instanceof TypedObjectHolder) {      
      if (index == 0) {
        TypedObjectHolder pInfo = (TypedObjectHolder) object;
        pInfo.setValue(value);
        // After the key is stored, putIfReady is called on the object returned by the holder's
        // getType.
        pInfo.getType().putIfReady();
      }
    }
    else if (object instanceof ValueHolder) {      
      if (index == 0) {
        ValueHolder pInfo = (ValueHolder) object;
        pInfo.setValue(value);
        // The value side calls putIfReady in the same way after its value is stored.
        pInfo.getInfo().putIfReady();
      }
    }
    else if (isSupportedClass(object.getClass())) {}
    
    return object;
  }

  /**
   * Compares Class objects with ==, so only the exact listed classes match, and a null argument
   * returns false.
   */
  public static boolean isSupportedClass(Class rootClass) {
    for (int i=0; i < supportedMapClasses.length; i++) {
      if (supportedMapClasses[i] == rootClass) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Accepts the helper types as well as supported maps, even though the message names only Map.
   */
  protected void checkClass(Object parent) {
    if (!isSupportedClass(parent.getClass()) &&
        !(parent instanceof MapEntryBinder) &&
        !(parent instanceof TypedObjectHolder) &&
        !(parent instanceof ValueHolder)
    ) {
      throw new IllegalArgumentException("UtilMapReflector: argument must be a java.util.Map object.");
    }
  }

  public UtilMapReflector(ExpandedName name, XPathPatternExpr element, 
      Class rootClass) throws ConversionException {
        
    super(name, element, rootClass);
        
    // Rejects root classes outside the list, including null, which the message shows as NULL.
    if (!isSupportedClass(rootClass)) {
      throw new ConversionException("UtilMapReflector does not provide support for the "+
          (rootClass == null ? "NULL" : rootClass.getName()) +" class.", null);
    }
  }
}
