package com.tibco.xml.conversion.javaschema;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.ComplexTypeConverter;
import com.tibco.xml.conversion.helpers.DefaultConversionContext;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.conversion.helpers.DefaultReferenceManager;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.XmlCursor4Java;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.processor.XmlCursor2SAXContent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Converts between Java objects and XML, using the schema type information
 * of the elements involved.
 */
public class Java2Xml {

	/**
	 * Prefix of the keys used for the fallback registries. The key appends the hash code of the
	 * object being converted (or, when converting a cursor, the requested Java type), so a hash
	 * code of 42 gives "DefaultRegistry_42" and -7 gives "DefaultRegistry_-7". Calls whose
	 * objects share a hash code pass the same key.
	 */
	private static final String defaultRegistryPrefix = "DefaultRegistry_";

	/**
	 * Only static methods are offered, so the class is never instantiated.
	 */
	private Java2Xml() {
	}
	
	/**
     * Creates a new XML document from a Java object, using a SchemaModelProvider for access
     * to the schema model.
     * @param obj - a Java object
     * @param rootName - the expanded name of the element to be generated in the schema.
     * @param type - the type of the element in the schema.
     * @param schemaProvider - the SchemaModelProvider interface which provides access to schema model.
     * @param reflector - XmlReflector. If null, the reflector registered for the element name (or the
     * type name) and Java class is used, falling back to an introspective reflector.
     * @param converterProvider - TypeConverterProvider. The registry of type converters. Can be null.
     * @param reflectorProvider - XmlReflectorProvider. The registry of reflectors. Can be null.
     * @param resolver - the NamespaceResolver used for the output.
     * @param prefixHintProvider - the interface used to customize namespace prefixes.
     * @param referenceManager - the ReferenceManager interface used to manage object references. Can be null.
     * @throws ConversionException
	 */
    public static XiNode object2XiNode(Object obj, ExpandedName rootName, SmType type, SchemaModelProvider schemaProvider,
            XmlReflector reflector, TypeConverterProvider converterProvider, XmlReflectorProvider reflectorProvider,
            NamespaceResolver resolver, PrefixHintProvider prefixHintProvider, ReferenceManager referenceManager)
            throws ConversionException, SAXException {
        // A fresh document node is the container, and the element named rootName is written
        // beneath it.
        XiNode result = XiFactoryFactory.newInstance().createDocument();
        // The null checks and the defaults for optional arguments live in object2XmlContent, so
        // IllegalArgumentException can come from here.
        object2XiNode(obj, result, rootName, type, schemaProvider, reflector,
        		converterProvider, reflectorProvider, resolver, prefixHintProvider, referenceManager);
        return result;        
    }
    
    /**
     * Creates a new XML document from a Java object, using a SmNamespaceProvider for access
     * to the schema.
     * @param obj - a Java object
     * @param rootName - the expanded name of the element to be generated in the schema.
     * @param type - the type of the element in the schema.
     * @param nsProvider - the SmNamespaceProvider interface which provides access to the schema.
     * @param reflector - XmlReflector. If null, the reflector registered for the element name (or the
     * type name) and Java class is used, falling back to an introspective reflector.
     * @param converterProvider - TypeConverterProvider. The registry of type converters. Can be null.
     * @param reflectorProvider - XmlReflectorProvider. The registry of reflectors. Can be null.
     * @param resolver - the NamespaceResolver used for the output.
     * @param prefixHintProvider - the interface used to customize namespace prefixes.
     * @param referenceManager - the ReferenceManager interface used to manage object references. Can be null.
     * @throws ConversionException
     * @see com.tibco.xml.schema.SmNamespaceProvider
     */
    public static XiNode object2XiNode(Object obj, ExpandedName rootName, SmType type, SmNamespaceProvider nsProvider,
                XmlReflector reflector, TypeConverterProvider converterProvider, XmlReflectorProvider reflectorProvider,
                NamespaceResolver resolver, PrefixHintProvider prefixHintProvider, ReferenceManager referenceManager)
            throws ConversionException, SAXException {
        // Same as the SchemaModelProvider variant, but schema lookups go through nsProvider.
        XiNode result = XiFactoryFactory.newInstance().createDocument();
        object2XiNode(obj, result, rootName, type, nsProvider, reflector,
        		converterProvider, reflectorProvider, resolver, prefixHintProvider, referenceManager);
        return result;        
    }

	/**
	 * Writes the XML representation of a Java object into the given XiNode, using a
	 * SchemaModelProvider for access to the schema model.
	 *
	 * @param obj - a Java object
	 * @param result - the resulting XiNode.
	 * @param rootName - the expanded name of the element to be generated in the schema.
	 * @param type - the type of the element in the schema.
	 * @param schemaProvider - the SchemaModelProvider interface used for defining the schema.
	 * @param reflector - XmlReflector used to convert the Java object into an XML description. Can be null.
	 * @param converterProvider - TypeConverterProvider. The registry of type converters. Can be null.
	 * @param reflectorProvider - XmlReflectorProvider. The registry of reflectors. Can be null.
	 * @param resolver - the NamespaceResolver used for the output.
	 * @param prefixHintProvider - the interface used to customize namespace prefixes.
	 * @param referenceManager - the ReferenceManager interface used to manage object references. Can be null.
	 * <dl>
	 * <dt><b>Exceptions:</b></dt>
	 * <dd>java.lang.IllegalArgumentException, if
	 * <ul>
	 * <li>the object to be serialized is not provided</li>
	 * <li>the root name or schemaProvider is not provided.</li>
	 * </ul>
	 * </dd>
	 * </dl>
	 * 
	 */
	public static void object2XiNode(Object obj, XiNode result, ExpandedName rootName, SmType type, 
			SchemaModelProvider schemaProvider, XmlReflector reflector, TypeConverterProvider converterProvider, 
			XmlReflectorProvider reflectorProvider, NamespaceResolver resolver, PrefixHintProvider prefixHintProvider, 
			ReferenceManager referenceManager)
		throws ConversionException, SAXException {
		
		// The builder turns content events into nodes under result, so result must not be null.
		XmlCursor4XiNode cndcursor = new XmlCursor4XiNode(result);
		XmlCursorBuilder cndbuilder = new XmlCursorBuilder(cndcursor);
		
		// The builder acts as the content handler. Any existing children of result are not removed
		// by this method.
		object2XmlContent(obj, cndbuilder, rootName, type, schemaProvider, reflector, converterProvider, reflectorProvider, 
				resolver, prefixHintProvider, referenceManager);
	}
    
	/**
	 * Writes the XML representation of a Java object into the given XiNode, using a
	 * SmNamespaceProvider for access to the schema.
	 *
	 * @see com.tibco.xml.schema.SmNamespaceProvider
	 * @param obj - a Java object
	 * @param result - the resulting XiNode.
	 * @param rootName - the expanded name of the element to be generated in the schema.
	 * @param type - the type of the element in the schema.
	 * @param nsProvider - the SmNamespaceProvider interface used for defining the schema.
	 * @param reflector - XmlReflector used to convert the Java object into an XML description. Can be null.
	 * @param converterProvider - TypeConverterProvider. The registry of type converters. Can be null.
	 * @param reflectorProvider - XmlReflectorProvider. The registry of reflectors. Can be null.
	 * @param resolver - the NamespaceResolver used for the output.
	 * @param prefixHintProvider - the interface used to customize namespace prefixes.
	 * @param referenceManager - the ReferenceManager interface used to manage object references. Can be null.
	 * <dl>
	 * <dt><b>Exceptions:</b></dt>
	 * <dd>java.lang.IllegalArgumentException, if
	 * <ul>
	 * <li>the object to be serialized is not provided</li>
	 * <li>the root name or nsProvider is not provided.</li>
	 * </ul>
	 * </dd>
	 * </dl>
	 * 
	 */
	public static void object2XiNode(Object obj, XiNode result, ExpandedName rootName, SmType type, 
			SmNamespaceProvider nsProvider, XmlReflector reflector, TypeConverterProvider converterProvider, 
			XmlReflectorProvider reflectorProvider, NamespaceResolver resolver, PrefixHintProvider prefixHintProvider, 
			ReferenceManager referenceManager)
		throws ConversionException, SAXException {
		
		// Same wiring as the SchemaModelProvider variant: the cursor wraps result and the builder
		// writes into it.
		XmlCursor4XiNode cndcursor = new XmlCursor4XiNode(result);
		XmlCursorBuilder cndbuilder = new XmlCursorBuilder(cndcursor);
		
		object2XmlContent(obj, cndbuilder, rootName, type, nsProvider, reflector, converterProvider, reflectorProvider, 
				resolver, prefixHintProvider, referenceManager);
	}
	
	
	/**
	 * This method converts an XiNode to a Java object.
	 * 
	 * @param node
	 * @param javaType
	 * @param smProvider
	 * @param converterProvider
	 * @param reflectorProvider
	 * @param rsolver
	 * @return the converted object
	 * @throws ConversionException
	 */
	public static Object xiNode2Object(XiNode node, Class javaType, SchemaModelProvider smProvider, 
			TypeConverterProvider converterProvider, XmlReflectorProvider reflectorProvider, NamespaceResolver rsolver)
		throws ConversionException {
		
		// Conversion starts at node itself, and its name, declaration and type select the
		// converter.
		XmlCursor4XiNode cndcursor = new XmlCursor4XiNode(node);
		return cursor2Object(cndcursor, javaType, smProvider, converterProvider, reflectorProvider, rsolver);
	}
	
	/**
	 * This method converts an XiNode to a Java object.
	 * 
	 * @param node
	 * @param javaType
	 * @param nsProvider
	 * @param converterProvider
	 * @param reflectorProvider
	 * @param rsolver
	 * @return the converted object
	 * @throws ConversionException
	 */
	public static Object xiNode2Object(XiNode node, Class javaType, SmNamespaceProvider nsProvider, 
			TypeConverterProvider converterProvider, XmlReflectorProvider reflectorProvider, NamespaceResolver rsolver)
		throws ConversionException {
		
		// The same as the SchemaModelProvider variant, with schema access through nsProvider.
		XmlCursor4XiNode cndcursor = new XmlCursor4XiNode(node);
		return cursor2Object(cndcursor, javaType, nsProvider, converterProvider, reflectorProvider, rsolver);
	}
	
	/**
	 * Writes the XML representation of a Java object into an XmlContentHandler, using a
	 * SchemaModelProvider for access to the schema model.
	 *
	 * @param obj - a Java object
	 * @param contentHandler - the XmlContentHandler object which receives the output.
	 * @param elementName - the expanded name of the element to be generated in the schema.
	 * @param type - the type of the element in the schema.
	 * @param smProvider - the SchemaModelProvider interface used for defining the schema.
	 * @param reflector - XmlReflector used to convert the Java object into an XML description. Can be null.
	 * @param converterProvider - TypeConverterProvider. The registry of type converters. Can be null.
	 * @param reflectorProvider - XmlReflectorProvider. The registry of reflectors. Can be null.
	 * @param resolver - the NamespaceResolver used for the output.
	 * @param prefixHintProvider - the interface used to customize namespace prefixes.
	 * @param referenceManager - the ReferenceManager interface used to manage object references. Can be null.
	 * <dl>
	 * <dt><b>Exceptions:</b></dt>
	 * <dd>java.lang.IllegalArgumentException, if
	 * <ul>
	 * <li>the object to be serialized is not provided</li>
	 * <li>the contentHandler, elementName or smProvider is not provided.</li>
	 * </ul>
	 * </dd>
	 * </dl>
	 * 
	 */
	public static void object2XmlContent(Object obj, XmlContentHandler contentHandler, ExpandedName elementName, SmType type, 
			SchemaModelProvider smProvider, XmlReflector reflector, TypeConverterProvider converterProvider, 
			XmlReflectorProvider reflectorProvider, NamespaceResolver resolver, PrefixHintProvider prefixHintProvider, 
			ReferenceManager referenceManager)
		throws ConversionException, SAXException {
		
		// The null checks must run before the defaults below, because obj.hashCode() builds the
		// registry keys.
		if (obj == null)
			throw new IllegalArgumentException("Java2Xml.object2XmlContent: obj parameter cannot be null.");
		if (contentHandler == null)
			throw new IllegalArgumentException("Java2Xml.object2XmlContent: contentHandler parameter cannot be null.");
		if (elementName == null)
			throw new IllegalArgumentException("Java2Xml.object2XmlContent: elementName parameter cannot be null.");		
		if (smProvider == null)
			throw new IllegalArgumentException("Java2Xml.object2XmlContent: smProvider parameter cannot be null.");
		
		// The converter and reflector registries are requested with the same key string, so both
		// come from one derived suffix.
		if (converterProvider == null) {
			converterProvider = DefaultConverterRegistry.getRegistry(defaultRegistryPrefix + obj.hashCode());
		}
		
		if (reflectorProvider == null) {
			reflectorProvider = DefaultXmlReflectorRegistry.getRegistry(defaultRegistryPrefix + obj.hashCode());
		}
		
        // A new manager is made on every call, so object references are tracked only within this
        // one serialization.
        if (referenceManager == null){
            referenceManager = new DefaultReferenceManager();
        }
		
		// Lookup order is the reflector registered under the element name for obj's runtime class,
		// then one under the type's qualified name, then an introspective reflector. A reflector
		// passed by the caller skips all three.
		if (reflector == null) {
			reflector = reflectorProvider.getReflector(elementName, null, null, obj.getClass());

    		// Fall back to a reflector registered under the type name.
    		if (reflector == null) {
				// With no schema type the type-name lookup is skipped and the introspective
				// fallback follows directly.
				if (type != null) {
					reflector = reflectorProvider.getReflector(ExpandedName.makeName(type.getNamespace(), type.getName()), null, null, obj.getClass());
				}
			}
		
			if (reflector == null) {
				// The fallback reflector is built for the runtime class of obj and is not added to
				// reflectorProvider, so the next call builds it again.
				reflector = new IntrospectiveXmlReflector(elementName, (XPathPatternExpr) null, obj.getClass());
			}
		}
		
		// The cursor carries every resolved helper, and serialize pushes the whole element named
		// elementName to contentHandler.
		XmlCursor4Java cursor = new XmlCursor4Java(obj, reflector, elementName, type, smProvider, 
				referenceManager, resolver, prefixHintProvider, converterProvider, reflectorProvider);
		cursor.serialize(contentHandler);
	}

	/**
	 * Writes the XML representation of a Java object into an XmlContentHandler, using a
	 * SmNamespaceProvider for access to the schema.
	 *
	 * @see com.tibco.xml.schema.SmNamespaceProvider
	 * @see com.tibco.xml.schema.SmType
	 * @param obj - a Java object
	 * @param contentHandler - the XmlContentHandler object which receives the output.
	 * @param elementName - the expanded name of the element to be generated in the schema.
	 * @param type - the type of the element in the schema.
	 * @param nsProvider  - the SmNamespaceProvider interface used for defining the schema.
	 * @param reflector - XmlReflector used to convert the Java object into an XML description. Can be null.
	 * @param converterProvider - TypeConverterProvider. The registry of type converters. Can be null.
	 * @param reflectorProvider - XmlReflectorProvider. The registry of reflectors. Can be null.
	 * @param resolver - the NamespaceResolver used for the output.
	 * @param prefixHintProvider - the interface used to customize namespace prefixes.
	 * @param referenceManager - the ReferenceManager interface used to manage object references. Can be null.
	 * <dl>
	 * <dt><b>Exceptions:</b></dt>
	 * <dd>java.lang.IllegalArgumentException, if
	 * <ul>
	 * <li>the object to be serialized is not provided</li>
	 * <li>the contentHandler, elementName or nsProvider is not provided.</li>
	 * </ul>
	 * </dd>
	 * </dl>
	 * 
	 */
	public static void object2XmlContent(Object obj, XmlContentHandler contentHandler, ExpandedName elementName, SmType type, 
			SmNamespaceProvider nsProvider, XmlReflector reflector, TypeConverterProvider converterProvider, 
			XmlReflectorProvider reflectorProvider, NamespaceResolver resolver, PrefixHintProvider prefixHintProvider, 
			ReferenceManager referenceManager)
		throws ConversionException, SAXException {
		
		// The checks precede the defaults because obj.hashCode() is used in the registry keys.
		if (obj == null)
			throw new IllegalArgumentException("Java2Xml.object2XmlContent: obj parameter cannot be null.");
		if (contentHandler == null)
			throw new IllegalArgumentException("Java2Xml.object2XmlContent: contentHandler parameter cannot be null.");
		if (elementName == null)
			throw new IllegalArgumentException("Java2Xml.object2XmlContent: elementName parameter cannot be null.");		
		if (nsProvider == null)
			throw new IllegalArgumentException("Java2Xml.object2XmlContent: nsProvider parameter cannot be null.");
		
		// A caller-supplied provider is used as is. Only a null one is replaced by the keyed
		// default.
		if (converterProvider == null) {
			converterProvider = DefaultConverterRegistry.getRegistry(defaultRegistryPrefix + obj.hashCode());
		}
		
		if (reflectorProvider == null) {
			reflectorProvider = DefaultXmlReflectorRegistry.getRegistry(defaultRegistryPrefix + obj.hashCode());
		}
		
        // The reference manager is per call, as in the SchemaModelProvider variant.
        if (referenceManager == null){
            referenceManager = new DefaultReferenceManager();
        }
		
		// The lookup order is element name, then the type's qualified name, then the introspective
		// reflector, all for obj's runtime class.
		if (reflector == null) {
			reflector = reflectorProvider.getReflector(elementName, null, null, obj.getClass());

    		// Fall back to a reflector registered under the type name.
    		if (reflector == null) {
				// The type-name lookup happens only when a type is given.
				if (type != null) {
					reflector = reflectorProvider.getReflector(ExpandedName.makeName(type.getNamespace(), type.getName()), null, null, obj.getClass());
				}
			}
		
			if (reflector == null) {
				reflector = new IntrospectiveXmlReflector(elementName, (XPathPatternExpr) null, obj.getClass());
			}
		}

		// Only the schema access differs from the SchemaModelProvider variant.
		XmlCursor4Java cursor = new XmlCursor4Java(obj, reflector, elementName, type, nsProvider, 
				referenceManager, resolver, prefixHintProvider, converterProvider, reflectorProvider);
		cursor.serialize(contentHandler);
	}	

	public static Object cursor2Object(XmlCursor node, Class javaType, SchemaModelProvider smProvider, 
			TypeConverterProvider converterProvider, XmlReflectorProvider reflectorProvider, NamespaceResolver rsolver)		
		throws ConversionException {
		
		// Only smProvider is checked. node is dereferenced unconditionally, so it must not be
		// null, and javaType and rsolver are passed on unchecked.
		if (smProvider == null)
			throw new IllegalArgumentException("Java2Xml.convert2Object: smProvider parameter cannot be null.");		

		// The registry key comes from the requested javaType, so calls for the same class share
		// one registry.
		if (converterProvider == null) {
			converterProvider = DefaultConverterRegistry.getRegistry(defaultRegistryPrefix + javaType);
		}
		
		if (reflectorProvider == null) {
			reflectorProvider = DefaultXmlReflectorRegistry.getRegistry(defaultRegistryPrefix + javaType);
		}
		
		// The context holds the providers after defaulting, so nested conversions see the same
		// registries as this lookup.
		DefaultConversionContext context = new DefaultConversionContext(smProvider, rsolver, converterProvider, reflectorProvider);

        Object result = null;

        final ExpandedName elementName = node.getName();
		
        SmDataComponent dataClass = node.getDeclaration();
        SmType type = node.getType();
		
		// Elements without a declaration or a declared type (e.g. inside xs:any)
		// are looked up by element name only.
		
		TypeConverter tconvertor;
		// A name-only lookup needs all three conditions: no declaration, a type that is absent or
		// the untyped-any type, and a name. Anything with a declaration or a concrete type goes
		// through DefaultConverterRegistry.getTypeConverter.
		if (dataClass == null && (type == null || type == XSDL.UNTYPED_ANY) && elementName != null) {
			
			tconvertor = converterProvider.getTypeConverter(elementName, null, null, javaType);
			
		} else {
			tconvertor = DefaultConverterRegistry.getTypeConverter(converterProvider, node.getDeclaration(), node.getType(), null, null, javaType);
		}		
        // If there is no type converter yet, create a general one using an introspective reflector.
		
	    if (tconvertor == null) {
		    // The reflector is built for the requested javaType, not for the node's schema type.
		    IntrospectiveXmlReflector reflector = new IntrospectiveXmlReflector(node.getName(), (XPathPatternExpr) null, javaType);
		    // The new converter is registered twice: once generally, and once under the element
		    // name and javaType, so a later name lookup for the same class finds it. The casts
		    // need converterProvider to implement TypeConverterHandler, or a ClassCastException is
		    // thrown.
		    tconvertor = new ComplexTypeConverter(reflector);

		    ((TypeConverterHandler)converterProvider).addConverter(tconvertor);
		    
		    ((TypeConverterHandler)converterProvider).addConverter(tconvertor, elementName, (XPathPatternExpr) null, javaType);
		}
		
		if (tconvertor != null) {
	        // The node's own type is passed. On the name-only path it is null or the untyped-any
	        // type.
	        result = tconvertor.convert(node, node.getType(), context);
		}		
		return result;

	}
	
	public static Object cursor2Object(XmlCursor node, Class javaType, SmNamespaceProvider smProvider, 
			TypeConverterProvider converterProvider, XmlReflectorProvider reflectorProvider, NamespaceResolver rsolver)		
		throws ConversionException {
		
		// The message names nsProvider, although the parameter here is called smProvider.
		if (smProvider == null)
			throw new IllegalArgumentException("Java2Xml.convert2Object: nsProvider parameter cannot be null.");		

		if (converterProvider == null) {
			// The key is taken from the requested javaType, as in the other overload.
			converterProvider = DefaultConverterRegistry.getRegistry(defaultRegistryPrefix + javaType);
		}
		
		if (reflectorProvider == null) {
			reflectorProvider = DefaultXmlReflectorRegistry.getRegistry(defaultRegistryPrefix + javaType);
		}
		
		DefaultConversionContext context = new DefaultConversionContext(smProvider, rsolver, converterProvider, reflectorProvider);

        Object result = null;

        final ExpandedName elementName = node.getName();
		
        SmDataComponent dataClass = node.getDeclaration();
        SmType type = node.getType();
		
		// Elements without a declaration or a declared type (e.g. inside xs:any)
		// are looked up by element name only.
		
		TypeConverter tconvertor;
		// This is the same name-only rule as the SchemaModelProvider variant.
		if (dataClass == null && (type == null || type == XSDL.UNTYPED_ANY) && elementName != null) {
			
			tconvertor = converterProvider.getTypeConverter(elementName, null, null, javaType);
			
		} else {
			tconvertor = DefaultConverterRegistry.getTypeConverter(converterProvider, node.getDeclaration(), node.getType(), null, null, javaType);
		}		
        // If there is no type converter yet, create a general one using an introspective reflector.
		
	    if (tconvertor == null) {
		    // The reflector is built for javaType and named after the node.
		    IntrospectiveXmlReflector reflector = new IntrospectiveXmlReflector(node.getName(), (XPathPatternExpr) null, javaType);
		    // The cast requires a TypeConverterHandler. The double registration lets a later
		    // lookup by element name and javaType reuse this converter.
		    tconvertor = new ComplexTypeConverter(reflector);

		    ((TypeConverterHandler)converterProvider).addConverter(tconvertor);
		    
		    ((TypeConverterHandler)converterProvider).addConverter(tconvertor, elementName, (XPathPatternExpr) null, javaType);
		}
		
		if (tconvertor != null) {
	        // The node's own schema type is passed to the converter.
	        result = tconvertor.convert(node, node.getType(), context);
		}		
		return result;

	}

  	/**
     * This method streams the XML infoset representation of a java object into a ContentHandler.
	 *
     * @param obj - a Java object
     * @param handler - a ContentHandler interface.
     * @param rootName - the expanded name of the element to be generated in the schema.
     * @param type - the type of the element in the schema.
     * @param schemaProvider - the SchemaModelProvider interface which provides access to schema model.
     * @param reflector - XmlReflector. If null, the reflector registered for the element name (or the
     * type name) and Java class is used, falling back to an introspective reflector.
     * @param converterProvider - TypeConverterProvider. The registry of type converters. Can be null.
     * @param reflectorProvider - XmlReflectorProvider. The registry of reflectors. Can be null.
     * @param resolver - the NamespaceResolver used for the output.
     * @param prefixHintProvider - the interface used to customize namespace prefixes.
     * @param referenceManager - the ReferenceManager interface used to manage object references. Can be null.
     * @throws ConversionException
     * @throws SAXException
  	 */
    public static void object2SaxStream(Object obj, ContentHandler handler, ExpandedName rootName, SmType type,
            SchemaModelProvider schemaProvider, XmlReflector reflector, TypeConverterProvider converterProvider, 
            XmlReflectorProvider reflectorProvider, NamespaceResolver resolver, PrefixHintProvider prefixHintProvider, 
            ReferenceManager referenceManager)
        throws ConversionException,SAXException {
    	
		// The checks come before the defaults, which call obj.hashCode().
		if (obj == null)
			throw new IllegalArgumentException("Java2Xml.object2SaxStream: obj parameter cannot be null.");
		if (handler == null)
			throw new IllegalArgumentException("Java2Xml.object2SaxStream: contentHandler parameter cannot be null.");
		if (rootName == null)
			throw new IllegalArgumentException("Java2Xml.object2SaxStream: elementName parameter cannot be null.");		
		if (schemaProvider == null)
			throw new IllegalArgumentException("Java2Xml.object2SaxStream: smProvider parameter cannot be null.");
		
		// The fallback registries use the same key scheme as object2XmlContent.
		if (converterProvider == null) {
			converterProvider = DefaultConverterRegistry.getRegistry(defaultRegistryPrefix + obj.hashCode());
		}
		
		if (reflectorProvider == null) {
			reflectorProvider = DefaultXmlReflectorRegistry.getRegistry(defaultRegistryPrefix + obj.hashCode());
		}
		
        // A new manager is made per call, so references are not shared between streams.
        if (referenceManager == null){
            referenceManager = new DefaultReferenceManager();
        }
		
		// The reflector is resolved in the same order as object2XmlContent.
		if (reflector == null) {
			reflector = reflectorProvider.getReflector(rootName, null, null, obj.getClass());

    		if (reflector == null) {
				if (type != null) {
					reflector = reflectorProvider.getReflector(ExpandedName.makeName(type.getNamespace(), type.getName()), null, null, obj.getClass());
				}
			}
		
			if (reflector == null) {
				reflector = new IntrospectiveXmlReflector(rootName, (XPathPatternExpr) null, obj.getClass());
			}
		}
		
		XmlCursor4Java cursor = new XmlCursor4Java(obj, reflector, rootName, type, schemaProvider,  
				referenceManager, resolver, prefixHintProvider, converterProvider, reflectorProvider);
		// The target is a SAX ContentHandler rather than an XmlContentHandler, so the cursor is
		// streamed through XmlCursor2SAXContent instead of serialize.
		XmlCursor2SAXContent.streamDocument(cursor, handler);		
    }

  	/**
     * This method streams the XML infoset representation of a java object into a ContentHandler.
	 *
     * @param obj - a Java object
     * @param handler - a ContentHandler interface.
     * @param rootName - the expanded name of the element to be generated in the schema.
     * @param type - the type of the element in the schema.
     * @param nsProvider - the SmNamespaceProvider interface which provides access to the schema.
     * @param reflector - XmlReflector. If null, the reflector registered for the element name (or the
     * type name) and Java class is used, falling back to an introspective reflector.
     * @param converterProvider - TypeConverterProvider. The registry of type converters. Can be null.
     * @param reflectorProvider - XmlReflectorProvider. The registry of reflectors. Can be null.
     * @param resolver - the NamespaceResolver used for the output.
     * @param prefixHintProvider - the interface used to customize namespace prefixes.
     * @param referenceManager - the ReferenceManager interface used to manage object references. Can be null.
     * @throws ConversionException
     * @throws SAXException
     * @see com.tibco.xml.schema.SmNamespaceProvider
  	 */
    public static void object2SaxStream(Object obj, ContentHandler handler, ExpandedName rootName, SmType type,
            SmNamespaceProvider nsProvider, XmlReflector reflector, TypeConverterProvider converterProvider, 
            XmlReflectorProvider reflectorProvider, NamespaceResolver resolver, PrefixHintProvider prefixHintProvider, 
            ReferenceManager referenceManager)
        throws ConversionException,SAXException {
    	
		// Validation mirrors the SchemaModelProvider variant, with nsProvider required instead.
		if (obj == null)
			throw new IllegalArgumentException("Java2Xml.object2SaxStream: obj parameter cannot be null.");
		if (handler == null)
			throw new IllegalArgumentException("Java2Xml.object2SaxStream: contentHandler parameter cannot be null.");
		if (rootName == null)
			throw new IllegalArgumentException("Java2Xml.object2SaxStream: elementName parameter cannot be null.");		
		if (nsProvider == null)
			throw new IllegalArgumentException("Java2Xml.object2SaxStream: nsProvider parameter cannot be null.");
		
		// A null provider is replaced by the keyed default registry.
		if (converterProvider == null) {
			converterProvider = DefaultConverterRegistry.getRegistry(defaultRegistryPrefix + obj.hashCode());
		}
		
		if (reflectorProvider == null) {
			reflectorProvider = DefaultXmlReflectorRegistry.getRegistry(defaultRegistryPrefix + obj.hashCode());
		}
		
        if (referenceManager == null){
            referenceManager = new DefaultReferenceManager();
        }
		
		// The lookup order is element name, then the type's qualified name, then the introspective
		// reflector.
		if (reflector == null) {
			reflector = reflectorProvider.getReflector(rootName, null, null, obj.getClass());

    		if (reflector == null) {
				if (type != null) {
					reflector = reflectorProvider.getReflector(ExpandedName.makeName(type.getNamespace(), type.getName()), null, null, obj.getClass());
				}
			}
		
			if (reflector == null) {
				reflector = new IntrospectiveXmlReflector(rootName, (XPathPatternExpr) null, obj.getClass());
			}
		}
		
		XmlCursor4Java cursor = new XmlCursor4Java(obj, reflector, rootName, type, nsProvider,  
				referenceManager, resolver, prefixHintProvider, converterProvider, reflectorProvider);
		// Streaming goes through XmlCursor2SAXContent because handler is a plain SAX
		// ContentHandler.
		XmlCursor2SAXContent.streamDocument(cursor, handler);		
    }

    /**
     * Returns a content handler of type SAX2ObjectContentHandler that can be used to build
     * Java objects out of a SAX stream.
     *
     * @param rootName - the expanded name of the element to be generated in the schema.
     * @param javaType - the java class of the object
     * @param type - the type of the element in the schema.
     * @param smProvider - the SchemaModelProvider interface used for defining the schema.
     * @param reflector - XmlReflector used to convert between the Java object and XML. If null, the
     * reflector registered for the element name (or the type name) and Java class is used, falling
     * back to an introspective reflector.
     * @param converterProvider - TypeConverterProvider. The registry of type converters.
     * @param reflectorProvider - XmlReflectorProvider. The registry of reflectors.
     * @param resolver - the NamespaceResolver.
     * @param referenceManager - the ReferenceManager interface used to manage object references.
     * @return SAX2ObjectContentHandler
     */
    public static SAX2ObjectContentHandler createContentHandler(ExpandedName rootName,
            Class                    javaType,
            SmType                   type,
            SchemaModelProvider      smProvider,
            XmlReflector             reflector,
            TypeConverterProvider    converterProvider,
            XmlReflectorProvider     reflectorProvider,
            NamespaceResolver        resolver,
            ReferenceManager         referenceManager)
        throws ConversionException {
	    // Nothing is checked or defaulted here. reflectorProvider must be non-null whenever
	    // reflector is null. converterProvider, resolver and referenceManager are passed on
	    // exactly as given.
	    if (reflector == null) {
	        reflector = reflectorProvider.getReflector(rootName, null, null, javaType);

	        // Fall back to a reflector registered under the type name.
    		if (reflector == null) {
				// The type-name lookup applies only when a schema type is given.
				if (type != null) {
					reflector = reflectorProvider.getReflector(ExpandedName.makeName(type.getNamespace(), type.getName()), null, null, javaType);
				}
			}
			
			if (reflector == null) {
				// The fallback reflector is built for javaType, the class the handler will build,
				// and is not registered.
				reflector = new IntrospectiveXmlReflector(rootName, (XPathPatternExpr) null, javaType);	
			}
    	}
        
        // The handler receives the resolved reflector, while the other arguments are passed
        // through unchanged.
        return new SAX2ObjectContentHandler(rootName,
                                             javaType,
                                             type,
                                             smProvider,
                                             reflector,
                                             converterProvider,
                                             reflectorProvider,
                                             resolver,
                                             referenceManager);
    }
    
    /**
     * Returns a content handler of type SAX2ObjectContentHandler that can be used to build
     * Java objects out of a SAX stream.
     *
     * @see com.tibco.xml.schema.SmNamespaceProvider
     * @param rootName - the expanded name of the element to be generated in the schema.
     * @param javaType - the java class of the object
     * @param type - the type of the element in the schema.
     * @param nsProvider - the SmNamespaceProvider interface used for defining the schema.
     * @param reflector - XmlReflector used to convert between the Java object and XML. If null, the
     * reflector registered for the element name (or the type name) and Java class is used, falling
     * back to an introspective reflector.
     * @param converterProvider - TypeConverterProvider. The registry of type converters.
     * @param reflectorProvider - XmlReflectorProvider. The registry of reflectors.
     * @param resolver - the NamespaceResolver.
     * @param referenceManager - the ReferenceManager interface used to manage object references.
     * @return SAX2ObjectContentHandler
     */
    public static SAX2ObjectContentHandler createContentHandler(ExpandedName rootName,
            Class                    javaType,
            SmType                   type,
            SmNamespaceProvider      nsProvider,
            XmlReflector             reflector,
            TypeConverterProvider    converterProvider,
            XmlReflectorProvider     reflectorProvider,
            NamespaceResolver        resolver,
            ReferenceManager         referenceManager)
        throws ConversionException {
	    // As in the SchemaModelProvider variant, a null reflector requires a non-null
	    // reflectorProvider. No other argument is defaulted.
	    if (reflector == null) {
	        reflector = reflectorProvider.getReflector(rootName, null, null, javaType);

	        // Fall back to a reflector registered under the type name.
    		if (reflector == null) {
				if (type != null) {
					reflector = reflectorProvider.getReflector(ExpandedName.makeName(type.getNamespace(), type.getName()), null, null, javaType);
				}
			}

			if (reflector == null) {
				// The fallback reflector is built for javaType and named rootName.
				reflector = new IntrospectiveXmlReflector(rootName, (XPathPatternExpr) null, javaType);	
			}
    	}
        
        // Only the schema access differs from the SchemaModelProvider variant.
        return new SAX2ObjectContentHandler(rootName,
                                             javaType,
                                             type,
                                             nsProvider,
                                             reflector,
                                             converterProvider,
                                             reflectorProvider,
                                             resolver,
                                             referenceManager);
    }
	
}
