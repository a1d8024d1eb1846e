/*
 * Builds W3C XML Schema models from a set of Java classes, one schema per target namespace, where
 * each namespace is derived from a class's package and name wrapped in a configurable prefix and
 * suffix. createSchemas walks the input classes, and registerClass turns each one into a named
 * type plus a top-level element through createClassType. createClassType recurses over the
 * properties a reflector reports and creates schemas for child classes from other packages on
 * demand. Reflectors come first from the caller's provider, then from per-namespace registries,
 * and are otherwise created and registered on the spot. Character, list, collection, map and array
 * types are cached on the maker, and problems go to the registered error handlers.
 */
package com.tibco.xml.conversion.javaschema;

import com.tibco.sax.PrefixMap;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.conversion.ConversionErrorHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.XmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.ArrayReflector;
import com.tibco.xml.conversion.helpers.ConversionUtilities;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.ArrayPropertyChecker;
import com.tibco.xml.conversion.helpers.UtilCollectionReflector;
import com.tibco.xml.conversion.helpers.UtilListReflector;
import com.tibco.xml.conversion.helpers.UtilMapReflector;
import com.tibco.xml.conversion.helpers.XmlCursor4Java;
import com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.util.XSDWriter;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Instances are made only by the static createSchemas, which sets the namespace options before
 * calling the instance createSchemas; the caches below last for that one maker's run.
 */
public class JavaMultiSchemaMaker {

  /**
   * Keyed by target namespace URI; createElement2 looks schemas up here, so a schema must be in
   * this map before any element is created in its namespace.
   */
  private HashMap/*<String(namespace),MutableSchema*/ schemasByNamespace = null;
  private Class[] classes = null;
  private XmlReflectorProvider reflectorProvider = null;
  private SchemaModelProvider modelProvider = null;
  
  private ArrayList/*<ConversionErrorHandler*/ errorHandlers = null;
  
  /**
   * Keyed by the array Class itself, so int[] and int[][] get separate entries.
   */
  private HashMap/*<Class,SmType*/ arrayTypes = null;
  /**
   * Each of these four types is built once per maker on first request and then returned for every
   * later request.
   */
  private SmType charType = null;
  private SmType listType = null;
  private SmType collectionType = null;
  private SmType mapType = null;
  
  // Configurable Options
  private String namespacePrepend = DEFAULT_NAMESPACE_PREPEND;
  private String namespaceAppend = DEFAULT_NAMESPACE_APPEND;
  public static final String DEFAULT_NAMESPACE_PREPEND = "http://";
  public static final String DEFAULT_NAMESPACE_APPEND = "";
  
  /**
   * getRegistry appends a namespace to this prefix to form each registry key.
   */
  private static final String registryPrefix = JavaMultiSchemaMaker.class.getName()+JavaMultiSchemaMaker.class.hashCode();
  private static final String TYPE_SUFFIX = "Type";
  
  /**
   * Severity codes passed to report to pick which handler callback is invoked.
   */
  private static final int SEVERITY_WARNING = 0;
  private static final int SEVERITY_ERROR = 1;
  private static final int SEVERITY_FATAL = 2;
  
  /**
   * Create XML Schemas from a collection of Java classes
   * using default namespace prepend and append settings.
   * @param classes the Java classes to convert
   * @param provider used to lookup XmlReflector instances
   * @param handler used to report errors
   * @return the XML Schemas created, one per target namespace
   */
  public static SmSchema[] createSchemas(Class[] classes, XmlReflectorProvider provider,
      ConversionErrorHandler handler
  )
  throws ConversionException
  {
    return createSchemas(classes, provider, handler, DEFAULT_NAMESPACE_PREPEND, DEFAULT_NAMESPACE_APPEND);
  }
  
  /**
   * Create XML Schemas from a collection of Java classes using
   * the specified namespace prepend and append settings.
   * @param classes to convert
   * @param provider used to lookup XmlReflector instances
   * @param handler used to report errors
   * @param namespacePrepend
   * @param namespaceAppend
   * @return the XML Schemas created, one per target namespace
   */
  public static SmSchema[] createSchemas(Class[] classes, XmlReflectorProvider provider,
      ConversionErrorHandler handler, String namespacePrepend, String namespaceAppend
  )
  throws ConversionException
  {
    // Every target namespace is derived from the prepend and append, so both must be set before
    // createSchemas runs.
    JavaMultiSchemaMaker maker = new JavaMultiSchemaMaker(classes, provider, handler);
    maker.setNamespacePrepend(namespacePrepend);
    maker.setNamespaceAppend(namespaceAppend);
    return maker.createSchemas();
  }
  
  public static SmType getSimpleType(String localName, Class javaClass)
  {
    return ConversionUtilities.getSimpleType(localName, null, javaClass);
  }
   
  /**
   * @param namespacePrepend prefix of Schema targetNamespace value
   * @param javaClass a Java class
   * @param namespaceAppend suffix of Schema targetNamespace value
   * @return the default namespace Schema targetNamespace value for a Java class
   */
  public static String createTargetNamespace(
      String namespacePrepend, Class javaClass, String namespaceAppend
  )
  {
    // The result is the prepend, then the package name and a dot, then the class name after
    // StripQualifiers.strip, then the append; a null prepend or append is skipped, and a class
    // with no Package adds no package part.
    StringBuffer sb = new StringBuffer();
    
    if (namespacePrepend != null) {
      sb.append(namespacePrepend);
    }
    if (javaClass.getPackage() != null) {
      sb.append(javaClass.getPackage().getName()).append(".");
    }
    sb.append(StripQualifiers.strip(javaClass.getName()));
    
    if (namespaceAppend != null) {
      sb.append(namespaceAppend);
    }
    return sb.toString();
  }
  /**
   * Takes the text after the last dot plus the Type suffix: com.foo.Bar gives BarType, a nested
   * com.foo.Outer$Inner gives Outer$InnerType, and a default-package Bar (lastIndexOf is -1, so
   * substring(0)) gives BarType; the namespace is the class's own target namespace.
   */
  protected ExpandedName makeTypeName(Class clazz) {
    String name = clazz.getName();
    int index = name.lastIndexOf('.');
    name = name.substring(index+1) + TYPE_SUFFIX;
    return ExpandedName.makeName(createTargetNamespace(getNamespacePrepend(), clazz, getNamespaceAppend()), name);
  }
  
  private JavaMultiSchemaMaker(Class[] classes, XmlReflectorProvider provider,
      ConversionErrorHandler handler
  ) {
    // Provider and handler are stored only when classes is non-null; a null handler is dropped by
    // addErrorHandler.
    if (classes != null) {
      setClasses(classes);
      setReflectorProvider(provider);
      addErrorHandler(handler);
    }
  }
  
  protected SmSchema[] createSchemas()
  throws ConversionException
  {
    // Register Classes and create child elements
    Class[] classes = getClasses();
    HashMap map = getSchemaMap();
    for (int i=0; i<classes.length; i++) {
      String namespace = createTargetNamespace(getNamespacePrepend(), classes[i], getNamespaceAppend());
      // A schema is created only when none exists yet for its target namespace. Every class is
      // registered, so classes already reached as properties of earlier classes still get their
      // top-level root element.
      if ((MutableSchema)map.get(namespace) == null) {
        MutableSchema schema = createSchema(namespace);
        map.put(schema.getNamespaceURI(),schema);
      }
      // registerClass builds the type and root element, and may add more schemas to the map for
      // property classes from other packages, so the result array is sized only after the loop.
      registerClass(classes[i]);
    }
    
    // Schemas come out in HashMap key order, not in the order of the input classes.
    SmSchema[] schemas = new SmSchema[map.size()];
    int count = 0;
    Iterator it = map.keySet().iterator();
    while (it.hasNext()) {
      schemas[count++] = (SmSchema)map.get(it.next());
    }
    return schemas;
  }
  
  /**
   * Returns the type for clazz, creating it in its namespace's schema when that schema has no type
   * of the same local name yet; a null clazz returns null. A null rootElementName is replaced by
   * the reflector's root name, and useDefaultReflectorRootName keeps the root name in the
   * reflector lookup even for simple classes.
   */
  private SmType createClassType(Class clazz,
      ExpandedName rootElementName, boolean useDefaultReflectorRootName, String namespace
  )
  throws ConversionException
  {
    SmType complexType = null;
    if (clazz != null) {
  
      // find or create the schema the type belongs to
      MutableSchema schema = getOrCreateSchema(clazz, namespace);
  
      // simple types are looked up without a root element name
      XmlReflector reflector;
      // Only registerClass passes true; recursive calls for property and array item classes pass
      // false.
      if (useDefaultReflectorRootName || !XmlCursor4Java.isSimpleType(clazz)) {
        reflector = findReflector(rootElementName, null, null, clazz);
      } else {
        reflector = findReflector(null, null, null, clazz);
      }
      // getArrayType passes a null root name for component classes, so their element name then
      // comes from the reflector.
      if (rootElementName == null) {
        rootElementName = reflector.getRootName();
      }
      ExpandedName typeName = makeTypeName(clazz);
      String elementName = rootElementName.getLocalName();
      String elementNamespace = rootElementName.getNamespaceURI();
  
      // determine the type, below create it if it does not exist yet
      complexType = SmSupport.getType(schema, typeName.getLocalName());
      // A type already in the schema under this local name is returned as is; this also ends
      // recursion for a class that refers to itself, since its type is added before its properties
      // are walked.
      if (complexType == null) {
          // Special types are tried in order: built-in converter (with char and Character mapped
          // to the shared character type), list, array, collection, map; because the list check
          // runs first, a class accepted by both the list and collection checks gets the list
          // type.
          if (reflector instanceof XsdBuiltInTypeConverter) {
            if (clazz == char.class || clazz == Character.class) {
              complexType = getCharacterType(schema);
            } else {
              complexType = ((XsdBuiltInTypeConverter)reflector).getDefaultType();
            }
          } else if (UtilListReflector.isSupported(clazz)) {
            complexType = getListType(schema);
          } else if (ArrayReflector.isArrayClass(clazz)) {
            complexType = getArrayType(schema, ExpandedName.makeName(rootElementName.getNamespaceURI(),elementName),clazz);
          } else if (UtilCollectionReflector.isSupported(clazz)) {
            complexType = getCollectionType(schema);
          } else if (UtilMapReflector.isSupported(clazz)) {
            complexType = getMapType(schema);
          }
          // Otherwise, fall back to complex type
        if (complexType == null) {
          // A missing or inaccessible no-argument constructor only triggers a warning; the complex
          // type is still built.
          try {
            clazz.getConstructor(new Class[]{});
          } catch (NoSuchMethodException ex) {
            warn(new ConversionException("Class "+clazz.getName()+" lacks a default constructor.",null,1,clazz.getName(),null));
          } catch (SecurityException ex) {
            warn(new ConversionException("Class "+clazz.getName()+" lacks access to default constructor.",null,1,clazz.getName(),null));
          }

          MutableType complexMutableType = schema.getComponentFactory().createType();
          complexMutableType.setExpandedName(typeName);
          complexMutableType.setSchema(schema);
          complexMutableType.setComplex();
          complexMutableType.setAllowedDerivation(3);
          complexMutableType.setAllowedSubstitution(3);
          complexMutableType.setMixedContent(false);
          complexMutableType.setIsOnAttributesOnly(false);
          complexMutableType.setAbstract(false);
          complexMutableType.setNative(false);

          // Adding the type before walking its properties lets a recursive createClassType call
          // for the same class find it by name and stop instead of looping.
          schema.addSchemaComponent(complexMutableType);

          // The root element goes into the namespace of rootElementName, which must already have a
          // schema in the map.
          SmElement element = createElement2(elementNamespace, elementName, complexMutableType);

          // If this class has children they reference themselves in their root name
          ExpandedName[] childPropNames = reflector.getPropertyNames(null);
          if (childPropNames != null) {
            // Sorting fixes the order of child elements in the sequence regardless of the order
            // the reflector returns them in.
            Arrays.sort(childPropNames);
            MutableModelGroup seqGroup = schema.getComponentFactory().createModelGroup();
            seqGroup.setCompositor(0);
            seqGroup.setSchema(schema);

            for (int i=0; i<childPropNames.length; i++) {
              ExpandedName propName = childPropNames[i];
              // make all children use the same namespace as the parent type
              if (propName.getNamespaceURI() != typeName.getNamespaceURI()) {
                propName = ExpandedName.makeName(typeName.getNamespaceURI(), propName.getLocalName());
              }
              Class childClass = reflector.getPropertyClass(null, propName, 0); // 0 is used for propertyIndex
              if (childClass != null) {
                XmlReflector childReflector = findReflector(null, null, null,childClass);
                // Example: a property whose reflector is a built-in converter stays in the
                // parent's namespace, while one of class c.d.Item gets the namespace built from
                // c.d and Item, so its type is made in that schema.
                String tns = namespace; // built-in and list types keep their parent's target namespace
                if (!(childReflector instanceof XsdBuiltInTypeConverter) &&
                    !(childReflector instanceof UtilListReflector)
                ) {
                  tns = createTargetNamespace(getNamespacePrepend(), childClass, getNamespaceAppend());
                }
                // Recursion with false, so simple child classes are looked up without a root name.
                SmType childType = createClassType(childClass, propName, false,tns);
                // Each property becomes one particle in the sequence, wrapping an element named
                // after the property in the parent type's namespace.
                MutableParticle particle = schema.getComponentFactory().createParticle();
                int minOccurrence = 0;
                int maxOccurrence = 1;
                // The && binds tighter than ||. An ArrayReflector parent, or an ArrayPropertyChecker
                // parent marking this property as an array, gives 0..unbounded and overrides the
                // child's own occurrence limits. Otherwise the default is 0..1.
                if (reflector instanceof ArrayReflector ||
                    reflector instanceof ArrayPropertyChecker &&
                    ((ArrayPropertyChecker)reflector).isArrayProperty(propName)
                ) {
                  minOccurrence = 0;
                  maxOccurrence = Integer.MAX_VALUE;
                } else if (childReflector instanceof OccurrencesXmlReflector) {
                  OccurrencesXmlReflector occRef = (OccurrencesXmlReflector)childReflector;
                  minOccurrence = occRef.getMinOccurrence(propName);
                  maxOccurrence = occRef.getMaxOccurrence(propName);
                }
                particle.setMaxOccurrence(maxOccurrence);
                particle.setMinOccurrence(minOccurrence);
                // An element with a simple type is returned but not added as a top-level schema
                // component by createElement2.
                SmElement childElement = createElement2(propName.getNamespaceURI(), propName.getLocalName(), childType);
                particle.setTerm(childElement);
                seqGroup.addParticle(particle);
              } else {
                if (childClass == null) {
                  // A property whose class cannot be resolved is reported as a warning and left
                  // out of the sequence.
                  warn(new ConversionException("Property " + propName + " is of an unknown class type.",null,2,clazz.getName(),propName.getExpandedForm()));
                }
              }
            }
            complexMutableType.setContentModel(seqGroup);
          }
          complexType = complexMutableType;
        } // if (complexType == null) {
      } // if (complexType == null) {
    } // if (clazz != null) {
    return complexType;
  }
  
  /**
   * Created once and added to the schema given on the first call; later calls return the same
   * instance whatever schema they pass, and the collection and map getters below work the same
   * way.
   */
  private SmType getCharacterType(MutableSchema schema) {
    if (charType == null) {
      charType = ConversionUtilities.createCharacterType(schema);
      schema.addSchemaComponent(charType);
    }
    return charType;
  }
  
  private SmType getListType(MutableSchema schema) {
    if (listType == null) {
      listType = ConversionUtilities.createListType(schema);
      schema.addSchemaComponent(listType);
      // Also creates a List_item element in the first caller's namespace; createElement2 adds it
      // as a top-level component only if the list type is not simple.
      createElement2(schema.getNamespaceURI(), "List_item", listType);
    }
    return listType;
  }
  
  /**
   * Returns null for a null or non-array class. Otherwise the component class is found by
   * unwrapping every dimension, so int[][] gives component int and 2 dimensions, and one array
   * type is cached per array Class.
   */
  private SmType getArrayType(MutableSchema schema, ExpandedName arrayTypeName, Class clazz) throws ConversionException
  {
    SmType arrayType = null;
    
    // If the type can not be determined
    if (clazz == null || !clazz.isArray()) {
      return null;
    }
    
    if (!getArrayTypes().containsKey(clazz)) {

      int arrayDimensions = 1;
      Class componentClass = clazz.getComponentType();
      while (componentClass.isArray()) {
        componentClass = componentClass.getComponentType();
        arrayDimensions++;
      }
      // Building the item type can recurse into properties that reference this same array class,
      // so the cache is checked again before creating a second type.
      SmType itemType = createClassType(componentClass,null,false,schema.getNamespaceURI());
      // array could have already been created as a byproduct of something else being created
      if (getArrayTypes().containsKey(clazz)) {
        return (SmType)getArrayTypes().get(clazz);
      }      
      XmlReflector reflector = findReflector(null, null, null, clazz);
      // Item element names use the component class name after its last dot plus _item:
      // java.lang.String gives String_item, while int has no dot (index -1) and gives int_item.
      String itemNameSuffix = componentClass.getName();
      int index = itemNameSuffix.lastIndexOf('.');
      if (index > 0) {
        itemNameSuffix = itemNameSuffix.substring(index+1);
      }
      SmElement itemElement = createElement2(schema.getNamespaceURI(), itemNameSuffix+"_item", itemType);
      // The array type takes arrayTypeName, which createClassType builds from the element's
      // namespace and local name rather than from a Type-suffixed class name.
      arrayType = ConversionUtilities.createArrayType(schema, arrayTypeName, itemElement, arrayDimensions);
      schema.addSchemaComponent(arrayType);
      getArrayTypes().put(clazz,arrayType);
    } else {
      arrayType = (SmType)getArrayTypes().get(clazz);
    }
    return arrayType;
  }
  private SmType getCollectionType(MutableSchema schema) {
    if (collectionType == null) {
      collectionType = ConversionUtilities.createCollectionType(schema);
      schema.addSchemaComponent(collectionType);
    }
    return collectionType;  
  }
  private SmType getMapType(MutableSchema schema) {
    if (mapType == null) {
      mapType = ConversionUtilities.createMapType(schema);
      schema.addSchemaComponent(mapType);
    }
    return mapType;
  }

  /**
   * Returns the existing element of that local name in the schema mapped to namespaceURI, or a new
   * one; new elements are added as top-level components only when their type is not simple, so
   * simple-typed elements exist only as particle terms.
   */
  private SmElement createElement2(String namespaceURI, String name, SmType type) {
    MutableSchema schema = (MutableSchema)getSchemaMap().get(namespaceURI);
    SmElement element = SmSupport.getElement(schema, name);
    if (element == null) {
        MutableElement mutableElement = schema.getComponentFactory().createElement();
        mutableElement.setExpandedName(ExpandedName.makeName(namespaceURI,name));
        mutableElement.setSchema(schema);
        mutableElement.setType(type);
        mutableElement.setAllowedSubstitution(7);
        mutableElement.setAllowedDerivation(3);
        mutableElement.setNillable(false);
        mutableElement.setAbstract(false);
        element = mutableElement;
        if (!SmSupport.isSimpleType(type)) {
          schema.addSchemaComponent(element);        
        }
    }
    return element;
  }
  
  /**
   * Lookup order is the caller's provider, then the registry for the name's namespace (or the
   * null-namespace registry when name is null), then a new OccurrencesXmlReflector registered
   * under its root name's namespace so later registry lookups can find it.
   */
  private XmlReflector findReflector(ExpandedName name, ExprFocus eFocus, ExprContext eContext, Class clazz) {
    XmlReflector reflector = null;
    
    // Attempt lookup in reflector provider first
    if (getReflectorProvider() != null) {
      reflector = getReflectorProvider().
        getReflector(name, eFocus, eContext, clazz);
    }
    
    // Next look in the registry for the target namespace
    if (reflector == null) {
      if (name == null) {
        reflector = getRegistry((String)null).
          getReflector(name,eFocus,eContext,clazz);
      } else {
        reflector = getRegistry(name.getNamespaceURI()).
          getReflector(name, eFocus, eContext, clazz);
      }
    }
    
    // Finally create our own, register it and use it.
    if (reflector == null) {
      try {
        if (name == null) {
          // without a root name, the reflector gets the class's default target namespace
          String tns = createTargetNamespace(getNamespacePrepend(),clazz,getNamespaceAppend());
          reflector = new OccurrencesXmlReflector(clazz,tns);
        } else {
          reflector = new OccurrencesXmlReflector(name, clazz);
        }
        getRegistry(reflector.getRootName().getNamespaceURI()).addReflector(reflector);
      } catch (ConversionException ex) {
        // A ConversionException from the reflector constructor is rethrown unchecked, carrying
        // only its message.
        throw new RuntimeException(ex.getMessage());
      }
    }
    return reflector;
  }
  
  // Attempt to map the Class into a registry with the correct namespace
  // and store the complete element tree into that namespace.
  private void registerClass(Class clazz) throws ConversionException {
    // The root name comes from IntrospectiveXmlReflector.makeName, and passing true keeps it in
    // the reflector lookup even for simple classes, so each input class gets a top-level element.
    String tns = createTargetNamespace(getNamespacePrepend(),clazz,getNamespaceAppend());
    ExpandedName introspectiveName = IntrospectiveXmlReflector.makeName(tns, clazz);
    SmType type = createClassType(clazz,introspectiveName,true,tns);
    createElement2(introspectiveName.getNamespaceURI(), introspectiveName.getLocalName(), type);
  }
  
  private HashMap getSchemaMap() {
    if (schemasByNamespace == null) {
      schemasByNamespace = new HashMap();
    }
    return schemasByNamespace;
  }
  
  /**
   * Classes handled by a built-in converter or list reflector use the schema already mapped to the
   * caller's namespace; any other class gets the schema of its own target namespace, created and
   * mapped on first use, which is how property classes from other packages add schemas.
   */
  private MutableSchema getOrCreateSchema(Class clazz, String namespace)
  throws ConversionException
  {
    MutableSchema schema;
    HashMap map = getSchemaMap();
    XmlReflector reflector = findReflector(null, null, null, clazz);
    if ((reflector instanceof XsdBuiltInTypeConverter) || (reflector instanceof UtilListReflector)) {
      schema = (MutableSchema)map.get(namespace);
    } else {
      namespace = createTargetNamespace(getNamespacePrepend(),clazz,getNamespaceAppend());
      schema = (MutableSchema)map.get(namespace);
      if (schema == null) {
        schema = createSchema(namespace);
        map.put(schema.getNamespaceURI(),schema);
      }
    }
    return schema;
  }
  /**
   * Only flavor and namespace are set; callers put the schema into the map themselves.
   */
  private DefaultSchema createSchema(String namespace) {
    DefaultSchema schema = new DefaultSchema();
    schema.setFlavor(XSDL.FLAVOR);
    schema.setNamespace(namespace);
    return schema;
  }
  
  private Class[] getClasses() {
    return classes;
  }
  private void setClasses(Class[] value) {
    classes = value;
  }
  private XmlReflectorProvider getReflectorProvider() {
    return reflectorProvider;
  }
  private void setReflectorProvider(XmlReflectorProvider value) {
    reflectorProvider = value;
  }
  /**
   * The key is registryPrefix plus the namespace; a null namespace is concatenated as the text
   * null.
   */
  private XmlReflectorRegistry getRegistry(String namespace) {
    return DefaultXmlReflectorRegistry.getRegistry(registryPrefix + namespace);
  }

  
  // Configurable Settings
  private String getNamespacePrepend() {
    return namespacePrepend;
  }
  private String getNamespaceAppend() {
    return namespaceAppend;
  }
  /**
   * @param namespaceAppend suffix of Schema targetNamespace value
   */
  public void setNamespaceAppend(String namespaceAppend) {
    // Null is stored as an empty suffix, and the prepend setter below treats null the same way.
    this.namespaceAppend = namespaceAppend==null?"":namespaceAppend;
  }
  /**
   * @param namespacePrepend prefix of Schema targetNamespace value
   */
  public void setNamespacePrepend(String namespacePrepend) {
    this.namespacePrepend = namespacePrepend==null?"":namespacePrepend;
  }


  /*
   * Error Handling:
   * Problems are passed to all registered error handlers. Without
   * any handler, errors and fatal errors are thrown and warnings
   * are ignored.
   */
  
  private void warn(Exception ex) throws ConversionException   { report(ex,SEVERITY_WARNING); } 
  private void error2(Exception ex) throws ConversionException { report(ex,SEVERITY_ERROR); }
  private void fatalError2(Exception ex) throws ConversionException { report(ex,SEVERITY_FATAL); }
  /**
   * Input that is not a ConversionException is wrapped with a null message. Every registered
   * handler gets the callback matching the severity, in registration order, and any handler can
   * end the run by throwing.
   */
  private void report(Exception ex, int severity) throws ConversionException {
    ConversionException ce = null;
    if (ex instanceof ConversionException) {
      ce = (ConversionException)ex;
    } else {
      ce = new ConversionException(null,ex);
    }
    Iterator it = getErrorHandlers().iterator();
    if (it.hasNext()) {
      ConversionErrorHandler handler;
      while (it.hasNext()) {
        handler = (ConversionErrorHandler) it.next();
        switch (severity) {
          case SEVERITY_WARNING: handler.warning(ce);
            break;
          case SEVERITY_ERROR: handler.error(ce);
            break;
          case SEVERITY_FATAL: handler.fatalError(ce);
            break;
        }
      }
    } else {
      if (severity != SEVERITY_WARNING) throw ce;
    }
  }
  
  /**
   * @return List<ConversionErrorHandler>
   */
  private ArrayList getErrorHandlers() {
    if (errorHandlers == null) {
      errorHandlers = new ArrayList();
    }
    return errorHandlers;
  }
  private void addErrorHandler(ConversionErrorHandler handler) {
    if (handler != null) {
      getErrorHandlers().add(handler);
    }
  }
  private HashMap getArrayTypes() {
    if (arrayTypes == null) {
      arrayTypes = new HashMap();
    }
    return arrayTypes;
  }
  
  /**
   * Prints each problem to standard output and never throws, so a run using it reports warnings
   * and errors but continues.
   */
  private static class ConsoleErrorHandler implements ConversionErrorHandler {
    public void warning(ConversionException se) throws ConversionException {
      System.out.println("MyErrorHandler.warning: "+se.toString());
    }
    public void error(ConversionException se) throws ConversionException {
      System.out.println("MyErrorHandler.error: "+se.toString());
    }
    public void fatalError(ConversionException se) throws ConversionException {
      System.out.println("MyErrorHandler.fatalError: "+se.toString());
    }
  }

  public static void main(String[] args) {
    run(args,true);
  }
  /**
   * Loads each argument as a fully qualified class name and exits on the first one not found, then
   * builds the schemas with a null provider and the console handler, and prints each schema as XSD
   * text.
   */
  private static void run(String[] args, boolean print) {
    XmlReflectorProvider provider = null;
    Class[] classes = new Class[args.length];
    for (int i=0; i<args.length; i++) {
      try {
        classes[i] = Class.forName(args[i]);
      } catch (ClassNotFoundException ex) {
        System.out.println(ex.toString());
        System.exit(0);
      }
    }
    
    SmSchema[] s = null;
    try {
      s = JavaMultiSchemaMaker.createSchemas(classes,provider,new ConsoleErrorHandler());
    } catch (ConversionException ex) {
      System.out.println(ex.getMessage());
      System.exit(0);
    }
    for (int i=0; i<s.length; i++) {
      // The namespaces of all other schemas are handed to the writer as an iterator alongside this
      // schema.
      ArrayList otherNamespaces = new ArrayList();
      for (int k=0; k<s.length; k++) {
        if (i != k ) {
          otherNamespaces.add(s[k].getNamespace());
        }
      }
      XSDWriter writer = new XSDWriter();
      PrefixMap prefixMap = new PrefixMap();
      // The empty prefix binds the XML Schema namespace and tns binds this schema's own target
      // namespace in the written output.
      prefixMap.add("", "http://www.w3.org/2001/XMLSchema");
      prefixMap.add("tns", s[i].getNamespaceURI());
      writer.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext",prefixMap);
      StringWriter sw = new StringWriter();
      try {
        writer.write(s[i],sw,otherNamespaces.listIterator());
      } catch (IOException ex1) {
      }
      System.out.println(sw.toString());
      // The separator goes between schemas, not after the last one.
      if (i<s.length-1) {
        System.out.println("----------------------------------------------------------------------");
      }
    }
  }
  
}
