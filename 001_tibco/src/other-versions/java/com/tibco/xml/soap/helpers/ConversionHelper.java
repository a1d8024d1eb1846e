/*
 * Converts between Java objects and SOAP XML using type converters, in both directions. Writing
 * goes from emit or emitChildren through getXmlCursor, which picks a JavaToXmlConverter, builds a
 * SoapConversionContext and streams the resulting cursor into an emitter. Simple text-only values
 * skip the cursor and are written as element text through getString. Reading goes from the
 * getContentObject overloads, which build a context around the cursor, to the context-based
 * getContentObject. That method either parses text through getSimpleObject or hands the cursor to
 * an XmlToJavaConverter, and the public entry points fall back to
 * DefaultConverterRegistry.getRegistry() when no provider is given.
 */
package com.tibco.xml.soap.helpers;

import com.tibco.xml.conversion.ConversionContext;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.JavaToXmlConverter;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.UnresolvedReference;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.XmlSimpleTypeToJavaConverter;
import com.tibco.xml.conversion.XmlToJavaConverter;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.soap.api.data.HRefCursorResolver;
import com.tibco.xml.soap.soapencoding.SoapConversionContext;
import com.tibco.xml.soap.soapencoding.SoapEncodingReferenceManager;
import com.tibco.xml.ws.wsdl.helpers.NativeSchemaProvider;

public class ConversionHelper {

	/**
	 * Converts object to a simple string based on the converters from the provider for that object's
	 * type. If no provider is provided, then DefaultConverterRegistry is used to obtain the registry.
	 * 
	 */
	public static String getString(Object object, SmType simpleType, TypeConverterProvider provider) {
		// A null provider is replaced by the default registry, so callers may pass null; the same
		// fallback is repeated in the other entry points below.
		if (provider == null) {
			provider = DefaultConverterRegistry.getRegistry();
		}
		
		// The first lookup keys on the simple type's qualified name and the object's runtime
		// class; for example an Integer against a type named {ns}count asks for the pair
		// ({ns}count, Integer).
		JavaToXmlConverter converter = (JavaToXmlConverter) provider.getTypeConverter(
				ExpandedName.makeName(simpleType.getNamespace(), simpleType.getName()),
				null, null, object.getClass());
		if (converter == null) {
			// When the provider has nothing for that exact name and class, the registry is asked
			// again with the type itself instead of only its name.
			converter = DefaultConverterRegistry.getTypeConverter(provider, null, simpleType, null, null, object.getClass());
		}
		
		try {
			return converter.convertToString(object);
		} catch (ConversionException e) {
			// ConversionException is checked, so it is rethrown unchecked; only its message is
			// carried, not the cause.
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * Convenience method for serializing just the instance.
	 */
	public static XmlCursor getXmlCursor
		(Object object, ExpandedName elementName,
		 SmType expectedType, TypeConverterProvider provider,
		 HRefCursorResolver hrefCursorResolver, ReferenceManager manager,
		 NamespaceResolver namespaceContext, String soapVersion)
	{
		 // Passes null for the reflector provider and forwards everything else unchanged.
		 return getXmlCursor(object, elementName, expectedType, provider, null, hrefCursorResolver, manager, namespaceContext, soapVersion);
	}

	public static XmlCursor getXmlCursor
		(Object object, ExpandedName elementName,
		 SmType expectedType, TypeConverterProvider provider, XmlReflectorProvider reflectorProvider,
		 HRefCursorResolver hrefCursorResolver, ReferenceManager manager,
		 NamespaceResolver namespaceContext, String soapVersion)
	{
		if (provider == null) {
			provider = DefaultConverterRegistry.getRegistry();
		}
		
		// The expected type's schema, or null when no type is given, becomes the local schema that
		// ConversionSchemaProvider consults first.
		SmSchema schema = null;
		if (expectedType != null) {
			schema = expectedType.getSchema();
		}
        ConversionSchemaProvider schemaProvider = new ConversionSchemaProvider(schema);
           
        // The converter is looked up by the expected type's name when the type is named, and by
        // the element name otherwise; for example an anonymous type inside element {ns}order has a
        // null name, so the query uses {ns}order.
        ExpandedName queryType = elementName;
        if (expectedType!=null && expectedType.getName()!=null) {
        	queryType = ExpandedName.makeName(expectedType.getNamespace(), expectedType.getName());
        }

        JavaToXmlConverter converter = (JavaToXmlConverter) provider.getTypeConverter(queryType, null, null, object.getClass());

        if (converter == null) {
        		// The conversion from java object to expected type is not found - 
        		// see if the type can be converted from its core type. e.g. BigDecimal to ei:decimal.
        		converter = DefaultConverterRegistry.getTypeConverter(provider, null, expectedType, null, null,object.getClass());
        }
        // The namespace resolver is given to the constructor and again to setNamespaceResolver; in
        // emit and emitChildren that resolver is the emitter itself.
        SoapConversionContext context = new SoapConversionContext( schemaProvider, namespaceContext, provider, reflectorProvider, soapVersion );
        if (hrefCursorResolver != null) {
        	// The href resolver is stored under a fixed string key that getContentObject also
        	// uses, so the key must stay identical in both places.
        	context.addCustomContext("com.tibco.xml.api.data.HrefCursorResolver", hrefCursorResolver);
        }
        context.setTypeConverterProvider(provider);
        context.setNamespaceResolver(namespaceContext);
        // The context's own reference manager is kept unless one is supplied, so a caller can
        // share one manager across several conversions.
        if (manager != null) {
            context.setReferenceManager(manager);
        }
        return converter.convertToCursor(object, elementName, expectedType, context, new SoapPrefixHintProvider());
	}
	
    /**
     * Resolves namespaces to schemas for one conversion, preferring the single schema the caller
     * supplied and otherwise asking the two native schema providers in turn.
     */
    public static class ConversionSchemaProvider implements SchemaModelProvider  {
        private SmSchema localSchema;
        private NativeSchemaProvider nativeSchemaProvider = new NativeSchemaProvider();
        private com.tibco.xml.validation.kernel.NativeSchemaProvider kernelSchemaProvider = new com.tibco.xml.validation.kernel.NativeSchemaProvider();
        
        public SmSchema getSchema(String nsuri) {
            // The local schema wins only when the namespaces match exactly, both null counting as
            // a match; a null nsuri against a schema that has a namespace falls through to the
            // native providers.
            if (localSchema != null && ((nsuri==null && localSchema.getNamespace()==null) || (nsuri!=null && nsuri.equals(localSchema.getNamespace())))) {
                return localSchema; 
            } else {
                SmSchema schema = nativeSchemaProvider.getSchema(nsuri);
                // The kernel provider is tried only when the native provider returns null, and its
                // result, possibly null, is returned as is.
                if (schema==null) {
                    schema = kernelSchemaProvider.getSchema(nsuri);
                }
                return schema;
            }
        }
     
        /**
         * The schema may be null, in which case every lookup goes to the native providers.
         */
        ConversionSchemaProvider(SmSchema schema) {
            localSchema = schema;
        }
    }	
    
	/**
	 * Convenience method for parsing a string and converting it to a simple java object.
	 * 
	 */
	public static Object getSimpleObject(String value, SmType expectedType, TypeConverterProvider provider) {
		// Stays null when no converter is found for the expected type, so callers get null rather
		// than an exception in that case.
		Object object = null;
		
		if (provider == null) {
			provider = DefaultConverterRegistry.getRegistry();
		}
		
		// No class is passed, so the converter is chosen by the expected type alone.
		XmlSimpleTypeToJavaConverter converter = 
			DefaultConverterRegistry.getTypeConverter(provider, null, expectedType, null, null, null);
		
		if (converter != null) {
			try {
				object = converter.convertSimpleType(value);
			} catch (ConversionException e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return object;
	}
	/**
	 * These getContentObject overloads fill unset arguments with null (no element declaration, no
	 * href resolver, no reflector provider) before reaching the full version below.
	 */
	public static Object getContentObject(XmlCursor cursor, SmType expectedType, TypeConverterProvider provider, String soapEnvNamespace) {
		return ConversionHelper.getContentObject(cursor, (SmElement)null, expectedType, (HRefCursorResolver)null, provider, (XmlReflectorProvider)null, soapEnvNamespace);
	}

	public static Object getContentObject(XmlCursor cursor, SmType expectedType, HRefCursorResolver hrefCursorResolver, TypeConverterProvider provider, String soapEnvNamespace) {
		return ConversionHelper.getContentObject(cursor, (SmElement)null, expectedType, hrefCursorResolver, provider, (XmlReflectorProvider)null, soapEnvNamespace);
	}

	public static Object getContentObject(XmlCursor cursor, SmElement element, SmType expectedType, HRefCursorResolver hrefCursorResolver, TypeConverterProvider provider, String soapEnvNamespace) {
		return ConversionHelper.getContentObject(cursor, element, expectedType, hrefCursorResolver, provider, (XmlReflectorProvider)null, soapEnvNamespace);
	}

	public static Object getContentObject(XmlCursor cursor, SmType expectedType, HRefCursorResolver hrefCursorResolver, TypeConverterProvider provider, XmlReflectorProvider reflectorProvider, String soapEnvNamespace) {
		return ConversionHelper.getContentObject(cursor, (SmElement)null, expectedType, hrefCursorResolver, provider, reflectorProvider, soapEnvNamespace);
	}

	/**
	 * Convenience method for parsing a message fragment and converting it to a java object.
	 * 
	 */
	public static Object getContentObject(XmlCursor cursor, SmElement element, SmType expectedType, HRefCursorResolver hrefCursorResolver, TypeConverterProvider typeConverter, XmlReflectorProvider reflectorProvider, String soapEnvNamespace) {
		// The typeConverter argument is a provider; null selects the default registry.
		if (typeConverter == null) {
			typeConverter = DefaultConverterRegistry.getRegistry();
		}
		
        // expectedType must be non-null here because its schema is read to seed the schema
        // provider.
        ConversionSchemaProvider schemaProvider = new ConversionSchemaProvider(expectedType.getSchema());
		
		// The cursor takes the argument place that getXmlCursor gives to its namespace resolver,
		// so prefixes are resolved from the content being read.
		SoapConversionContext context = new SoapConversionContext( schemaProvider, cursor, typeConverter, reflectorProvider, soapEnvNamespace);
		context.setTypeConverterProvider(typeConverter);
		// The reflector provider is set again after construction, as the type converter provider
		// is; a null value is passed through unchanged.
		context.setReflectorProvider(reflectorProvider);
		if (hrefCursorResolver != null) {
			context.addCustomContext("com.tibco.xml.api.data.HrefCursorResolver", hrefCursorResolver);
		}
		return getContentObject(cursor, expectedType, element, context);
		
	}
	
	/**
	 * Scans the element's attributes for the first one the reference manager treats as an id
	 * reference, checking the attribute's schema type before its name, and returns its string
	 * value or null. The context's reference manager must be a SoapEncodingReferenceManager, since
	 * it is cast.
	 */
	public static String getReferenceId(XmlCursor cursor, ConversionContext context) {
        // Determine if this is a reference
        String referenceId = null;

        SoapEncodingReferenceManager manager = (SoapEncodingReferenceManager)context.getReferenceManager();
        // Whether the cursor has been moved onto an attribute
        boolean isRoot = false;
        // moveToFirstAttribute moves the cursor off the element when it returns true; isRoot
        // records that, so the cursor can be moved back afterwards.
        boolean hasAttributes = cursor.moveToFirstAttribute();
        while (referenceId == null && hasAttributes) {
            if (!isRoot) {
                isRoot = true;
            }
            
            SmType attrType = cursor.getType();
            if (attrType != null && manager.isIdReference(attrType))
                referenceId = cursor.getStringValue();
            
            if(referenceId == null && manager.isIdReference(cursor.getName())) {
                referenceId = cursor.getStringValue();
            }
            // On a match the cursor stays on that attribute and the loop ends.
            if (referenceId == null) {
                hasAttributes = cursor.moveToNextAttribute();
            }
        }
        
        // move the cursor back from the attributes to the element
        if (isRoot) {
            // Without this step callers would read the attribute instead of the element; when
            // there are no attributes the cursor never left the element.
            cursor.moveToParent();
        }
        return referenceId;
	}
	
	/**
	 * Explicitly passing in the expectedType so that we're not calling getSchemaType() on the XmlCursor.
	 */
	public static Object getContentObject(XmlCursor cursor, SmType expectedType, ConversionContext context) {
		return getContentObject(cursor, expectedType, (SmElement)null, context);
	}

	/**
	 * Take a cursor which is sitting on some content and convert it to a java object.
	 * 
	 */
	public static Object getContentObject(XmlCursor cursor, SmType expectedType, SmElement element, ConversionContext context) {
		TypeConverterProvider converterProvider = context.getTypeConverterProvider();
		// The provider is mandatory here because this version has no default to fall back on.
		if (converterProvider == null) throw new RuntimeException("ConversionHelper.getContentObject: Conversion context requires a non-null TypeConverterProvider.");

		// Text-only types are read as a string or as a reference; anything with child elements or
		// attributes goes through a full XmlToJavaConverter.
		if( SmSupport.isTextOnlyContent(expectedType)) {
			// text-only containing element
			
			// check for a reference id, if so then register and return the unresolved reference
			String referenceId = getReferenceId(cursor, context);
			Object content = null;
			
			// For a referencing element, an UnresolvedReference carrying the id is registered with
			// the context's reference manager and returned as the content in place of a converted
			// value.
			if (referenceId != null) {
				UnresolvedReference unresolvedToID = new UnresolvedReference(referenceId, null);
				context.getReferenceManager().addUnresolvedReference(unresolvedToID);  
				content = unresolvedToID;
			}
			else {
				// The value is read only when no reference was found, and getReferenceId has
				// already returned the cursor to the element, so this reads the element's text.
				String value = cursor.getStringValue();
				content = ConversionHelper.getSimpleObject(value, expectedType, converterProvider);				
			}
			return content;
		} else {

			// since the element can have children and attributes need to run through the serializer
			XmlToJavaConverter converter = 
				(XmlToJavaConverter) DefaultConverterRegistry.getTypeConverter(
					converterProvider, element, expectedType, null, null, null);
			
			// The message names both the type and the element, printing NULL for the element parts
			// when no element declaration was given.
			if (converter == null) {
				throw new RuntimeException(
					"ConversionHelper.getContentObject: "+
					"No converter for type \"{"+
					expectedType.getNamespace()+"}"+expectedType.getName()+"\"" 
					+ "; element \"{"+(element==null?"NULL":element.getNamespace())+"}"
					+(element==null?"NULL":element.getName())+"\"");
			}
			try {
				return converter.convert(cursor, expectedType, context);
			} catch (ConversionException e) {
				throw new RuntimeException(e.getMessage());
			}
		}
	}

	/**
	 * Emit the object into the stream with the given element name.
	 */
	public static void emit(XmlEmitter xml, Object object, ExpandedName elementName,
							SmType expectedType, TypeConverterProvider provider,
							String soapEnvNamespace) {
		// Defaults to no href resolver, no reference manager and no xsi:type attribute.
		emit(xml, object, elementName, expectedType, provider, (HRefCursorResolver)null, null, soapEnvNamespace, false);
	}
	
	/**
	 * Emit the object into the stream with the given element name.
	 * 
	 * @param elementName The qualified name of the element to emit
	 */
	public static void emit(XmlEmitter xml, Object object, ExpandedName elementName,
							SmType expectedType, TypeConverterProvider provider, HRefCursorResolver hrefCursorResolver, ReferenceManager manager,
							String soapEnvNamespace, boolean isXsiTypeNeeded) 
	{
		emit (xml, object, elementName, expectedType, provider, null, hrefCursorResolver, manager, soapEnvNamespace, isXsiTypeNeeded) ;
	}
	
	public static void emit(XmlEmitter xml, Object object, ExpandedName elementName,
							SmType expectedType, TypeConverterProvider provider, XmlReflectorProvider reflectorProvider, HRefCursorResolver hrefCursorResolver, ReferenceManager manager,
							String soapEnvNamespace, boolean isXsiTypeNeeded) {
		// All four arguments are checked up front, so a missing one fails with a clear message
		// before anything is written.
		if (xml == null) throw new IllegalArgumentException("ConversionHelper.emit: emitter cannot be null.");
		if (expectedType == null) throw new IllegalArgumentException("ConversionHelper.emit: type cannot be null.");
		if (elementName == null) throw new IllegalArgumentException("ConversionHelper.emit: element name cannot be null.");
		if (object == null) throw new IllegalArgumentException("ConversionHelper.emit: object to emit cannot be null.");
		
		boolean isReference = false;
		
		// An object counts as a reference only when a manager is supplied and already has an id
		// for it; without a manager every object is treated as inline.
		if (manager != null)
			isReference = manager.getReferenceId(object) != null;
		
		// References and non-text-only types take the cursor route, which builds the whole
		// element; the emitter is also passed as the namespace resolver, so prefixes match those
		// already declared on the output.
		if (isReference || !SmSupport.isTextOnlyContent(expectedType)) {
			XmlCursor src = ConversionHelper.getXmlCursor(object, elementName, expectedType, provider, reflectorProvider, hrefCursorResolver, manager, xml, soapEnvNamespace);
			CursorHelper.emit(src, xml);
		} else {
			// If the type is declared within a non-ref context and does not need a reference (i.e., is
			// text-only), just treat it as a simple type declaration and not a complex one.			

			XmlElementHelper.ensureNamespaceDeclared(xml, elementName);
			
			// With isXsiTypeNeeded, the xsi prefix and the type's namespace (as the default
			// namespace, prefix null) are declared before the element opens, so the xsi:type value
			// can be serialized against them; a type without a namespace declares only xsi.
			if( isXsiTypeNeeded) {
			    xml.declareNamespace("http://www.w3.org/2001/XMLSchema-instance", "xsi");
			    if(expectedType.getNamespace() != null) {
			        xml.declareNamespace(expectedType.getNamespace(), null);
			    }
			}
			xml.openElement(elementName);
			if(isXsiTypeNeeded) {
			    xml.attribute(ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-instance", "type"), expectedType.getExpandedName().getSerializedForm(xml));
			}
			
			// getString picks the converter by the type's name and the object's class, then
			// converts the object to the element's single text node.
			xml.text(getString(object, expectedType, provider));
		    xml.closeElement();						
		}
	}
	
	/**
	 * Emits part elements for a rpc style operation - namely, it does not emit the element with the name.
	 */
	public static void emitChildren(XmlEmitter xml, Object object, ExpandedName elementName,
							SmType expectedType, TypeConverterProvider provider, HRefCursorResolver hrefCursorResolver, ReferenceManager manager,
							String soapEnvNamespace) {
		emitChildren (xml, object, elementName, expectedType, provider, null, hrefCursorResolver, manager, soapEnvNamespace) ;
	}
	
	/**
	 * Emits part elements for a rpc style operation - namely, it does not emit the element with the name.
	 */
	public static void emitChildren(XmlEmitter xml, Object object, ExpandedName elementName,
							SmType expectedType, TypeConverterProvider provider, XmlReflectorProvider reflectorProvider, HRefCursorResolver hrefCursorResolver, ReferenceManager manager,
							String soapEnvNamespace) {
		
		// The whole object is first converted with elementName as the wrapper, then only the
		// wrapper's children are emitted, so the outer element never reaches the emitter; an
		// object whose cursor has no children emits nothing.
		XmlCursor cursor = ConversionHelper.getXmlCursor(object, elementName, expectedType, provider, reflectorProvider, hrefCursorResolver, manager, xml, soapEnvNamespace);

		for (boolean hasChildren = cursor.moveToFirstChild();
			hasChildren;
			hasChildren = cursor.moveToFollowingSibling()) {
				
			CursorHelper.emit(cursor, xml);
		}
	}
}
