package com.tibco.xml.conversion.javaschema;

import com.tibco.sax.PrefixMap;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.conversion.ConversionErrorHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.XmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.ArrayReflector;
import com.tibco.xml.conversion.helpers.ConversionUtilities;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.ReflectsArrays;
import com.tibco.xml.conversion.helpers.UtilCollectionReflector;
import com.tibco.xml.conversion.helpers.UtilListReflector;
import com.tibco.xml.conversion.helpers.UtilMapReflector;
import com.tibco.xml.conversion.helpers.XmlCursor4Java;
import com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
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
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.tns.parse.impl.TnsImportImpl;
import com.tibco.xml.util.XSDWriter;
import com.tibco.xml.validation.impl.SchemaErrorHandler;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class JavaSchemaMaker {
    /**
     * Schemas by package name, used in multi schema mode
     */
    private HashMap schemaCache = null;

    private DefaultSchema singleSchema = null;

    private String namespace = null;

    private boolean singleSchemaMode = true;

    private Class[] classes = null;

    private XmlReflectorProvider reflectorProvider = null;

    private SchemaModelProvider schemaModelProvider = null;

    private ArrayList errorHandlers = null;

    private HashMap arrayTypeCache = null;

    private SmType characterType = null;

    private SmType listType = null;

    private SmType collectionType = null;

    private SmType mapType = null;

    /**
     * Appending the identity hash of this Class object makes the registry keys of this maker
     * differ from plain namespace keys, and differ between separately loaded copies of the class.
     */
    private final static String registryPrefix = JavaSchemaMaker.class
                                                         .getName()
                                                         + JavaSchemaMaker.class.hashCode();

    private static final String TYPE_SUFFIX = "Type";

    private static final int SEVERITY_WARNING = 0;

    private static final int SEVERITY_ERROR = 1;

    private static final int SEVERITY_FATAL = 2;

    public static final String DEFAULT_NAMESPACE_PREPEND = "http://";

    public static final String DEFAULT_NAMESPACE_APPEND = "";

    /**
     * Create an XML Schema for a group of classes.
     * 
     * @param classes
     *            An array of classes to create a Schema for
     * @param namespace
     *            The URI for the namespace in the generated schema
     * @param reflectorProvider
     *            A XmlReflectorProvider to be used as an extra/fallback source of XmlReflectors (can
     *            be null, but probably shouldn't be)
     * @param namespaceProvider
     *            Not used (can be null)
     * @return XmlSchema A Schema containing schema for all the classes
     * @throws ConversionException -
     *             if these classes could not be created.
     * @deprecated
     */
    @Deprecated
    public static SmSchema createSchema(Class[] classes, String namespace,
            XmlReflectorProvider reflectorProvider, SchemaModelProvider namespaceProvider)
            throws ConversionException {
        // No handler is passed, so errors end generation and warnings are dropped.
        return createSchema(classes, namespace, reflectorProvider, namespaceProvider, null);
    }

    /**
     * Create an XML Schema for a group of classes.
     * 
     * @param classes
     *            An array of classes to create a Schema for
     * @param namespace
     *            The URI for the namespace in the generated schema
     * @param reflectorProvider
     *            A XmlReflectorProvider to be used as an extra/fallback source of XmlReflectors (can
     *            be null, but probably shouldn't be)
     * @param namespaceProvider
     *            Not used (can be null)
     * @param errorHandler
     *            A specialized (new) error/warning handler to handle any situations where the
     *            Exceptions thrown should just be logged, rather than ending the show.
     * @return XmlSchema A Schema containing schema for all the classes
     * @throws ConversionException -
     *             if these classes could not be created.
     * @deprecated
     */
    @Deprecated
    public static SmSchema createSchema(
            Class[] classes,
            String namespace,
            XmlReflectorProvider reflectorProvider,
            SchemaModelProvider namespaceProvider,
            ConversionErrorHandler errorHandler) throws ConversionException {

        // getSchema(null) suffices in single schema mode, where the class argument is not read;
        // the first call builds, fills and checks the schema.
        JavaSchemaMaker jsm = new JavaSchemaMaker(classes, namespace, reflectorProvider,
                errorHandler);
        jsm.setSingleSchemaMode(true);
        return jsm.getSchema((Class) null);
    }

    /**
     * Create an XML Schema for a group of classes.
     * 
     * @param classes
     *            An array of classes to create a Schema for
     * @param namespace
     *            The URI for the namespace in the generated schema
     * @param reflectorProvider
     *            A XmlReflectorProvider to be used as an extra/fallback source of XmlReflectors (can
     *            be null, but probably shouldn't be)
     * @param namespaceProvider
     *            Not used (can be null)
     * @param errorHandler
     *            A specialized (new) error/warning handler to handle any situations where the
     *            Exceptions thrown should just be logged, rather than ending the show.
     * @return XmlSchema A Schema containing schema for all the classes
     * @throws ConversionException -
     *             if these classes could not be created.
     */
    public static SmSchema createSchema(
            Class[] classes,
            String namespace,
            XmlReflectorProvider reflectorProvider,
            SmNamespaceProvider namespaceProvider,
            ConversionErrorHandler errorHandler) throws ConversionException {

        // getSchema(null) suffices in single schema mode, where the class argument is not read.
        JavaSchemaMaker jsm = new JavaSchemaMaker(classes, namespace, reflectorProvider,
                errorHandler);
        jsm.setSingleSchemaMode(true);
        return jsm.getSchema((Class) null);
    }

    /**
     * Create XML Schemas for a group of classes, one schema per java package.
     * 
     * @param classes
     *            An array of classes to create a Schema for
     * @param namespace
     *            The URI for the namespace in the generated schema
     * @param reflectorProvider
     *            A XmlReflectorProvider to be used as an extra/fallback source of XmlReflectors (can
     *            be null, but probably shouldn't be)
     * @param namespaceProvider
     *            Not used (can be null)
     * @param errorHandler
     *            A specialized (new) error/warning handler to handle any situations where the
     *            Exceptions thrown should just be logged, rather than ending the show.
     * @return XmlSchema A Schema containing schema for all the classes
     * @throws ConversionException -
     *             if these classes could not be created.
     */
    public static SmSchema[] createSchemas(Class[] classes, String namespace,
            XmlReflectorProvider reflectorProvider, SmNamespaceProvider namespaceProvider,
            ConversionErrorHandler errorHandler) throws ConversionException {

          // namespaceProvider is not passed on.
          SmSchema[] schemas =  JavaMultiSchemaMaker.createSchemas(
                                    classes,
                                    reflectorProvider,
                                    errorHandler,
                                    namespace,
                                    ""); 
          return schemas;               
    }

    /**
     * Map from Java primitive and common classes to XML schema Types.
     * 
     * @param namespace
     * @param c
     *            the class to map
     * @return simple type for that namespace and class.
     * @deprecated
     */
    @Deprecated
    public static SmType getSimpleType(String namespace, Class c) {
        return ConversionUtilities.getSimpleType(namespace, null, c);
    }

    /**
     * Create a target namespace composed of the supplied prefix, the class's package name, the
     * supplied suffix. If a generated namespace is required, this method can be used to specify
     * such.
     * 
     * @param namespacePrepend
     *            passed in prefix
     * @param classInPackage
     *            class to acquire package from
     * @param namespaceAppend
     *            passed in suffix
     * @return String the target namespace for the given class
     */
    public static String createTargetNamespace(
            String namespacePrepend,
            Class classInPackage,
            String namespaceAppend) {

        String packageName = StripQualifiers.getPackageName(classInPackage);
        String targetNamespace = namespacePrepend + packageName + namespaceAppend;

        return targetNamespace;
    }

    private JavaSchemaMaker(Class[] classes, String namespace, XmlReflectorProvider reflectorProvider,
            ConversionErrorHandler errorHandler) {
        setClasses(classes);
        setNamespace(namespace);
        setReflectorProvider(reflectorProvider);
        addErrorHandler(errorHandler);
    }

    private SmType createType2(Class clazz, ExpandedName rootName, boolean rootIsElement)
            throws ConversionException {

        SmType retType = null;
        if (clazz != null) {

            MutableSchema targetSchema = getSchema(clazz);
            ExpandedName[] propertyNames = null;
            SmType typedef = null;
            MutableType complexType = null;
            XmlReflector reflector = null;

            // Simple classes that are not the root element are looked up without a name
            if (rootIsElement || (!XmlCursor4Java.isSimpleType(clazz))) {
                reflector = getReflector2(rootName, null, null, clazz);
            } else {
                reflector = getReflector2(null, null, null, clazz);
            }
            if (rootName == null) {
                // With no name given, the name comes from the reflector; getArrayType reaches this
                // path when it builds the component type.
                rootName = reflector.getRootName();
            }
            // For a top-level class named Person this gives type PersonType and element Person;
            // for a property, the type is named after the property's class rather than the
            // property name, so same-named properties of different classes get different types.
            String typeName = (rootIsElement ? rootName
                    : getReflector2(null, null, null, clazz).getRootName()).getLocalName() + "Type";
            String elementName = rootName.getLocalName();
            String namespace = rootName.getNamespaceURI();

            if (reflector instanceof XsdBuiltInTypeConverter) {
                if (clazz == char.class || clazz == Character.class) {
                    retType = getCharacterType(targetSchema);
                } else {
                    // Probably String, could actually be any simple type
                    retType = ((XsdBuiltInTypeConverter) reflector).getDefaultType();
                }
            } else {
                // Non-builtin classes are first looked up by their generated type name, so a type
                // already in the schema is reused as is; a root class still gets its global element.
                retType = SmSupport.getType(targetSchema, typeName);
                if (retType != null && rootIsElement) {
                    createElement3(targetSchema, namespace, elementName, retType, true);
                }
            }
            if (retType == null) {
                // The order of the checks below decides the type when several reflectors accept a
                // class: list comes before array, collection and map, so a class accepted by both
                // the list and the collection check gets the list type.
                if (reflector instanceof XsdBuiltInTypeConverter) {
                    if (clazz == char.class || clazz == Character.class) {
                        retType = getCharacterType(targetSchema);
                    } else {
                        // Probably String, could actually be any simple type
                        retType = ((XsdBuiltInTypeConverter) reflector).getDefaultType();
                    }
                } else if (UtilListReflector.isSupported(clazz)) {
                    retType = getListType(targetSchema);
                } else if (ArrayReflector.isSupported(clazz)) {
                    retType = getArrayType(targetSchema, ExpandedName.makeName(rootName
                            .getNamespaceURI(), elementName), clazz);
                } else if (UtilCollectionReflector.isSupported(clazz)) {
                    retType = getCollectionType(targetSchema);
                } else if (UtilMapReflector.isSupported(clazz)) {
                    retType = getMapType(targetSchema);
                }
            }

            if (retType == null) {
                // Make sure the class has a default constructor -
                // it's required for bean specs, though not enforced, so report them as warnings
                try {
                    // Null parameter types select the no-argument constructor. A missing one is
                    // only a warning, and with no handler registered dispatchError drops warnings,
                    // so generation continues.
                    clazz.getConstructor(null);
                } catch (NoSuchMethodException nsme) {
                    reportWarning(new ConversionException("Class " + clazz.getName()
                            + " lacks a default constructor.", null,
                            1, clazz.getName(), null));
                } catch (SecurityException se) {
                    reportWarning(new ConversionException("Class " + clazz.getName()
                            + " lacks access to default constructor.", null,
                            1, clazz.getName(), null));
                }

                complexType = targetSchema.getComponentFactory().createType();
                complexType.setExpandedName(ExpandedName.makeName(namespace, typeName));
                complexType.setSchema(targetSchema);
                complexType.setComplex();
                complexType.setAllowedDerivation(3);
                complexType.setAllowedSubstitution(3);
                complexType.setMixedContent(false);
                complexType.setIsOnAttributesOnly(false);
                complexType.setAbstract(false);
                complexType.setNative(false);
                // The type is added to the schema before its properties are walked, so when the
                // same type name comes up again further down the recursion, SmSupport.getType
                // finds it and no second copy is built.
                targetSchema.addSchemaComponent(complexType);
                // Create the element returned
                createElement3(targetSchema, namespace, elementName, complexType, rootIsElement);

                propertyNames = reflector.getPropertyNames(null);
                // A null name array leaves the type with no content model. A property whose class
                // can't be resolved is reported as a warning and left out of the group.
                if (propertyNames != null) {
                    // Sorting gives an element order independent of the order the reflector
                    // returns names in; the returned array is sorted in place.
                    Arrays.sort(propertyNames);
                    MutableModelGroup allGroup = targetSchema.getComponentFactory()
                            .createModelGroup();
                    allGroup.setCompositor(0);
                    allGroup.setSchema(targetSchema);
                    for (int i = 0; i < propertyNames.length; i++) {
                        Class propertyClass = reflector.getPropertyClass(null, propertyNames[i], 0);
                        if (propertyClass != null) {
                            typedef = createType2(propertyClass, propertyNames[i], false);
                            MutableParticle parxle = targetSchema.getComponentFactory()
                                    .createParticle();
                            // By default each property becomes an optional single element, 0..1.
                            int maxOccurrences = 1;
                            int minOccurrences = 0;
                            ExpandedName name = propertyNames[i];
                            XmlReflector propertyReflector = getReflector2(null, null, null,
                                    propertyClass);

                            // && binds tighter than ||, so this reads as "the owning reflector is
                            // an ArrayReflector, or it reflects arrays and this property is an
                            // array one". The array test uses the owning class's reflector, while
                            // the occurrence bounds below come from the property class's
                            // reflector.
                            if (reflector instanceof ArrayReflector
                                    || reflector instanceof ReflectsArrays
                                    && ((ReflectsArrays) reflector).isArrayProperty(propertyNames[i])) {
                                // No idea how many items there might be:
                                minOccurrences = 0;
                                // Integer.MAX_VALUE stands for an unbounded count.
                                maxOccurrences = Integer.MAX_VALUE;
                            } else if (propertyReflector instanceof OccurrencesXmlReflector) {
                                OccurrencesXmlReflector occurrencesReflector = (OccurrencesXmlReflector) propertyReflector;
                                minOccurrences = occurrencesReflector.getMinOccurrence(propertyNames[i]);
                                maxOccurrences = occurrencesReflector.getMaxOccurrence(propertyNames[i]);
                            }

                            parxle.setMaxOccurrence(maxOccurrences);
                            parxle.setMinOccurrence(minOccurrences);
                            // Create the element for the property
                            SmElement em = createElement3(targetSchema, name.getNamespaceURI(),
                                    name.getLocalName(), typedef, false);
                            parxle.setTerm(em);
                            allGroup.addParticle(parxle);
                        } else if (propertyClass == null) {
                            // shouldn't happen
                            reportWarning(new ConversionException("Property " + propertyNames[i]
                                    + " is of an unknown class type.", null,
                                    2, clazz.getName(),
                                    propertyNames[i].getExpandedForm()));
                        }
                    }
                    complexType.setContentModel(allGroup);
                }
                retType = complexType;
            }
        }
        return retType;
    }

    /**
     * Will return the SmType for a character, creating it on first use.
     * 
     * @param targetSchema
     * @return type
     */
    private SmType getCharacterType(MutableSchema targetSchema) {
        // There should only be one, so create if necessary,
        // then always return the same.
        if (characterType == null) {
            // Created once per maker and added only to the schema passed on the first call; later
            // calls return the same instance whatever schema they pass.
            characterType = ConversionUtilities.createCharacterType(targetSchema);
            targetSchema.addSchemaComponent(characterType);
        }
        return characterType;
    }

    /**
     * Will return the SmType for a List, creating it on first use.
     * 
     * @param targetSchema
     * @return type
     */
    private SmType getListType(MutableSchema targetSchema) throws ConversionException {
        // There should only be one, so create if necessary,
        // then always return the same.
        if (listType == null) {
            // Same create-once rule as the character type; the first call also adds a global
            // List_item element of this type.
            listType = ConversionUtilities.createListType(targetSchema);
            targetSchema.addSchemaComponent(listType);
            // Create an element to be returned
            createElement3(targetSchema, targetSchema.getNamespaceURI(), "List_item", listType, true);
        }
        return listType;
    }

    /**
     * Will return the SmType for the array for the class passed in, will throw exception on array
     * creation.
     * 
     * @param targetSchema
     * @param arrayName
     *            The name of the array in the schema Will throw the ConversionException Will throw
     *            the RuntimeException
     * @param clazz
     *            the array class
     * @return arrayType The SmType for the array, null if the clazz is not an array.
     */
    private SmType getArrayType(MutableSchema targetSchema, ExpandedName arrayName, Class clazz)
            throws ConversionException {

        // Returns null when clazz is null or not an array. Results are cached per array class, so
        // each array class maps to one type within this maker.
        SmType arrayType = null;
        boolean dimensionFound = false;
        Integer dimensionCount = new Integer(1);
        // a fat walk down multi-dimensional array street
        // so we need to follow the path of this clazz and discover the doors to
        // enter to find
        // how _many_ are there fatter lanes too..
        if (clazz != null && clazz.isArray()) {
            if (!getArrayTypeCache().containsKey(clazz)) {
                // Counts dimensions by peeling component types: int[][] ends with tryClass int and
                // dimensionCount 2.
                Class tryClass = clazz.getComponentType();
                while (!dimensionFound) {
                    if (tryClass.isArray()) {
                        dimensionCount = new Integer(dimensionCount.intValue() + 1);
                        tryClass = tryClass.getComponentType();
                    } else {
                        dimensionFound = true;
                    }
                }
                // Got component type and dimensions break out of loop
                SmType componentType = createType2(tryClass, null, false);
                // Check one more time in the cache as now we are further down
                // the
                // tree
                if (getArrayTypeCache().containsKey(clazz)) {
                    // oh no, yes, we have alread created it, we've been here
                    // before
                    arrayType = (SmType) getArrayTypeCache().get(clazz);
                } else {
                    // YAY, we have a new component type and a arrayName signify its presence
                    // Get the reflector for this array again (should be now in
                    // the
                    // cache)
                    XmlReflector reflector = getReflector2(null, null, null, clazz);
                    String componentCompn = tryClass.getName();
                    String anotherElement = null;
                    // Only the text after the last dot is kept: a.b.Foo gives Foo_item, a nested
                    // a.b.Outer$Inner gives Outer$Inner_item, and int gives int_item.
                    componentCompn = componentCompn.substring(componentCompn.lastIndexOf('.') + 1);
                    anotherElement = componentCompn + "_item";
                    // Create a kind of array type
                    arrayType = ConversionUtilities.createArrayType(targetSchema, arrayName,
                            createElement3(targetSchema, targetSchema.getNamespaceURI(),
                                    anotherElement, componentType, false), dimensionCount
                                    .intValue());
                    targetSchema.addSchemaComponent(arrayType);
                    getArrayTypeCache().put(clazz, arrayType);
                }
            } else {
                arrayType = (SmType) getArrayTypeCache().get(clazz);
            }
        }
        return arrayType;
    }

    /**
     * Will return a SmType for a collection, creating it on first use.
     * 
     * @param targetSchema
     * @return type
     */
    private SmType getCollectionType(MutableSchema targetSchema) {
        // There should only be one, so create if necessary,
        // then always return the same.
        if (collectionType == null) {
            collectionType = ConversionUtilities.createCollectionType(targetSchema);
            targetSchema.addSchemaComponent(collectionType);
        }
        return collectionType;
    }

    /**
     * Will return a SmType for a map, creating it on first use.
     * 
     * @param targetSchema
     * @return type
     */
    private SmType getMapType(MutableSchema targetSchema) {
        // There should only be one, so create if necessary,
        // then always return the same.
        if (mapType == null) {
            mapType = ConversionUtilities.createMapType(targetSchema);
            targetSchema.addSchemaComponent(mapType);
        }
        return mapType;
    }

    /**
     * Will return an SmElement to the targetSchema needs type for child Element or may either
     * return the global element from cache or by name, may also return a Ref based upon namespace
     * differences.
     * 
     * @param targetSchema
     * @param childTargetNamespace
     * @param childElementName
     * @param childType
     * @param isGlobal
     * @return SmElement return the SmElement
     */
    private SmElement createElement3(
            MutableSchema targetSchema,
            String childTargetNamespace,
            String childElementName,
            SmType childType,
            boolean isGlobal) throws ConversionException {

        SmElement childElement = null;
        // Only global elements are looked up for reuse, and the lookup goes by local name alone,
        // so an existing global element of that name is returned whatever its namespace or type.
        if (isGlobal) {
            // check for this global in the cache should it by name match
            childElement = SmSupport.getElement(targetSchema, childElementName);
        }
        if (childElement == null) {
            if ((childTargetNamespace == null ? childType.getNamespace() != null
                    : childTargetNamespace.equals(childType.getNamespace()))
                    // A ref is only created in multi schema mode
                    && !isSingleSchemaMode()) {
                childElement = targetSchema.getComponentFactory()
                        .createElementRef();
                // add import here
                TnsImportImpl imp = new TnsImportImpl(null, null, NoNamespace
                        .normalizeNamespaceURI(childType.getNamespace()), SmNamespace.class);
                // The import targets the type's namespace after NoNamespace normalizes it.
                targetSchema.getSingleFragment().addImport(imp);
            } else {
                // In single schema mode a full element declaration with the given name and type is
                // always built.
                MutableElement newElement = targetSchema.getComponentFactory().createElement();
                newElement.setExpandedName(ExpandedName.makeName(childTargetNamespace,
                        childElementName));
                newElement.setSchema(targetSchema);
                newElement.setType(childType);
                newElement.setAllowedSubstitution(7);
                newElement.setAllowedDerivation(3);
                newElement.setNillable(false);
                newElement.setAbstract(false);
                childElement = newElement;
            }
            // add the element to the targetschema (fragment) unless its type is simple
            if (!(SmSupport.isSimpleType(childType))) {
                // Elements of simple type are still returned for use as particle terms but are not
                // added as schema components.
                targetSchema.addSchemaComponent(childElement);
            }
        }
        return childElement;
    }

    /**
     * Get the reflector by looking via the Registry with the class (clazz) supplied, also get it
     * via the ReflectorProvider if possible.
     * 
     * @param elementName
     * @param clazz
     * @return XmlReflector an XmlReflector for the clazz passed in
     */
    private XmlReflector getReflector2(ExpandedName elementName, ExprFocus focus,
            ExprContext context, Class clazz) {
        XmlReflector ret = null;
        // Lookup order is the caller's provider, then the registry for the element's namespace,
        // then a newly built reflector. Every call in this class passes null focus and context.
        if (getReflectorProvider() != null) {
            ret = getReflectorProvider().getReflector(elementName, focus, context, clazz);
        }
        if (ret == null) {
            if (elementName == null) {
                // With a null name the registry key is registryPrefix followed by "null", since
                // string concatenation turns null into that text.
                ret = getReflectorRegistry(null).getReflector(elementName, focus, context, clazz);
            } else {
                ret = getReflectorRegistry(elementName.getNamespaceURI()).getReflector(elementName,
                        focus, context, clazz);
            }
        }
        if (ret == null) {
            // OK, no prepared reflector, then let's create one outright
            try {
                if (elementName == null) {
                    ret = new OccurrencesXmlReflector(clazz, getNamespace());
                } else {
                    ret = new OccurrencesXmlReflector(elementName, clazz);
                }
                // Then let's add it to the registry
                getReflectorRegistry(ret.getRootName().getNamespaceURI()).addReflector(ret);
            } catch (ConversionException conex) {
                // throw it as exception
                throw new RuntimeException(conex.getMessage());
            }
        }
        return ret;
    }

    /**
     * Iterate through all the provided classes and create top level Type and Element for each (if
     * required).
     * 
     * @param namespace
     * @throws ConversionException
     */
    private void declareTypes(String namespace) throws ConversionException {
        Class[] classes = getClasses();
        // A null classes array throws NullPointerException here; an empty one yields a schema with
        // no types. Each class gets a global element, named by IntrospectiveXmlReflector.makeName
        // in the given namespace.
        for (int i = 0; i < classes.length; i++) {
            ExpandedName classNameEN = IntrospectiveXmlReflector.makeName(namespace, classes[i]);
            // internally will get the schema already
            // internal caching would allow us to know subsequently knowledge of this bit of schema
            // which leads to using type refs
            createType2(classes[i], classNameEN, true);
        }
    }

    private HashMap getSchemaCache() {
        if (schemaCache == null) {
            schemaCache = new HashMap();
        }
        return schemaCache;
    }

    /**
     * The cache ensures that we don't create the same schema twice.
     * 
     * @param clazz
     * @return schema A DefaultSchema, which then would quite likely be decorated by other
     *         decorators to get the desired effect.
     * @throws ConversionException
     */
    private MutableSchema getSchema(Class clazz) throws ConversionException {
        DefaultSchema ret = null;

        // The mode is read on every call, so changing it after the first call switches between the
        // single schema and the per-package cache.
        if (isSingleSchemaMode()) {
            if (singleSchema == null) {
                // singleSchema is stored before declareTypes runs because declareTypes reaches
                // createType2, which calls getSchema again for every class; assigning it
                // afterwards would re-enter this branch and recurse without end.
                singleSchema = newSchema(getNamespace());
                declareTypes(getNamespace());
                try {
                    // Any SmException from the check comes back as a ConversionException, so a
                    // schema that fails the check is never returned.
                    singleSchema.checkErrors(new SchemaErrorHandler(
                            ErrorThrower.INSTANCE_THROW_WARNINGS));
                } catch (SmException sme) {
                    throw new ConversionException("Generated schema is unstable:", sme);
                }
            }
            ret = singleSchema;
        } else {
            HashMap schemaCache = getSchemaCache();
            String packageName = StripQualifiers.getPackageName(clazz);
            ret = (DefaultSchema) schemaCache.get(packageName);
            if (ret == null) {
                String addNamespace = createTargetNamespace(getNamespacePrepend(), clazz,
                        getNamespaceAppend());
                // Examine java package name for namespace
                ret = newSchema(addNamespace);
                schemaCache.put(packageName, ret);
            }
        }
        return ret;
    }

    private DefaultSchema newSchema(String namespace) {
        DefaultSchema snc = new DefaultSchema();
        snc.setFlavor(XSDL.FLAVOR);
        snc.setNamespace(namespace);
        return snc;
    }

    private Class[] getClasses() {
        return classes;
    }

    private void setClasses(Class[] classes) {
        this.classes = classes;
    }

    private XmlReflectorProvider getReflectorProvider() {
        return reflectorProvider;
    }

    private void setReflectorProvider(XmlReflectorProvider reflectorProvider) {
        this.reflectorProvider = reflectorProvider;
    }

    private XmlReflectorRegistry getReflectorRegistry(String namespace) {
        return DefaultXmlReflectorRegistry.getRegistry(registryPrefix + namespace);
    }

    private String getNamespace() {
        return namespace;
    }

    private void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    // for getSchema when creating TNS
    public boolean isSingleSchemaMode() {
        return singleSchemaMode;
    }

    public void setSingleSchemaMode(boolean singleSchemaMode) {
        this.singleSchemaMode = singleSchemaMode;
    }

    // let this be the default prepend for generating namespaces when it is not as yet supplied
    private String getNamespacePrepend() {
        return DEFAULT_NAMESPACE_PREPEND;
    }

    // let this be the default's default (i.e. none) append for generating namespaces when it is not
    // as yet supplied
    private String getNamespaceAppend() {
        return DEFAULT_NAMESPACE_APPEND;
    }

    private void reportWarning(Exception warning) throws ConversionException {
        dispatchError(warning, SEVERITY_WARNING);
    }

    private void reportError(Exception error) throws ConversionException {
        dispatchError(error, SEVERITY_ERROR);
    }

    private void reportFatalError(Exception fatalError) throws ConversionException {
        dispatchError(fatalError, SEVERITY_FATAL);
    }

    /**
     * Pass the exception to the registered ConversionErrorHandlers. When none are registered,
     * errors and fatal errors are thrown and warnings are ignored.
     */
    private void dispatchError(Exception ex, int severity) throws ConversionException {
        ConversionException cause = null;

        if (ex instanceof ConversionException) {
            cause = (ConversionException) ex;
        } else {
            // Other exceptions are wrapped with a null message so handlers always receive a
            // ConversionException.
            cause = new ConversionException((String) null, ex);
        }
        // Every handler receives the exception, and only a handler can end generation here; this
        // method rethrows nothing once at least one handler is registered.
        for (Iterator it = getErrorHandlers().iterator(); it.hasNext();) {
            ConversionErrorHandler handlerWySayIt = (ConversionErrorHandler) it.next();
            switch (severity) {
            case SEVERITY_WARNING:
                handlerWySayIt.warning(cause);
                break;
            case SEVERITY_ERROR:
                handlerWySayIt.error(cause);
                break;
            case SEVERITY_FATAL:
                handlerWySayIt.fatalError(cause);
                break;
            // Unknown severities are ignored in both switches.
            default:
                break;
            }
        }
        if (getErrorHandlers().size() == 0) {
            switch (severity) {
            // warnings are ok to ignore silently, errors are needed to be sent to a handler
            case SEVERITY_ERROR:
            case SEVERITY_FATAL:
                throw cause;
            default:
                break;
            }
        }

    }

    private ArrayList getErrorHandlers() {
        if (errorHandlers == null) {
            errorHandlers = new ArrayList();
        }
        return errorHandlers;
    }

    /**
     * Add an Error/Warning handler to the list of handlers in this schema creator. This is useful
     * when you'd like to set up a method to handle exceptions thrown without muddying the code with
     * catches and stuff. e.g. my version might not throw the exception, just log it to an error
     * logger.
     * 
     * @param errorHandler
     *            a ConversionErrorHandler, ignored when null
     */
    private void addErrorHandler(ConversionErrorHandler errorHandler) {
        // With no handler added, dispatchError throws errors and fatal errors itself.
        if (errorHandler != null) {
            getErrorHandlers().add(errorHandler);
        }
    }

    private HashMap getArrayTypeCache() {
        if (arrayTypeCache == null) {
            arrayTypeCache = new HashMap();
        }
        return arrayTypeCache;
    }

    public static void main(String[] args) {
        printSchema(args, true);
    }

    private static void printSchema(String[] classNames, boolean useErrorHandler) {
        Class[] classes;
        // Declared as SchemaModelProvider, so both calls below bind to the deprecated overloads; a
        // null typed as SmNamespaceProvider would select the other one.
        SchemaModelProvider namespaceProvider = null;
        XmlReflectorProvider reflectorProvider = null;
        String namespace = "test.namespace";
        classes = new Class[classNames.length];
        ClassLoader myClassLoader = Thread.currentThread().getContextClassLoader();
        for (int i = 0; i < classNames.length; i++) {
            try {
                classes[i] = Class.forName(classNames[i], true, myClassLoader);
            } catch (ClassNotFoundException cnfe) {
                System.out.println(cnfe.toString());
                // The process exits with status 0 even when a class can't be loaded.
                System.exit(0);
            }
        }
        SmSchema schema = null;
        try {
            if (useErrorHandler) {
                schema = JavaSchemaMaker.createSchema(classes, namespace, reflectorProvider,
                        namespaceProvider, new PrintingErrorHandler());
            } else {
                schema = JavaSchemaMaker.createSchema(classes, namespace, reflectorProvider,
                        namespaceProvider);
            }
        } catch (ConversionException ce) {
            System.out.println(ce.getMessage());
            System.exit(0);
        }

        XSDWriter writer = new XSDWriter();
        PrefixMap namespaceContext = new PrefixMap();
        // The empty prefix makes XML Schema the default namespace so schema elements are written
        // unprefixed; tns is bound to the target namespace.
        namespaceContext.add("", "http://www.w3.org/2001/XMLSchema");
        namespaceContext.add("tns", namespace);
        writer.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", namespaceContext);
        StringWriter log = new StringWriter();
        try {
            writer.write(schema, log, null);
        } catch (IOException e) {
            // IGNORE will not happen
        }

        System.out.println(log.toString());
    }

    private static class PrintingErrorHandler implements ConversionErrorHandler {

        public void warning(ConversionException e) throws ConversionException {
            System.out.println("MyErrorHandler.warning: " + e.toString());

        }

        public void error(ConversionException e) throws ConversionException {
            System.out.println("MyErrorHandler.error: " + e.toString());
        }

        public void fatalError(ConversionException e) throws ConversionException {
            System.out.println("MyErrorHandler.fatalError: " + e.toString());
        }
    }
}
