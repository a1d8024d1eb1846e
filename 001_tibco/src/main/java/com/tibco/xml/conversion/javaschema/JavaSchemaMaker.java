package com.tibco.xml.conversion.javaschema;

import com.tibco.sax.PrefixMap;
import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.conversion.ConversionErrorHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.XmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.ConversionUtilities;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.XmlCursor4Java;
import com.tibco.xml.conversion.helpers.UtilMapReflector;
import com.tibco.xml.conversion.helpers.UtilListReflector;
import com.tibco.xml.conversion.helpers.UtilCollectionReflector;
import com.tibco.xml.conversion.helpers.ArrayReflector;
import com.tibco.xml.conversion.helpers.ArrayPropertyChecker;
import com.tibco.xml.conversion.xsd.XsdBuiltInTypeConverter;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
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
     * Create a schema that describes the public data members\setters\getters
     * for the given Java classes.
     *
     * @param javaClasses		the array of Java Classes.
     * @param targetNamespace	the target namespace.
     * @param reflectorProvider		the reflector to use for generating the schema. Can be null.
     * @param schemaModelProvider	not used.
     * @return the schema that describes the input java class(es).
     */
    public static SmSchema createSchema(final Class[] javaClasses, final String targetNamespace
										, XmlReflectorProvider reflectorProvider
										, SchemaModelProvider schemaModelProvider)
    									throws ConversionException {
        // Passes no error handler, so errors and fatal errors are thrown and warnings are dropped.
        return createSchema(javaClasses, targetNamespace, reflectorProvider
							, schemaModelProvider, null);
    }

    /**
     * Create a schema that describes the public data members\setters\getters
     * for the given Java classes, with all types and elements defined within.
     *
     * @param javaClasses		the array of Java Classes.
     * @param targetNamespace	the target namespace.
     * @param reflectorProvider		the reflector to use for generating the schema. Can be null.
     * @param schemaModelProvider	not used.
     * @param errorHandler		the error handler, may be null. If null, then the call will throw errors.
     * @return the schema that describes the input java class(es).
     */
    public static SmSchema createSchema(final Class[] javaClasses, final String targetNamespace
										, XmlReflectorProvider reflectorProvider
										, SchemaModelProvider schemaModelProvider
										, ConversionErrorHandler errorHandler)
    									throws ConversionException {
        JavaSchemaMaker maker = new JavaSchemaMaker(javaClasses, targetNamespace
													, reflectorProvider, errorHandler);
        // Single-schema mode puts every type and element into one schema under the given target
        // namespace.
        maker.setSingleSchemaMode(true);
        return maker.getSchema((Class) null);
    }

    /**
     * Create a schema that describes the public data members\setters\getters
     * for the given Java classes, with all types and elements defined within.
     *
     * @param javaClasses		the array of Java Classes.
     * @param targetNamespace	the target namespace.
     * @param reflectorProvider		the reflector to use for generating the schema. Can be null.
     * @param schemaModelProvider	not used.
     * @param errorHandler		the error handler, may be null. If null, then the call will throw errors.
     * @return the schema that describes the input java class(es).
     */
    public static SmSchema createSchema(final Class[] javaClasses, final String targetNamespace
										, XmlReflectorProvider reflectorProvider
										, SmNamespaceProvider schemaModelProvider
										, ConversionErrorHandler errorHandler)
    									throws ConversionException {
        JavaSchemaMaker maker = new JavaSchemaMaker(javaClasses, targetNamespace
													, reflectorProvider, errorHandler);
        maker.setSingleSchemaMode(true);
        return maker.getSchema((Class) null);
    }

    /**
     * Create one schema per Java class package.
     */
    public static SmSchema[] createSchemas(Class[] javaClasses, String targetNamespace
			  							   , XmlReflectorProvider reflectorProvider
			  							   , SmNamespaceProvider namespaceProvider
			  							   , ConversionErrorHandler errorHandler)
    									   throws ConversionException {
        JavaSchemaMaker maker = new JavaSchemaMaker(javaClasses, targetNamespace
													, reflectorProvider, errorHandler);
        maker.setSingleSchemaMode(false);

        maker.registerClasses(targetNamespace); // force generation of schemas
        HashMap map = maker.getSchemaMap();
        // The order of the schemas follows HashMap iteration and is not guaranteed.
        SmSchema[] tmp = new SmSchema[map.size()];
        int index = 0;
        for (Iterator i = map.keySet().iterator(); i.hasNext();) {
            tmp[index++] = (SmSchema) map.get(i.next());
        }
        return tmp;
    }

    public static SmType getSimpleType(final String className
									   , final Class javaClass) {
    	return ConversionUtilities.getSimpleType(className, null, javaClass);
    }

    public static String createTargetNamespace(String prepend, Class clazz, String append) {
        // The result is prepend, then the package name, then append. A null prepend or append is
        // written as "null" by StringBuffer.
        return new StringBuffer().append(prepend)
        .append(StripQualifiers.getPackageName(clazz))
        .append(append)
        .toString();
    }

    /**
     * Returns the type that describes an instance of the java class, creating it
     * in the schema if it does not exist yet.
     *
     * @param clazz Java--builds a complexType that describes the properties of the class.
     * @param overrideRootName the ExpandedName for the XML description of the object, or null
     * if the name from the reflector is to be used.
     * @param firstPass true for the top-level classes, false for property classes.
     * @return the built type.
     */
    private SmType buildType(final Class clazz, ExpandedName overrideRootName
							 , boolean firstPass)
							 throws ConversionException {
        SmType result = null;
        if (clazz != null) {
            MutableSchema schema = getSchema(clazz);
            XmlReflector reflector = null;
            
            // Simple property classes are looked up without a name.
            if (!firstPass && XmlCursor4Java.isSimpleType(clazz)) {
                reflector = getReflector3(null, null, null, clazz);
            } else {
                reflector = getReflector3(overrideRootName, null, null, clazz);
            }
            // Without an override, the reflector's root name supplies both the element name and
            // the namespace.
            if (overrideRootName == null) {
                overrideRootName = reflector.getRootName();
            }
            // For example, the local name "Order" gives the type name "OrderType".
            String typeName = overrideRootName.getLocalName() + typeSuffix;
            String localName = overrideRootName.getLocalName();
            String namespace = overrideRootName.getNamespaceURI();
            
            // Check to see if we already created it.
            result = SmSupport.getType(schema, typeName);
            if (result == null) {

                // For xsd built-ins, char uses a special type.
                if (reflector instanceof XsdBuiltInTypeConverter) {
                    if (clazz == Character.TYPE || clazz == Character.class) {
                        result = getCharacterType(schema);
                    } else {
                        result = ((XsdBuiltInTypeConverter) reflector).getDefaultType();
                    }
                    // We also use a convenient Collection-like type
                } else if (UtilListReflector.isSupported(clazz)) {
                    result = getListType(schema);
                    // Arrays also have a special class
                } else if (ArrayReflector.isArrayClass(clazz)) {
                    result = getArrayType(schema
							, ExpandedName.makeName(overrideRootName.getNamespaceURI(), localName)
							, clazz);
                } else if (UtilCollectionReflector.isSupported(clazz)) {
                    result = getCollectionType(schema);
                } else if (UtilMapReflector.isSupported(clazz)) {
                    result = getMapType(schema);
                }
            }

            if (result == null) {
                // Otherwise build a complex type from the class properties.

                // Warn if the class has no accessible default constructor.
                try {
                    // A null argument means an empty parameter list, so only a public no-argument
                    // constructor passes. A missing one is only a warning and the type is still
                    // built.
                    clazz.getConstructor(null);
                } catch (NoSuchMethodException e) {
                    warning2
                    (new ConversionException
                      ("Class " + clazz.getName() + " lacks a default constructor."
                       , null, 1, clazz.getName()
					   , null));
                } catch (SecurityException e) {
                    warning2
                    (new ConversionException
                      ("Class " + clazz.getName() + " lacks access to default constructor."
                       , null, 1, clazz.getName()
					   , null));
                }

                // Create the complexType
                MutableType complexType = schema.getComponentFactory().createType();
                complexType.setExpandedName(ExpandedName.makeName(namespace, typeName));
                complexType.setSchema(schema);
                complexType.setComplex();
                complexType.setAllowedDerivation(3);
                complexType.setAllowedSubstitution(3);
                complexType.setMixedContent(false);
                complexType.setIsOnAttributesOnly(false);
                complexType.setAbstract(false);
                complexType.setNative(false);

                // The type is added and its element created before the properties are walked, so a
                // property whose class leads back to this one finds the type by name and stops the
                // recursion.
                schema.addSchemaComponent(complexType);
                getOrCreateElement(schema, namespace, localName, complexType);

                ExpandedName[] props = reflector.getPropertyNames(null);
                if (props != null) {
                    // Sorting gives the sequence of child elements a fixed order by property name,
                    // independent of reflection order; it relies on ExpandedName having a natural
                    // ordering.
                    Arrays.sort(props);

					// Properties are always mapped to MG child elements, never attributes.
                    MutableModelGroup mg = schema.getComponentFactory().createModelGroup();
                    mg.setCompositor(0);
                    mg.setSchema(schema);
                    for (int i = 0; i < props.length; i++) {
                        SmType propType = null;
                        Class propClass = reflector.getPropertyClass(null, props[i]
																	 , 0);
                        if (propClass != null) {
                            // The property name becomes the root name of the property's type, so a
                            // property "address" yields the type "addressType", not a name taken
                            // from its class.
                            propType = buildType(propClass, props[i], false);
                            MutableParticle part = schema.getComponentFactory().createParticle();

                            // A plain property defaults to an optional single element: minOccurs
                            // 0, maxOccurs 1.
                            int maxOccurs = 1;
                            int minOccurs = 0;
                            ExpandedName particleName = props[i];
                            XmlReflector propReflector = getReflector3
							(null, null, null, propClass);
							// Array properties get minOccurs zero and maxOccurs unbounded;
							//   otherwise the property's collection reflector supplies the limits.
							if ((reflector instanceof ArrayReflector
								|| (reflector instanceof ArrayPropertyChecker
								    && ((ArrayPropertyChecker) reflector).isArrayProperty(props[i]))))
							{
								minOccurs = 0;
								// Integer.MAX_VALUE stands for an unbounded maxOccurs.
								maxOccurs = Integer.MAX_VALUE;
							} else if (propReflector instanceof CollectionAwareReflector) {
                                CollectionAwareReflector propCollectionReflector = (CollectionAwareReflector) propReflector;
								minOccurs = propCollectionReflector.getMinOccurs(props[i]);
								maxOccurs = propCollectionReflector.getMaxOccurs(props[i]);
							}

                            part.setMaxOccurrence(maxOccurs);
                            part.setMinOccurrence(minOccurs);
                            // Refer to the appropriate element.
                            part.setTerm(getOrCreateElement(schema
									, particleName.getNamespaceURI(), particleName.getLocalName()
									, propType));
                            mg.addParticle(part);
                        } else if (propClass == null) {
                            warning2
                            (new ConversionException
                              ("Property " + props[i] + " is of an unknown class type."
                               , null, 2, clazz.getName()
							   , props[i].getExpandedForm()));
                        }
                    }
                    complexType.setContentModel(mg);
                }
                result = complexType;
            }
        }
        return result;
    }

    // NB. All these builtin type methods add the type to the schema (if it does not
    //  already have one) AND they all reuse one type instance.

    private SmType getCharacterType(MutableSchema schema) {
        // Each built-in type is created once per maker and added only to the first schema passed
        // in; later schemas get the same instance without it being added to them.
        if (characterType == null) {
            characterType = ConversionUtilities.createCharacterType(schema);
            schema.addSchemaComponent(characterType);
        }
        return characterType;
    }

    private SmType getListType(MutableSchema schema) {
        if (listType == null) {
            listType = ConversionUtilities.createListType(schema);
            schema.addSchemaComponent(listType);
        }
        return listType;
    }

    private SmType getArrayType(MutableSchema schema, ExpandedName name, Class clazz)
								throws ConversionException {
        SmType result = null;
        if (clazz != null && clazz.isArray()) {
            if (!getArrayTypeCache().containsKey(clazz)) {
        		int dimensions = 1;
        		Class componentClass = clazz.getComponentType();
        		// Counts nested array levels down to the non-array class; for int[][] that gives
        		// dimensions 2 and componentClass int.
        		while (componentClass.isArray()) {
        			dimensions++;
        			componentClass = componentClass.getComponentType();
        		}

                SmType componentType = buildType
                	(componentClass, null, false);
                // Building the component type may already have created this array type.
                if (getArrayTypeCache().containsKey(clazz)) {
                    result = (SmType) getArrayTypeCache().get(clazz);
                    return result;
                }

                // Make sure a reflector is registered for the array class.
                getReflector3(null, null, null, clazz);
				// Derive the item element name from the class name, unique in this schema
				String className = componentClass.getName();
				// Keeps the part after the last dot: "java.lang.String" gives "String_item", and
				// "int" has no dot and gives "int_item". Arrays of the same component but
				// different depth share one item element.
				int classIdx = className.lastIndexOf('.');
				if (classIdx > 0) {
					className = className.substring(classIdx + 1);
				}
				String itemName = className + "_item";
                // Create an element for this array item, if not already present in the schema.
				SmElement arrayItem = getOrCreateElement
				(schema, schema.getNamespaceURI(), itemName
				, componentType);
                result = ConversionUtilities.createArrayType(schema, name, arrayItem, dimensions);
                schema.addSchemaComponent(result);
                getArrayTypeCache().put(clazz, result);
            } else {
                result = (SmType) getArrayTypeCache().get(clazz);
            }
        }
        return result;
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
     * Fetch or create an element of the given type.
     *
     * NB - In multi-schema mode this may return an element reference.
     *
     * @param schema the mutable schema.
     * @param namespace the namespace of the element to fetch or create.
     * @param localname the localname of the element to fetch or create.
     * @param type the type of the element.
     * @return the  element (or element ref)
     */
    private SmElement getOrCreateElement(MutableSchema schema
										 , String namespace, String localname
										 ,SmType type)
										 throws ConversionException {
        // Elements are found by local name only, so an existing element is returned even if its
        // namespace or type differs from the arguments.
        SmElement element = SmSupport.getElement(schema, localname);
        // Create it if necessary
        if (element == null) {
        	String typeNS = type.getNamespace();
        	if ((namespace == null ? typeNS != null : namespace.equals(typeNS))
        			&& !isSingleSchemaMode()) {
				MutableElement elementRef = schema.getComponentFactory().createElementRef();
				// then import the namespace that contains the matching type.
				TnsImportImpl schemaImport =
					new TnsImportImpl(null, null
							, NoNamespace
                            .normalizeNamespaceURI(typeNS)
                            , SmNamespace.class);
				schema.getSingleFragment().addImport(schemaImport);
				element = elementRef;
			} else {
	            // Otherwise, create an element and set its type.
				MutableElement newElement = schema.getComponentFactory().createElement();
				newElement.setExpandedName(ExpandedName.makeName(namespace, localname));
				newElement.setSchema(schema);
				newElement.setType(type);
				newElement.setAllowedSubstitution(7);
				newElement.setAllowedDerivation(3);
				newElement.setNillable(false);
				newElement.setAbstract(false);
				element = newElement;
			}
			// Elements of simple types are not made top-level components.
			if (!SmSupport.isSimpleType(type)) {
				schema.addSchemaComponent(element);
			}
        }
        return element;
    }

    /**
     * Finds a reflector for the class from the provider or the registry, creating
     * and registering a new one if none exists.
     */
    private XmlReflector getReflector3(ExpandedName name, ExprFocus focus
									   , ExprContext context, Class clazz) {
        XmlReflector outReflector = null;
        // Lookup order is the caller's provider, then the registry for the name's namespace, with
        // the null namespace used when no name is given, and only then a newly built
        // CollectionAwareReflector.
        if (getReflectorProvider() != null) {
            outReflector = getReflectorProvider().getReflector(name, focus, context, clazz);
        }
        if (outReflector == null) {
            if (name == null) {
				// When the name is not specified, use the null namespace.
                outReflector = (getRegistry(null)).getReflector(null, focus, context
																, clazz);
            } else {
				// Names with explicit namespace reflector use namespace registry.
                outReflector = (getRegistry(name.getNamespaceURI()))
					.getReflector(name, focus, context, clazz);
            }
        }
        if (outReflector == null) {
            try {
                if (name == null) {
                    outReflector = new CollectionAwareReflector(clazz, getTargetNamespace());
                } else {
                    outReflector = new CollectionAwareReflector(name, clazz);
                }
                // Register the new reflector so it is created only once.
                XmlReflectorRegistry registry = getRegistry(outReflector.getRootName().getNamespaceURI());
                registry.addReflector(outReflector);
            } catch (ConversionException e) {
                // The checked exception surfaces as an unchecked RuntimeException carrying only
                // the message.
                throw new RuntimeException(e.getMessage());
            }
        }
        return outReflector;
    }

    private void registerClasses(String namespace) throws ConversionException {
        Class[] js = getClasses();
        for (int i = 0; i < js.length; i++) {
        	// Force generation of complex types by buildType
            ExpandedName name = IntrospectiveXmlReflector.makeName(namespace, js[i]);
            buildType(js[i], name, true);
        }
    }

    private HashMap schemasByPackage = null;

    private HashMap getSchemaMap() {
        if (schemasByPackage == null) {
            schemasByPackage = new HashMap();
        }
        return schemasByPackage;
    }

    private DefaultSchema singleSchema = null;

    private MutableSchema getSchema(Class clazz) throws ConversionException {
        MutableSchema schema = null;
        if (isSingleSchemaMode()) {
            if (singleSchema == null) {
                // The schema is stored in the field before registerClasses runs, because buildType
                // calls getSchema(clazz) again for every class; those nested calls must find this
                // instance and not start another build.
                singleSchema = newSchema(getTargetNamespace());
                registerClasses(getTargetNamespace());
                // Type check single schema
                try {
					// Any warning found while checking the finished schema is thrown and wrapped
					// as a ConversionException, so the schema is only returned when the check
					// finds no issue.
					singleSchema.checkErrors(new SchemaErrorHandler(ErrorThrower.INSTANCE_THROW_WARNINGS));
                } catch (SmException e) {
                    throw new ConversionException("Generated schema is unstable:", e); 
                }
            }
            schema = singleSchema;
        } else {
            HashMap map = getSchemaMap();
            // In multi-schema mode there is one schema per Java package, keyed by package name and
            // created on first use.
            schema = (MutableSchema) map.get(StripQualifiers.getPackageName(clazz));
            if (schema == null) {
                schema = newSchema(createTargetNamespace(getNamespacePrefix()
														 , clazz
														 , getNamespaceSuffix()));
                map.put(StripQualifiers.getPackageName(clazz), schema);
            }
        }
        return schema;
    }

    private DefaultSchema newSchema(String targetNamespace) {
        DefaultSchema schema = new DefaultSchema();
        schema.setFlavor(XSDL.FLAVOR);
        schema.setNamespace(targetNamespace);
        return schema;
    }

    private Class[] classes = null;

    private Class[] getClasses() {
        return classes;
    }

    private void setClasses(Class[] classes) {
        this.classes = classes;
    }

    private XmlReflectorProvider reflectorProvider = null;

    private XmlReflectorProvider getReflectorProvider() {
        return reflectorProvider;
    }

    private void setReflectorProvider(XmlReflectorProvider reflectorProvider) {
        this.reflectorProvider = reflectorProvider;
    }

    private SchemaModelProvider schemaModelProvider = null;

	/**
	 * The registry key is this class name followed by the hash code of its Class object.
	 */
	private static final String registryKeyPrefix = JavaSchemaMaker.class.getName()
	+ JavaSchemaMaker.class.hashCode();

    private XmlReflectorRegistry getRegistry(String namespace) {
        // String concatenation turns a null namespace into the text "null", so the null-namespace
        // registry has its own key.
        return DefaultXmlReflectorRegistry.getRegistry(registryKeyPrefix + namespace);
    }

    private String targetNamespace = null;

    private String getTargetNamespace() {
        return targetNamespace;
    }

    private void setTargetNamespace(String targetNamespace) {
        this.targetNamespace = targetNamespace;
    }

    private boolean singleSchemaMode = true;

    public boolean isSingleSchemaMode() {
        return singleSchemaMode;
    }

    public void setSingleSchemaMode(boolean singleSchemaMode) {
        this.singleSchemaMode = singleSchemaMode;
    }

    private static final String typeSuffix = "Type";
    public static final String DEFAULT_NAMESPACE_PREPEND = "http://";
    public static final String DEFAULT_NAMESPACE_APPEND = "";

    private String getNamespacePrefix() {
        return DEFAULT_NAMESPACE_PREPEND;
    }

    private String getNamespaceSuffix() {
        return DEFAULT_NAMESPACE_APPEND;
    }

    private static final int WARNING_LEVEL = 0;
    private static final int ERROR_LEVEL = 1;
    private static final int FATAL_LEVEL = 2;

    private void warning2(Exception e) throws ConversionException {
        report(e, WARNING_LEVEL);
    }

    private void error2(Exception e) throws ConversionException {
        report(e, ERROR_LEVEL);
    }

    private void fatalError2(Exception e) throws ConversionException {
        report(e, FATAL_LEVEL);
    }

    private void report(Exception e, int level) throws ConversionException {
        ConversionException ce = null;
        if (e instanceof ConversionException) {
            ce = (ConversionException) e;
        } else {
            // Other exceptions are wrapped so handlers always receive a ConversionException.
            ce = new ConversionException((String) null, e);
        }

        boolean handled = false;
        ArrayList handlers = getErrorHandlers();
        for (Iterator i = handlers.iterator(); i.hasNext();) {
            ConversionErrorHandler handler = (ConversionErrorHandler) i.next();
            switch (level) {
                case FATAL_LEVEL:
                    handler.fatalError(ce);
                    break;
                case ERROR_LEVEL:
                    handler.error(ce);
                    break;
                case WARNING_LEVEL:
                    handler.warning(ce);
                    break;
            }
            handled = true;
            // It is up to error handlers to throw errors if they desire.
        }
        // With no handler, warnings are dropped and errors or fatal errors are thrown. Once any
        // handler is present, nothing is thrown here; every handler is called and decides for
        // itself.
        if (!handled && level != WARNING_LEVEL) {
            throw ce;
        }
    }

    private ArrayList errorHandlers = null;

    private ArrayList getErrorHandlers() {
        if (errorHandlers == null) {
            errorHandlers = new ArrayList();
        }
        return errorHandlers;
    }

    private void addErrorHandler(ConversionErrorHandler handler) {
        // A null handler is ignored, which leaves the list empty and makes report throw errors
        // itself.
        if (handler != null) {
            getErrorHandlers().add(handler);
        }
    }

    /**
     * This cache maps a java.lang.Class of an array type to an SmType
     * that describes an array of that type.
     */
    private HashMap arrayTypesByClass = null;

    private HashMap getArrayTypeCache() {
        if (arrayTypesByClass == null) {
            arrayTypesByClass = new HashMap();
        }
        return arrayTypesByClass;
    }

    // PRIVATE MEMBERS

    private SmType characterType = null;
    private SmType listType = null;
    private SmType collectionType = null;
    private SmType mapType = null;

	/**
	 * This handler never throws, so with it conversion continues past errors and only prints them.
	 */
	private static class PrintingErrorHandler implements ConversionErrorHandler {
		public void warning(ConversionException exception)
							throws ConversionException {
			System.out.println("MyErrorHandler.warning: " + exception.toString());
		}

		public void error(ConversionException exception)
						  throws ConversionException {
			System.out.println("MyErrorHandler.error: " + exception.toString());
		}

		public void fatalError(ConversionException exception)
							   throws ConversionException {
			System.out.println("MyErrorHandler.fatalError: " + exception.toString());
		}
	}

    public static void main(String[] args) {
    	run(args, true);
    }

    private static void run(String[] args, boolean singleSchema) {

    	// Convert the class names to classes
    	final SchemaModelProvider smp = null;
    	final XmlReflectorProvider rp = null;
    	final String ns = "test.namespace";
    	Class[] classes = new Class[args.length];
    	for (int i = 0; i < args.length; i++) {
			try {
				classes[i] = Class.forName(args[i]);
			} catch (ClassNotFoundException e) {
				System.out.println(e.toString());
				// The process exits with status 0 even when a class cannot be loaded.
				System.exit(0);
			}
    	}

		SmSchema schema = null;
		try {
			// main always takes this branch; the other branch passes no handler, so errors there
			// are thrown and end the run.
			if (singleSchema) {
				schema = JavaSchemaMaker.createSchema
				(classes, ns, rp, smp, new PrintingErrorHandler());
			} else {
				schema = JavaSchemaMaker.createSchema
				(classes, ns, rp, smp);
			}
		} catch (ConversionException e) {
			System.out.println(e.getMessage());
			System.exit(0);
		}

		// Now print result
		XSDWriter writer = new XSDWriter();
		DefaultNamespaceContext prefixMap = new PrefixMap();
		// The empty prefix maps to the XML Schema namespace, so schema constructs are written
		// unprefixed and generated names use "tns".
		prefixMap.add("", "http://www.w3.org/2001/XMLSchema");
		prefixMap.add("tns", ns);
		writer.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", prefixMap);

		StringWriter outWriter = new StringWriter();
		try {
			writer.write(schema, outWriter, null);
		} catch (IOException e) {
		}
		System.out.println(outWriter.toString());
    }

    /**
     * Instances are made only through the static factories; a null error handler adds no handler.
     */
    private JavaSchemaMaker(final Class[] javaClasses, final String targetNamespace
							, XmlReflectorProvider reflectorProvider
							, ConversionErrorHandler errorHandler) {
		setClasses(javaClasses);
		setTargetNamespace(targetNamespace);
		setReflectorProvider(reflectorProvider);
		addErrorHandler(errorHandler);
	}
}
