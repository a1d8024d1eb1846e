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

/**
 * Static utility class for reflecting on arrays.
 * Note that arrays are considered complex.
 * 
 */
public class ArrayReflector extends SimpleObjectReflector {   
  // Default array class for which reflectors and converters are registered.
  public final static Class DEFAULT_CLASS = Object[].class;

  /**
   * Only Object[] gets a reflector and a converter from the register methods.
   */
  private static Class[] defaultClasses = { DEFAULT_CLASS };

  public ExpandedName getRootName() {
    return super.getRootName();
  }

  /**
   * A failure is printed and skipped, so one class cannot stop registration of the others.
   */
  static public void registerConverters(TypeConverterHandler typeConverterHandler) {
    for (int ii = 0; ii < defaultClasses.length; ii++) {
      try {
        // check is false because every entry in defaultClasses is an array class.
        ArrayReflector reflector = new ArrayReflector(defaultClasses[ii], 
            false /* check.*/);
        typeConverterHandler.addConverter(new ComplexTypeConverter(reflector));
      } catch (ConversionException e) {
        System.out.println("Unable to create and register converters for ArrayReflectors: " + e.getMessage());
      }
    }	
  }
  
  /**
   * This registers ArrayReflector for each default class.
   * @see #DEFAULT_CLASS
   * @see #defaultClasses
   * @param reflectorHandler
   */
  public static void registerReflectors(XmlReflectorHandler reflectorHandler) {
    for (int ii = 0; ii < defaultClasses.length; ii++) {
      try {
        reflectorHandler.addReflector(new ArrayReflector(defaultClasses[ii], 
            false /* check.*/));
      } catch (ConversionException e) {
        System.out.println("Unable to register ArrayReflectors: " + e.getMessage());
      }
    }
  }  
	
  /**
   * Appended to the simple class name of the first element. A java.lang.String element gives
   * "String_item".
   */
  private final static String itemSuffix = "_item";
  
  // used internally, the support check is optional
  private ArrayReflector(Class clzz, boolean check) throws ConversionException {
    // No root name or pattern is set. isSupported runs only when check is true.
    super(null, null, clzz);
    if (check) {
      if(isSupported(clzz) == false) {
        throw new ConversionException("ArrayReflector does not provide support for the " + (clzz == null ? "NULL" : clzz.getName() + " class."), null);
      }
    }    
  }

  public ArrayReflector(ExpandedName name, XPathPatternExpr pattern, Class clzz) throws ConversionException {
    super(name, pattern, clzz);
    // Rejects null and non-array classes, so checkClass later only has to test instances.
    if(isSupported(clzz) == false) {
      throw new ConversionException("ArrayReflector does not provide support for the " + (clzz == null ? "NULL" : clzz.getName() + " class."), null);
    }
  }
  
  

  // Creates an empty array of the inner component type for arrays of arrays.
  public Object createRootObject(ExpandedName ignore, Object temp) throws ConversionException {
    Object ret = null;
    // Returns null unless temp is an array of arrays. An int[][] temp gives an empty int[].
    if (temp != null && temp.getClass().isArray()) {
      Class compClass = temp.getClass().getComponentType();
      if (compClass.isArray()) {
        // Call has been made to create the root object, just create the array
        // of the same type.
        ret = Array.newInstance(compClass.getComponentType(), 0);
      }
    }
    return ret;
  }

  
  public Class getPropertyClass(Object temp, ExpandedName name) throws ConversionException {
    return getPropertyClass(temp, name, 0);
  }

	@Override
  public Class getPropertyClass(Object temp, ExpandedName name, int ix) throws ConversionException {
    checkClass(temp);
    // Names in the XSI namespace are not array items, so they have no property class.
    if (XSDL.XSI_SCHEMA.getNamespaceURI().equals(name.getNamespaceURI())) {
      return null ;
    } else {
      return temp.getClass().getComponentType(); 
    }    
  }
  
  public ExpandedName[] getPropertyNames(Object temp) {
    checkClass(temp);
    // An empty array has no property names, because the name comes from the first element.
    if (Array.getLength(temp) > 0) {
      Object firstArrayType = Array.get(temp, 0);
      // Generate a property name from the type of the object in the
      // first element of the array, or from the component type when that element is null.
      // The name is only meant to be easy to read.
      String arrayName = (firstArrayType != null ? firstArrayType.getClass()
          : temp.getClass().getComponentType()).getName();
      int idx = arrayName.lastIndexOf('.');
      if (idx >= 0) {
        arrayName = arrayName.substring(idx + 1);
      }
      return new ExpandedName[] { ExpandedName.makeName(arrayName + itemSuffix) };
    }
    return null;
  }

  public XmlReflector getPropertyReflector(XmlReflectorProvider knownReflectors, XmlCursor cursor, Object temp, ExpandedName name, int ix) 
    throws ConversionException {
    XmlReflector reflector = null;    
    checkClass(temp);
    if (XSDL.XSI_SCHEMA.getNamespaceURI().equals(name.getNamespaceURI())) {
      // Can't return a reflector for the internal "xsi" namespace.
      return reflector;
    }
    // If there is an array of arrays then return the reflector provided for
    // the inner array class.
    if (temp.getClass().getComponentType().isArray()) {
      // For arrays of arrays, the lookup uses only the inner array class, with no element name.
      reflector = knownReflectors.getReflector(null, new DefaultExprFocus(cursor, 1, 1),
          new XmlCursorExprContext(cursor),
          temp.getClass().getComponentType());
    } else {
      reflector = super.getPropertyReflector(knownReflectors, cursor, temp, name, ix);
    }
    return reflector;
  }

  public Object getProperty(Object temp, ExpandedName name, int ix) {
    if (XSDL.XSI_SCHEMA.getNamespaceURI().equals(name.getNamespaceURI())) {
      // Nothing is returned for the internal "xsi" namespace.
      return null;
    } else {
      checkClass(temp);
      if (ix == -9999) {
        ix = 0;  // -9999 means ix is irrelevant, set to 0
      }
      // An index past the end gives null rather than an exception.
      if (Array.getLength(temp) > ix) {
        return Array.get(temp, ix);
      }
      return null;
    }
  }

  public Object setProperty(Object temp, ExpandedName name, int ix, Object val) {
    if (XSDL.XSI_SCHEMA.getNamespaceURI().equals(name.getNamespaceURI())) {
      // Nothing is set for the internal "xsi" namespace.
      return null;
    }
    checkClass(temp);
    int length = Array.getLength(temp);
    // Grows to exactly ix + 1 and copies existing elements. Callers must keep the returned array,
    // since it may be a new object.
    if (length <= ix) {
      Object newArray = Array.newInstance(temp.getClass().getComponentType(), ix + 1);
      if (length > 0) {
        System.arraycopy(temp, 0, newArray, 0, length);
      }
      temp = newArray;
    }
    Array.set(temp, ix, val);
    return temp;
  }
  
  /**
   * @param clzz Class of object to check.
   * @return <code>true</code> if named class has support.
   */
  public static boolean isSupported(Class clzz) {
    // any array class is supported
    if (clzz != null && clzz.isArray()) {
      return true;
    }
    return false;
  }
  
  /**
   * Null or non-array arguments throw IllegalArgumentException.
   */
  protected void checkClass(Object obj) {
    if (obj != null && isSupported(obj.getClass())) {
      return;
    }
    throw new IllegalArgumentException("ArrayReflector: argument must be an array.");
  }
}
