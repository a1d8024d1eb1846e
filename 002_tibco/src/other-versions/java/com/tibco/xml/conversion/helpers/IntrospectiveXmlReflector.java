package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.pattern.XPathPattern;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This is an XmlReflector which does bean introspection.
 * <p>The mapping is similar to Javabeans convention: public getters, setters
 * and public non-static, non-final fields become properties.
 */
public class IntrospectiveXmlReflector extends SimpleObjectReflector {

  /**
   * Only "get", "is" and "set" are stripped by propertyNameOf; "get" is tested before "is".
   */
  private static final String GET_PREFIX = "get";
  private static final String IS_PREFIX = "is";
  private static final String SET_PREFIX = "set";
  private static final String SET_IS_PREFIX = "setIs";

  public IntrospectiveXmlReflector() throws ConversionException {
  }
  
  /**
   * Create a reflector for objects of this class
   * <P>
   * namespace:        null for NoNamespace
   * <P>
   * Uses the simple class name of theClass as the element name.
   */
  public IntrospectiveXmlReflector(Class theClass, String namespace) throws ConversionException {
    this(makeName(namespace, theClass), theClass);
  }
  
  /**
   * Create a reflector for objects of this class.
   * <P>
   * use ExpandedName.makeName(namespaceURI, localName)
   *   using xs.NO_NAMESPACE for no namespace.
   */
  public IntrospectiveXmlReflector(ExpandedName name, Class theClass) throws ConversionException {
    this(name, (XPathPatternExpr)null, theClass);
  }
  
  /**
   * Create a reflector for objects of this class
   * <P>
   * namespace:        null for NoNamespace
   * <P>
   * Uses the simple class name of theClass as the element name.
   * The pattern is ignored.
   */
  public IntrospectiveXmlReflector(Class theClass, String namespace, XPathPattern pattern) throws ConversionException {
    // The pattern argument is not passed on: the reflector is built with a null pattern
    // expression.
    this(makeName(namespace, theClass), (XPathPatternExpr)null, theClass);
  }
  
  /**
   * Create a reflector for objects of this class
   * <P>
   * namespace:        null for NoNamespace
   * <P>
   * Uses the simple class name of theClass as the element name.
   */
  public IntrospectiveXmlReflector(Class theClass, String namespace, XPathPatternExpr pattern) throws ConversionException {
    this(makeName(namespace, theClass), pattern, theClass);
  }

  /**
   * The local name is the class name after the last dot, so "a.b.Order" becomes "Order". A nested
   * class keeps its binary name, e.g. "Outer$Inner". A null namespace maps to NoNamespace.URI.
   */
  public static ExpandedName makeName(String namespace, Class theClass) {
    String localName = theClass.getName();
    int dotPos = localName.lastIndexOf('.');
    if (dotPos >= 0) {
      localName = localName.substring(dotPos+1);
    }
    return ExpandedName.makeName((namespace == null) ? NoNamespace.URI : namespace,
    localName);
  }

  /**
   * This pattern is dropped too. Only the XPathPatternExpr constructor hands a pattern to the
   * superclass.
   */
  public IntrospectiveXmlReflector(ExpandedName name, XPathPattern pattern, Class theClass) throws ConversionException {
    super(name, null, theClass);
  }
  
  public IntrospectiveXmlReflector(ExpandedName name, XPathPatternExpr pattern, Class theClass) throws ConversionException {
    super(name, pattern, theClass);
  }

  /**
   * Create possible alternative expanded names for a property name. For instance,
   * row_id -> rowid and row_id -> rowId.
   * @param name The expanded name for which alternatives will be created.
   * @return the alternative expanded names; an entry is null where there is no alternative.
   */
  protected ExpandedName[] createAlternativePropertyNames(ExpandedName name) {
    // Characters that cannot appear in a Java identifier are dropped. For "row-id", the '-' is
    // removed, giving "rowid". Because the next kept 'i' follows a lowercase 'w', the camel case
    // form is "rowId". The array always has two entries, and both are null when nothing was
    // dropped.
    ExpandedName[] alternateNames = new ExpandedName[2];
    String localName = name.getLocalName();
    char[] origName = new char[name.getLocalName().length()];
    char[] camelCase = new char[origName.length];
    
    boolean illegalChars = false; // true if name contains chars illegal in a Java identifier
    boolean camelCaseName = false; // true if the alternative camel case name is different from the original name
    boolean afterIllegalInName = false;
    int length = 0; // length of the new name
    for (int k = 0; k < name.getLocalName().length(); k++) {
      char c = localName.charAt(k);
      // Check for Java identifier start as we have the same rules.
      if (length == 0 && !Character.isJavaIdentifierStart(c)) {
        // Leading characters that cannot start an identifier, such as digits, are dropped without
        // marking the next character for capitals. So "1abc" yields only "abc".
        illegalChars = true;
      } else if (length > 0 && !Character.isJavaIdentifierPart(c)) {
        illegalChars = true;
        afterIllegalInName = true;
      }
      else {
        origName[length] = c;
        // A character is upper-cased only if it is lowercase, follows dropped characters and comes
        // after a lowercase kept character. So "ROW-id" gives only "ROWid".
        if (Character.isLowerCase(c) && afterIllegalInName && length > 0 && Character.isLowerCase(camelCase[length-1])) {
          c = Character.toUpperCase(c);
          camelCaseName = true;
        }
        camelCase[length] = c;
        length++;
        afterIllegalInName = false;
      }
    }
    
    if (illegalChars) {
      // name eg. "row_id" => "rowid"
      alternateNames[0] = ExpandedName.makeName(name.getNamespaceURI(),
          new String(origName, 0, length));
      
      if (camelCaseName) {
        // camelcase eg. "row_id" => "rowId"
        alternateNames[1] = ExpandedName.makeName(name.getNamespaceURI(),
            new String(camelCase, 0, length));
      }
    }
    return alternateNames;
  }
  
  /**
   * Preprocesses property names before looking them up.
   * This can be used for example to change row_id => rowId 
   */
  @Override
  protected PropertyReflector lookupPropertyReflector(ExpandedName propertyName, boolean isAttribute) {
    PropertyReflector reflector = super.lookupPropertyReflector(propertyName, isAttribute);
    if (reflector == null) {
      //seems there is no reflector registered with this property, try alternate matches.
      ExpandedName[] alternativePropertyNames = createAlternativePropertyNames(propertyName);
      if (alternativePropertyNames != null) {
        for (int i = 0; reflector == null && i < alternativePropertyNames.length; i++) {
          if (alternativePropertyNames[i] != null) {
            // Alternatives are always looked up as non-attributes, whatever isAttribute was.
            reflector = super.lookupPropertyReflector(alternativePropertyNames[i], false);
          }
        }
      }
    }
    // loadBeanProperties registers every property in the root name's namespace, so this matches a
    // local name given in another namespace. Only the original local name is tried here, not the
    // alternatives.
    if (reflector == null) {
      // Fall back to the local name in the root element's namespace.
      reflector = super.lookupPropertyReflector(ExpandedName.makeName(getRootName().getNamespaceURI(), propertyName.getLocalName()), false);
    }
    
    return reflector;
  }
  
  @Override
  public void setRootClass(Class theClass) throws ConversionException {
    
    // Properties take the root name's namespace, so nothing loads without a root name; setRootName
    // loads them once the class is known. The same class is not reloaded.
    if (theClass == null || theClass == getRootClass()) {
      return;
    }
    
    super.setRootClass(theClass);
    
    if (getRootName() == null) {
      return;
    }
    
    loadBeanProperties(theClass);
  }
  
  @Override
  public void setRootName(ExpandedName elementName) throws ConversionException {
    // Property names carry the root namespace, so they are rebuilt whenever the root name changes.
    super.setRootName(elementName);
    if (getRootClass() != null) {
      loadBeanProperties(getRootClass());
    }
  }
  
  private void loadBeanProperties(Class theClass) throws ConversionException{
    //remove earlier properties to allow readding again
    clearPropertyReflectorMaps();
    
    if (theClass == null) {
      return;
    }
    
    // getMethods returns the public methods, including inherited ones.
    Method[] methods = theClass.getMethods();
    
    Map getters = new HashMap();
    Map setters = new HashMap();
    for (int i=0; i < methods.length; i++) {
      boolean isPublicMethod = Modifier.isPublic(methods[i].getModifiers());
      // A public method declared on a non-public class can throw IllegalAccessException when
      // invoked reflectively from another package.
      boolean isPublicClass = Modifier.isPublic(methods[i].getDeclaringClass().getModifiers());
      //only public methods on public classes work
      if (!(isPublicMethod && isPublicClass)) {
        continue;
      }
      
      if (isGetterMethod(methods[i])) {
        // Keys keep the case left after the prefix. "getRowId" and "isRowId" both give "RowId",
        // and one replaces the other in getMethods order, which is unspecified.
        getters.put(propertyNameOf(methods[i]), methods[i]);
      }
      else if (isSetterMethod(methods[i])) {
        setters.put(propertyNameOf(methods[i]), methods[i]);
      }
    }
    
    // HashMap iteration registers properties in no particular order.
    Iterator setIt = setters.keySet().iterator();
    while (setIt.hasNext()) {
      String propertyName = (String) setIt.next();
      Method setter = (Method) setters.get(propertyName);
      Class propertyClass = null;
      //setters take one parameter, its type is the property class
      if (setter.getParameterTypes().length > 0) {
        propertyClass = setter.getParameterTypes()[0];
      }
      Method getter = (Method) getters.get(propertyName);
      
      if (getter != null) {
        super.addProperty(ExpandedName.makeName(getRootName().getNamespaceURI(), propertyName),
            getter.getName(), null, setter.getName(), propertyClass);
        // Removing the paired getter leaves only read-only properties for the loop below.
        getters.remove(propertyName);
      }
      else {//set only
        super.addProperty(ExpandedName.makeName(getRootName().getNamespaceURI(), propertyName),
            null, null, setter.getName(), propertyClass);
      }
    }
    
    //remaining are getters only, add them to allow read access
    Iterator getIt = getters.keySet().iterator();
    while (getIt.hasNext()) {
      String propertyName = (String) getIt.next();
      Method getter = (Method) getters.get(propertyName);
      // Read-only properties are registered without a property class.
      super.addProperty(ExpandedName.makeName(getRootName().getNamespaceURI(), propertyName),
          getter.getName(), null, null, null);
    }
    
    // Load the fields as properties
    Field[] fields = theClass.getFields();
    for (int i = 0; i < fields.length; i++) {
      int mod = fields[i].getModifiers();
      // getFields returns public fields, including inherited ones. The field name is used
      // unchanged, e.g. "rowId", unlike the method-derived "RowId".
      if (!Modifier.isFinal(mod) && !Modifier.isStatic(mod)) {
        super.addFieldProperty(ExpandedName.makeName(getRootName().getNamespaceURI(), fields[i].getName()), fields[i].getName());
      }
    }
  }
  
  private static boolean isGetterMethod(Method method) {
    boolean result = false;
    
    // Any zero-argument method named "get..." (except getClass) or "is..." qualifies, plus
    // "iterator"; the return type is not checked. "iterator" keeps its full name as the property
    // name.
    if (method.getParameterTypes().length == 0) {
      String name = method.getName();
      if (name.startsWith(GET_PREFIX)) {
        if (!name.equals("getClass")) {
          result = true;
        }
      } else if (name.startsWith(IS_PREFIX)) {
        result = true;
      }
      // Handle all collections by using iterator
      else if (name.equals("iterator")) {
        result = true;
      }
    }
        
    return result;
  }
  
  private static boolean isSetterMethod(Method method) {
    boolean result = false;
    
    // Any "set..." method with exactly one parameter qualifies, whatever it returns.
    if (method.getName().startsWith(SET_PREFIX)) {
      if (method.getParameterTypes().length == 1) {
        result = true;
      }
    }
    
    return result;
  }
  
  private static String propertyNameOf(Method method) {
    String result = method.getName();
    
    if (result.startsWith(GET_PREFIX)) {
      result = result.substring(GET_PREFIX.length());
    } else if (result.startsWith(IS_PREFIX)) {
      result = result.substring(IS_PREFIX.length());
    } else if (result.startsWith(SET_PREFIX)) {
      result = result.substring(SET_PREFIX.length());
    } else if (result.startsWith(SET_IS_PREFIX)) {
      result = result.substring(SET_IS_PREFIX.length());
    }
    
    return result;
  }
  
  private static String decapitalize(String toProcess) {
    String result = toProcess;
    
    if (result.length() > 1) {
      result = result.substring(0, 1).toLowerCase() + result.substring(1);
    } else {
      result = result.toLowerCase();
    }
    
    return result;
  }
  
}
