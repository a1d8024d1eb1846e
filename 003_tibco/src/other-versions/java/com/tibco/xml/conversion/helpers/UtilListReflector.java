package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.xsd.BooleanConverter;
import com.tibco.xml.conversion.xsd.ByteConverter;
import com.tibco.xml.conversion.xsd.CharConverter;
import com.tibco.xml.conversion.xsd.DoubleConverter;
import com.tibco.xml.conversion.xsd.FloatConverter;
import com.tibco.xml.conversion.xsd.IntConverter;
import com.tibco.xml.conversion.xsd.LongConverter;
import com.tibco.xml.conversion.xsd.ShortConverter;
import com.tibco.xml.conversion.xsd.StringConverter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * A reflector class which provides simple reflection capability upon
 * java.util.List and its implementations java.util.ArrayList,
 * java.util.Vector and java.util.LinkedList.
 * <br/>Static methods are provided for registration of reflectors/converters
 * for supported classes.
 */
public class UtilListReflector extends SimpleObjectReflector {
  
  /**
   * This method will register converters for all
   * supported classes with the provided TypeConverterHandler.
   * @param handler The TypeConverterHandler to register Type Converters for all
   *                the list classes.
   */
  public static void registerConverters(TypeConverterHandler handler) {
    // One converter is registered per supported class. A ConversionException ends the loop and is
    // only printed, so classes registered before it stay registered.
    try {
      UtilListReflector reflector;
      for (int i=0; i<SUPPORTED_CLASSES.length; i++) {
        // Name and pattern are null. The class comes from SUPPORTED_CLASSES, so the constructor's
        // support check passes.
        reflector = new UtilListReflector(null, null, SUPPORTED_CLASSES[i]);
        handler.addConverter(new ComplexTypeConverter(reflector));
      }
    } catch (ConversionException e) {
      System.out.println("Unable to create and register converters for UtilListReflectors: " 
          + e.getMessage());
    }
  }
  
  /**
   * This method will register reflectors for all
   * supported classes with the provided XmlReflectorHandler.
   * @param handler The XmlReflectorHandler to register Reflectors for all the 
   *                list classes.
   */
  public static void registerReflectors(XmlReflectorHandler handler) {
    // Same loop as registerConverters. A failure is printed, not rethrown, and leaves earlier
    // reflectors registered.
    try {
      UtilListReflector reflector;
      for (int i=0; i<SUPPORTED_CLASSES.length; i++) {
        reflector = new UtilListReflector(null, null, SUPPORTED_CLASSES[i]);
        handler.addReflector(reflector);
      }
    } catch (ConversionException e) {
      System.out.println("Unable to register UtilListReflectors: " + e.getMessage());
    }
  }
  
  /**
   * Constructor for UtilListReflector.
   * @param name The name associated with this reflector
   * @param pattern The XPath pattern associated with this reflector
   * @param a_class The Java List class reflected upon; must be a supported class
   * @throws ConversionException if the class is not supported
   */
  public UtilListReflector(ExpandedName name, XPathPatternExpr pattern, Class a_class)
  throws ConversionException {
    // The superclass is built first, as Java requires. A null class, or any class not listed,
    // including a subclass of a listed one, ends in ConversionException.
    super(name, pattern, a_class);
    if (!isSupported(a_class)) {
      throw new ConversionException("UtilListReflector does not provide support for the " +
          (a_class==null?"NULL":a_class.getName()+" class."), null);
    }
  }
  
  /*
   * For the java.util.List interface an ArrayList is created; all other
   * classes are created by the superclass.
   */
  @Override
  public Object createRootObject(ExpandedName name, Object parent)
    throws ConversionException {
    Object result = null;
    // List is an interface and cannot be instantiated, so an ArrayList stands in for it.
    // ArrayList, Vector and LinkedList are built by the superclass.
    if (getRootClass()==List.class) {
      result = new ArrayList();
    } else {
      result = super.createRootObject(name, parent);
    }
    return result;
  }
  
  /*
   * List objects have no strictly defined properties in particular; every
   * member is reported as an Object.
   */
  @Override
  public Class getPropertyClass(Object parent, ExpandedName name) {
    // The index is ignored by the overload, so 0 is only a placeholder.
    return getPropertyClass(parent, name, 0);
  }

  @Override
  public Class getPropertyClass(Object parent, ExpandedName name, int index) {
    // Every member is reported as Object, whatever the parent, name or index.
    return Object.class;
  }

  /*
   * Properties are only defined for a non-empty list and only the first element
   * of the list is considered for property naming purposes.
   */
  @Override
  public ExpandedName[] getPropertyNames(Object parent) {
    // Throws IllegalArgumentException unless the parent's class is exactly one of the supported
    // list classes.
    checkClass(parent);
    List list = (List) parent;
    ExpandedName[] result = null;
    // An empty list yields null, not an empty array.
    if (!list.isEmpty()) {
      // The first element must be non-null. For example, java.lang.Integer gives "Integer", and
      // then "Integer_item". A class with no package has no '.', so p is -1 and its name is kept
      // whole.
      String className = list.get(0).getClass().getName();
      int p = className.lastIndexOf('.');
      if (p >= 0) {
        className = className.substring(p+1);
      }
      // Only one name is returned, taken from the first member. It has the same form as the
      // *_ITEM_LOCAL_NAME constants below.
      result = new ExpandedName[]{ExpandedName.makeName(className + ITEM_SUFFIX)};
    }
    return result;
  }

  /*
   * An index of '-9999' signifies an unknown position in the list and is
   * treated as 0.
   */
  @Override
  public XmlReflector getPropertyReflector(XmlReflectorProvider reflectorProvider,
                                          XmlCursor cursor, Object parent, 
                                          ExpandedName name, int index)
  throws ConversionException {
    checkClass(parent);
    List parentList = (List) parent;
    XmlReflector result = null;
    
    // Adjust the topIndex
    int topIndex = (index==-9999)?0:index;
    
    // -9999 has been mapped to 0. An existing member is reflected by its runtime class and the
    // requested name is ignored. Past the end, only the name is used.
    boolean found = false;
    if (topIndex < parentList.size() && parentList.get(topIndex) != null) {
      // There is a element in the List at the input property index.  Use it
      // to try to find another Reflector from the XmlReflectorProvider
      Object new_parent = parentList.get(topIndex);
      // Try to find a reflector for the class of the list member
      result = reflectorProvider.getReflector(null, new DefaultExprFocus(cursor, 1, 1),
          new XmlCursorExprContext(cursor), new_parent.getClass());
      // No reflector is registered for the member's class, so the member is introspected under the
      // requested name.
      if (result == null) {
        // was able to find an element in the list, but no reflector 
        // matching the object class in the list, the default is to dissect 
        // the object to which name refers.
        result = new IntrospectiveXmlReflector(name,(XPathPatternExpr)null,new_parent.getClass());
      }
      found = true;
    } 

    if (!found) {
      // There is no element in the list at the specified index.  Try to use
      // name to resolve to a reflector (i.e. primitive types, etc.)
      // Try to find a match for the reflector requested by name
      result = reflectorProvider.getReflector(name, new DefaultExprFocus(cursor, 1, 1),
          new XmlCursorExprContext(cursor), null);
      if (result == null) {
        // "List_item" (case-insensitive) gives a nested list of the parent's runtime class. For
        // example, an ArrayList parent gets an ArrayList child. Any other unmatched name falls to
        // the simple type converters and may leave null.
        if (name.getLocalName().equalsIgnoreCase(LIST_IN_LIST_LOCAL_NAME)) {
          result = new UtilListReflector(name,null,parent.getClass());
        } else {
          // was able to neither find an element in the list, 
          // nor a reflector matching the input name.
          result = this.getSimpleTypeConverter(parent, name);
        }
      }
    }
    return result;
  }

  /* 
   * Creates the property through the reflector returned by
   * getPropertyReflector, or returns null if there is none.
   */
  @Override
  public Object createProperty(XmlReflectorProvider reflectorProvider,
                               XmlCursor cursor, Object parent, 
                               ExpandedName name, int index)
  throws ConversionException {
    Object result = null;
    
    // A null reflector yields a null property. The object is created with the list as its parent,
    // but it is not added to the list.
    XmlReflector reflector = 
       getPropertyReflector(reflectorProvider, cursor, parent, name, index);
    if (reflector != null) {
      result = reflector.createRootObject(name,parent);
    } 
    return result;
  }

  /*
   * An index of '-9999' signifies an unknown position in the list and is
   * treated as 0.  Indexes beyond the size of the list return null.
   */
  @Override
  public Object getProperty(Object parent, ExpandedName name, int index) {
    checkClass(parent);
    List list = (List) parent;

    // Adjust the index
    index = (index==-9999)?0:index;
    
    Object result = null;
    // Past the end, the result is null, which cannot be told apart from a stored null member.
    if (index < list.size()) {
      // This List can return the indexed member
      result = ((List)parent).get(index);
    }
    return result;
  }

  /* 
   * Sets the member at the given index, padding the list with nulls up to
   * that index.  A value whose class is not a supported list class is
   * converted via the simple type converter for the name, if there is one.
   */
  @Override
  public Object setProperty(Object parent, ExpandedName name, int index, Object new_member) {
    checkClass(parent);
    List list = (List) parent;
    // Padding example: size 2, index 4 appends nulls at 2, 3 and 4, giving size 5, then sets index
    // 4. If index is below size, the existing member is replaced.
    int size = list.size();
    
    // Adjust the index
    index = (index==-9999)?0:index;
    
      // For all list elements up to the requested index, add nulls...
      for (int i=size; i<=index; i++) {
        list.add(null);
      }
    // The input index does not map directly to a list member (attempt to convert)
    try {
      // new_member must be non-null. Values whose class is one of the list classes are stored as
      // they are. Otherwise, if the name denotes a simple item, the value must be a String and is
      // converted first.
      if (!isSupported(new_member.getClass())) {
        // A simple content value was used
        SimpleTypeConverter typeConverter = getSimpleTypeConverter(parent, name);
        if (typeConverter!=null) {
          String value = (String)new_member;
          new_member = typeConverter.convertSimpleType(value);
          ((List)parent).set(index, new_member);
        }
      }
    } catch (ConversionException e) {
      // setProperty declares no checked exception, so conversion failures surface unchecked.
      throw new RuntimeException(e);
    }
    ((List)parent).set(index, new_member);
    return parent;
  }

  /**
   * This method determines whether the input Class is supported by this
   * UtilListReflector.
   * @param a_class - Class
   * @return boolean - True if the input class is among the supported
   *         classes (not sub-classes).
   */
  public static boolean isSupported(Class a_class) {
    // Identity comparison: subclasses are not supported. For example, the list returned by
    // Arrays.asList is a different class and is rejected.
    for(int i=0; i<SUPPORTED_CLASSES.length; i++) {
      if (SUPPORTED_CLASSES[i]==a_class) {
        return true;
      }
    }
    return false;
  }
  
  /*
   * This method checks whether the Class of the Object is a valid class
   * to reflect upon.  Children of the valid classes are NOT permitted.
   * An IllegalArgumentException is thrown if the Object class is not supported.
   */
  @Override
  protected void checkClass(Object parent) {
    // parent must be non-null, since getClass is called on it.
    if (!isSupported(parent.getClass())) {
      throw new IllegalArgumentException("UtilListReflector: argument must be a "+
      "java.util.List object.");
    }
  }
  
  /**
   * Returns an instance of a SimpleTypeConverter for the input name and object,
   * or null if the name does not denote a simple type item.
   * @param parent - Object
   * @param name   - ExpandedName
   * @return SimpleTypeConverter
   * @throws ConversionException
   */
  protected SimpleTypeConverter getSimpleTypeConverter(Object parent, ExpandedName name)
  throws ConversionException {
    SimpleTypeConverter result = null;
    // Only the local name is matched, case-insensitively, and the namespace is ignored. Names such
    // as "List_item" yield null.
    if (name.getLocalName().equalsIgnoreCase(STRING_ITEM_LOCAL_NAME)) {
      // This is a separate if, but the names are distinct, so no branch below can replace this
      // converter.
      result = new StringConverter(name, parent.getClass());
    }
    if (name.getLocalName().equalsIgnoreCase(CHAR_ITEM_LOCAL_NAME)) {
      result = new CharConverter(name, parent.getClass());
    } else if (name.getLocalName().equalsIgnoreCase(BOOLEAN_ITEM_LOCAL_NAME)) {
      result = new BooleanConverter(name, parent.getClass());
    } else if (name.getLocalName().equalsIgnoreCase(BYTE_ITEM_LOCAL_NAME)) {
      result = new ByteConverter(name, parent.getClass());
    } else if (name.getLocalName().equalsIgnoreCase(SHORT_ITEM_LOCAL_NAME)) {
      result = new ShortConverter(name, parent.getClass());
    } else if (name.getLocalName().equalsIgnoreCase(INT_ITEM_LOCAL_NAME)) {
      result = new IntConverter(name, parent.getClass());
    } else if (name.getLocalName().equalsIgnoreCase(LONG_ITEM_LOCAL_NAME)) {
      result = new LongConverter(name, parent.getClass());
    } else if (name.getLocalName().equalsIgnoreCase(FLOAT_ITEM_LOCAL_NAME)) {
      result = new FloatConverter(name, parent.getClass());
    } else if (name.getLocalName().equalsIgnoreCase(DOUBLE_ITEM_LOCAL_NAME)) {
      result = new DoubleConverter(name, parent.getClass());
    }
    return result;
  }

  
  /**
   * The set of java Classes per List implementations supported by the
   * UtilListReflector.
   */
  private static Class[] SUPPORTED_CLASSES = new Class[] {
      List.class,
      ArrayList.class,
      Vector.class,
      LinkedList.class
  };
  
  
  /**
   * The suffix appended to the local class name of a list member to create
   * the property name of the members of the list.
   */
  private static final String ITEM_SUFFIX = "_item";
  
  /**
   * The property name for a List represented as a member item within a List
   * (nested Lists).
   */
  public static final String LIST_IN_LIST_LOCAL_NAME = "List"+ITEM_SUFFIX;
  /**
   * Each constant is the simple class name plus "_item", as getPropertyNames builds it. For
   * example, an Integer member gives "Integer_item" (not "int_item").
   */
  public static final String STRING_ITEM_LOCAL_NAME = "String"+ITEM_SUFFIX;
  public static final String CHAR_ITEM_LOCAL_NAME = "Character"+ITEM_SUFFIX;
  public static final String BOOLEAN_ITEM_LOCAL_NAME = "Boolean"+ITEM_SUFFIX;
  public static final String BYTE_ITEM_LOCAL_NAME = "Byte"+ITEM_SUFFIX;
  public static final String SHORT_ITEM_LOCAL_NAME = "Short"+ITEM_SUFFIX;
  public static final String INT_ITEM_LOCAL_NAME = "Integer"+ITEM_SUFFIX;
  public static final String LONG_ITEM_LOCAL_NAME = "Long"+ITEM_SUFFIX;
  public static final String FLOAT_ITEM_LOCAL_NAME = "Float"+ITEM_SUFFIX;
  public static final String DOUBLE_ITEM_LOCAL_NAME = "Double"+ITEM_SUFFIX;

}
