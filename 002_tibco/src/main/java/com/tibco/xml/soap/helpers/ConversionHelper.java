package com.tibco.xml.soap.helpers;

import com.tibco.xml.conversion.ConversionContext;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.UnresolvedReference;
import com.tibco.xml.conversion.XmlReflectorProvider;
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



// ===========================================================================
//  Conversion to String Value
// ===========================================================================

    /**
     * Get the XML string representation of an object.
     * This method should only be used if you have an object and a SmType, and
     * you know that type is a simple type (string, integer etc.).
     * @param   object      an object, must not be null
     * @param   type        the type from which to get the converter
     *                      - must be simple type
     * @param   provider    TypeConverterProvider to be used for
     *                      the conversion - if null, use default registry
     *                      implementation
     * @return  the object's string representation
     */
    public static String getString(Object object, SmType type, TypeConverterProvider provider) {
        // Get a converter
        if (provider == null) {
            // Same fallback as the other entry points: with no provider, the shared default
            // registry is used.
            provider = DefaultConverterRegistry.getRegistry();
        }
        // The converter is chosen by type name and runtime class, else through the type's core type.
        TypeConverter converter = provider.getTypeConverter(
                ExpandedName.makeName(type.getNamespace(), type.getName()),
                null,
                null,
                object.getClass());
        if (converter == null) {
            converter = DefaultConverterRegistry.getTypeConverter(provider, null, type, null, null, object.getClass());
        }
        try {
            return converter.convertToString(object);
        } catch (ConversionException ce) {
            // Only the message of the ConversionException is carried into the RuntimeException.
            throw new RuntimeException(ce.getMessage());
        }
    }



// ===========================================================================
//  Conversion to XmlCursor
// ===========================================================================

    /**
     * Get the property cursor for the object.
     * This includes the name and the type of the object.
     *
     * @param   object      The object for which to retrieve a cursor, must not be null
     * @param   elementName The element name for the cursor - also used to find
     *                      a converter if the type has no name
     * @param   type        The type from which to get the converter
     * @param   provider    The TypeConverterProvider to be used for the conversion -
     *                      if null, use default registries
     * @param   cursor2Url  The resolver for HRef cursors
     * @return  the cursor
     */
    public static XmlCursor getXmlCursor(Object object, ExpandedName elementName, SmType type, TypeConverterProvider provider, HRefCursorResolver cursor2Url, ReferenceManager refManager, NamespaceResolver nsResolver, String soapEncodingNS) {
        // Same as the full overload with no XmlReflectorProvider.
        return getXmlCursor(object, elementName, type, provider, null, cursor2Url, refManager, nsResolver, soapEncodingNS);
    }



    /**
     * Get the property cursor for the object.
     * This includes the name and the type of the object.
     *
     * @param   object      The object for which to retrieve a cursor, must not be null
     * @param   elementName The element name for the cursor - also used to find
     *                      a converter if the type has no name
     * @param   type        The type from which to get the converter
     * @param   provider    The TypeConverterProvider to be used for the conversion -
     *                      if null, use default registries
     * @param   reflectorProvider The XmlReflectorProvider to be used for the conversion
     * @param   cursor2Url  The resolver for HRef cursors
     * @return  the cursor
     */
    public static XmlCursor getXmlCursor(Object object, ExpandedName elementName, SmType type, TypeConverterProvider provider, XmlReflectorProvider reflectorProvider, HRefCursorResolver cursor2Url, ReferenceManager refManager, NamespaceResolver nsResolver, String soapEncodingNS) {
        if (provider == null) {
            provider = DefaultConverterRegistry.getRegistry();
        }

        // A null type is tolerated here: the schema stays null and the element name is used for
        // the converter lookup.
        SmSchema schema = null;
        if (type != null) {
            schema = type.getSchema();
        }

        // Create the schema provider
        UnarySchemaProvider schemaProvider = new UnarySchemaProvider(schema);

        // Get a converter
        ExpandedName typeName = elementName;
        // Anonymous types have no name of their own, so the element name stands in as the lookup
        // key.
        if (type != null && type.getName() != null) {
            typeName =
                    ExpandedName.makeName(type.getNamespace(), type.getName());
        }
        TypeConverter converter = provider.getTypeConverter(
                typeName,
                null,
                null,
                object.getClass());
        // This second lookup passes the SmType itself rather than a name. It covers types the
        // provider cannot match by name and class.
        if (converter == null) {
            converter = DefaultConverterRegistry.getTypeConverter(
                   provider,
                   null,
                   type,
                   null,
                   null,
                   object.getClass());
        }

        // Set up the conversion context
        SoapConversionContext context = new SoapConversionContext(
                schemaProvider,
                nsResolver,
                provider,
                reflectorProvider,
                soapEncodingNS
                );
        if (cursor2Url != null) {
            // This key must stay identical to the one set in getContentObject, since both register
            // the same href resolver.
            context.addCustomContext("com.tibco.xml.api.data.HrefCursorResolver", cursor2Url);
        }
        // These setters repeat values already passed to the constructor. They are kept so the
        // context holds them even if the constructor stores them differently.
        context.setTypeConverterProvider(provider);
        context.setNamespaceResolver(nsResolver);

        if (refManager != null) {
            // With no reference manager given, the context keeps whatever manager it starts with.
            context.setReferenceManager(refManager);
        }

        // Make cursor with converter
        return converter.convertToCursor(
                object,
                elementName,
                type,
                context,
                new SoapPrefixHintProvider());
    }



// ===========================================================================
//  Conversion from String Value
// ===========================================================================

    /**
     * Get the object represented by the string.
     * This method should only be used if you have a string and a SmType, that
     * is guaranteed to be a simple type (string, integer etc.). If not, the
     * results of this call could be unpredictable.
     * @param   string      A string, must not be null
     * @param   type        The type from which to get the converter which is a guaranteed
     *                      simple type
     * @param   provider    The TypeConverterProvider to be used for the conversion -
     *                      if null, use default registry
     * @return  the object represented by the string
     */
    public static Object getSimpleObject(String string, SmType type, TypeConverterProvider provider) {
        // Stays null when no converter exists for the type, so callers must handle a null result.
        Object result = null;
        // Get a converter - if provider is null, use the default registry
        if (provider == null) {
            provider = DefaultConverterRegistry.getRegistry();
        }
        TypeConverter converter = DefaultConverterRegistry.getTypeConverter(
                provider,
                null,
                type,
                null,
                null,
                null);
        if (converter != null) {
            try {
                result = converter.convertSimpleType(string);
            } catch (ConversionException ce) {
                throw new RuntimeException(ce.getMessage());
            }
        }
        return result;
    }



    /**
     * Get the object represented by the cursor.
     * @param   cursor      a cursor (starting from attrs or content of
     *                      element with given type)
     * @param   type        the type from which to get the converter
     * @param   provider    the TypeConverterProvider to be used for the
     *                      conversion - if null, use default registry
     * @param   soapEncodingNS The SOAP encoding namespace for which the WSDL this cursor originates from is defined.
     * @return  the object represented by the cursor
     */
    public static Object getContentObject(XmlCursor cursor, SmType type, TypeConverterProvider provider, String soapEncodingNS) {
        // Delegates with no element, resolver or reflector provider.
        return getContentObject(cursor, null, type, null, provider, null, soapEncodingNS);
    }



    /**
     * Get the object represented by the cursor.
     * @param   cursor              a cursor (starting from attrs or content of
     *                              element with given type)
     * @param   type                the type from which to get the converter
     * @param   resolver            the resolver to be used if href refs are
     *                              encountered - must not be null if used
     * @param   provider            the TypeConverterProvider to be used for
     *                              the conversion - if null, use default
     *                              registry
     * @param   soapEncodingNS The SOAP encoding namespace for which the WSDL this cursor originates from is defined.
     * @return  the object represented by the cursor
     */
    public static Object getContentObject(XmlCursor cursor, SmType type, HRefCursorResolver resolver, TypeConverterProvider provider,  String soapEncodingNS) {
        return getContentObject(cursor, null, type, resolver, provider, null, soapEncodingNS);
    }


    /**
     * Get the object represented by the cursor.
     * @param   cursor              a cursor (starting from attrs or content of
     *                              element with given type)
     * @param   element             the element from which to get the converter
     * @param   type                the type from which to get the converter
     * @param   resolver            the resolver to be used if href refs are
     *                              encountered - must not be null if used
     * @param   provider            the TypeConverterProvider to be used for
     *                              the conversion - if null, use default
     *                              registry
     * @param   soapEncodingNS The SOAP encoding namespace for which the WSDL this cursor originates from is defined.
     * @return  the object represented by the cursor
     */
    public static Object getContentObject(XmlCursor cursor, SmElement element, SmType type, HRefCursorResolver resolver, TypeConverterProvider provider, String soapEncodingNS) {
        return getContentObject(cursor, element, type, resolver, provider, null, soapEncodingNS);
    }


    /**
     * Get the object represented by the cursor.
     * @param   cursor              a cursor (starting from attrs or content of
     *                              element with given type)
     * @param   type                the type from which to get the converter
     * @param   xref2ObjectResolver the resolver to be used if href refs are
     *                              encountered - must not be null if used
     * @param   provider            the TypeConverterProvider to be used for
     *                              the conversion - if null, use default
     *                              registry
     * @param   reflectorProvider   the XmlReflectorProvider to be used for the
     *                              the converter
     * @param   soapEncodingNS      The SOAP encoding namespace for which the WSDL this cursor originates from is defined.
     * @return  the object represented by the cursor
     */
    public static Object getContentObject(XmlCursor cursor, SmType type, HRefCursorResolver xref2ObjectResolver, TypeConverterProvider provider, XmlReflectorProvider reflectorProvider, String soapEncodingNS) {
        return getContentObject(cursor, null, type, xref2ObjectResolver, provider, reflectorProvider, soapEncodingNS);
    }



    /**
     * Get the object represented by the cursor.
     * @param   cursor              a cursor (starting from attrs or content of
     *                              element with given type)
     * @param   element             the element from which to get the converter
     * @param   type                the type from which to get the converter
     * @param   xref2ObjectResolver the resolver to be used if href refs are
     *                              encountered - must not be null if used
     * @param   provider            the TypeConverterProvider to be used for
     *                              the conversion - if null, use default
     *                              registry
     * @param   reflectorProvider   the XmlReflectorProvider to be used for the
     *                              the converter
     * @param   soapEncodingNS      The SOAP encoding namespace for which the WSDL this cursor originates from is defined.
     * @return  the object represented by the cursor
     */
    public static Object getContentObject(XmlCursor cursor,
                                          SmElement element, SmType type,
                                          HRefCursorResolver xref2ObjectResolver,
                                          TypeConverterProvider provider,
                                          XmlReflectorProvider reflectorProvider,
                                          String soapEncodingNS) {
        // Get a converter - if provider is null, use the default registry
        if (provider == null) {
            provider = DefaultConverterRegistry.getRegistry();
        }

        // The type must be non-null here because its schema is read before any conversion.
        UnarySchemaProvider schemaProvider = new UnarySchemaProvider(type.getSchema());

        // Create the conversion context.
        SoapConversionContext context = new SoapConversionContext(schemaProvider, cursor, provider, reflectorProvider, soapEncodingNS);
        context.setTypeConverterProvider(provider);
        context.setReflectorProvider(reflectorProvider);
        if (xref2ObjectResolver != null) {
            // Same key as in getXmlCursor, so converters find the href resolver in either
            // direction.
            context.addCustomContext("com.tibco.xml.api.data.HrefCursorResolver", xref2ObjectResolver);
        }

        return getContentObject(cursor, type, element, context);
    }



    /**
     * Parse the cursor for a reference ID attribute.
     * <p>
     * If an attribute's type or name is an id reference, its
     * value is returned as the reference id.
     * @param context The conversion context
     * @return the string value of the ID if found, else null.
     */
    public static String getReferenceId(XmlCursor cursor,
                                        ConversionContext context) {
        // The context's reference manager must be a SoapEncodingReferenceManager; any other kind
        // fails the cast.
        String refid = null;
        SoapEncodingReferenceManager refManager = (SoapEncodingReferenceManager)context.getReferenceManager();
        // Records whether the cursor actually went down to an attribute, so it is moved back to
        // the element only in that case. An element with no attributes leaves the cursor
        // untouched.
        boolean movedBack = false;
        boolean moveToNextSuccessful = cursor.moveToFirstAttribute();
        while((refid == null) && moveToNextSuccessful) {
            if(!movedBack) {
                movedBack = true;
            }
            // First check the type
            SmType attrType = cursor.getType();
            // The attribute type is checked first. The attribute name is checked only when the
            // type did not match.
            if((attrType != null) && (refManager.isIdReference(attrType))){
                refid = cursor.getStringValue();
            }

            // Next, check the name of the attribute against registered
            // reference names if previous check failed.
            if((refid == null)&&
                    refManager.isIdReference(cursor.getName())) {
                refid = cursor.getStringValue();
            }
            // The loop stops on the first match, so only the first id-reference attribute is
            // reported.
            if (refid == null) {
                moveToNextSuccessful = cursor.moveToNextAttribute();
            }
        }

        if( movedBack ) {
            // Restores the cursor to the element whether or not an id was found.
            cursor.moveToParent();
        }
        return refid;
    }


    /**
     * Get the object represented by the cursor.
     * @param   cursor              A cursor (starting from attrs or content of
     *                              element with given type)
     * @param   type                The type from which to get the converter
     * @param   conversionContext   SoapConversionContext
     * @return  the object represented by the cursor
     */
    public static Object getContentObject(XmlCursor cursor, SmType type, ConversionContext conversionContext) {
        return getContentObject(cursor,
                type,
                null,
                conversionContext);
    }

    public static Object getContentObject(XmlCursor cursor,
                                          SmType type,
                                          SmElement element,
                                          ConversionContext conversionContext) {
         // This overload cannot fall back to the default registry, so a context without a provider
         // is rejected up front.
         TypeConverterProvider provider = conversionContext.getTypeConverterProvider();
         if (provider == null) {
             throw new RuntimeException("ConversionHelper.getContentObject: Conversion context requires a non-null TypeConverterProvider.");
         }

        // Handle text-only types directly.
        Object result = null;
        // Text-only content may still carry an id reference attribute. That attribute has to be
        // checked before the text is converted.
        if (SmSupport.isTextOnlyContent(type)) {

            // Check first for a href reference
            String refid = getReferenceId(cursor, conversionContext);
            if (refid != null) {
                // A referenced value is returned as a placeholder and registered with the
                // reference manager so it can be resolved later.
                result = new UnresolvedReference(refid,null);
                conversionContext.getReferenceManager().addUnresolvedReference((UnresolvedReference)result);
            } else {
                result = getSimpleObject(
                        cursor.getStringValue(),
                        type,
                        provider);
            }
        } else {
            // Complex content is converted with the element as well as the type, so
            // element-specific converters can be chosen.
            TypeConverter converter = DefaultConverterRegistry.getTypeConverter(provider, element, type, null, null, null);
            if (converter != null) {
                try {
                    result = converter.convert(cursor, type, conversionContext);
                } catch (ConversionException ce) {
                    throw new RuntimeException(ce.getMessage());
                }
            } else {
                // The element may be null here, so "NULL" is printed in its place. For example: No
                // converter for type "{ns}T"; element "{NULL}NULL".
                String exceptionMessage =
                        "ConversionHelper.getContentObject: " +
                        "No converter for type \"{" +
                        type.getNamespace() +
                        "}" +
                        type.getName() +
                        "\"" +
                        "; element \"{" +
                        (element == null ? "NULL" : element.getNamespace()) +
                        "}" +
                        (element == null ? "NULL" : element.getName()) +
                        "\"";
                throw new RuntimeException(exceptionMessage);
            }
        }
        return result;
    }



// ===========================================================================
//  Emitting
// ===========================================================================

    /**
     * Emit the object for the given name and type.
     * @param   emitter   The emitter
     * @param   object    The object to be emitted - must not be null
     * @param   name      The name for the object - must not be null
     * @param   type      The type from which to get the converter
     * @param   provider  The TypeConverterProvider to be used for the conversion - if null,
     *                    use default registry
     * @param   soapEncodingNS The SOAP encoding namespace for which the WSDL this cursor originates from is defined.
     */
    public static void emit(XmlEmitter emitter, Object object, ExpandedName name, SmType type, TypeConverterProvider provider, String soapEncodingNS) {
        // Same as the full overload with no reflector provider, resolver or reference manager, and
        // no xsi:type.
        emit(emitter, object, name, type, provider, null, null, null, soapEncodingNS, false);
    }



    /**
     * Emit the object for the given name and type.
     * @param   emitter    The emitter
     * @param   object     The object to be emitted - must not be null
     * @param   name       The name for the object - must not be null
     * @param   type       The type from which to get the converter
     * @param   provider   The TypeConverterProvider to be used for the conversion - if null,
     *                     use default registry
     * @param   resolver   The resolver for HRef cursors
     * @param   soapEncodingNS The SOAP encoding namespace for which the WSDL this cursor originates from is defined.
     * @param   declareXsiType If the type needs to be emitted at all, should it be emitted as an xsi:type attribute? (Required for Soap/Rpc encoding)
     */
    public static void emit(XmlEmitter emitter, Object object, ExpandedName name, SmType type, TypeConverterProvider provider, HRefCursorResolver resolver, ReferenceManager manager, String soapEncodingNS,  boolean declareXsiType) {
        // Same as the full overload with no reflector provider.
        emit(emitter, object, name, type, provider, null, resolver, manager, soapEncodingNS, declareXsiType);
    }

    /**
     * Emit the object for the given name and type.
     * @param   emitter    The emitter
     * @param   object     The object to be emitted - must not be null
     * @param   name       The name for the object - must not be null
     * @param   type       The type from which to get the converter
     * @param   provider   The TypeConverterProvider to be used for the conversion - if null,
     *                     use default registry
     * @param   reflectorProvider   the XmlReflectorProvider to be used for the
     *                     the converter
     * @param   resolver   The resolver for HRef cursors
     * @param   soapEncodingNS The SOAP encoding namespace for which the WSDL this cursor originates from is defined.
     * @param   declareXsiType If the type needs to be emitted at all, should it be emitted as an xsi:type attribute? (Required for Soap/Rpc encoding)
     */
    public static void emit(XmlEmitter emitter, Object object, ExpandedName name, SmType type, TypeConverterProvider provider, XmlReflectorProvider reflectorProvider, HRefCursorResolver resolver, ReferenceManager manager, String soapEncodingNS,  boolean declareXsiType) {
        // Check parms -----------------------------------------------
        if (emitter == null) {
            throw new IllegalArgumentException(
                    "ConversionHelper.emit: emitter cannot be null.");
        }
        if (type == null) {
            throw new IllegalArgumentException(
                    "ConversionHelper.emit: type cannot be null.");
        }
        if (name == null) {
            throw new IllegalArgumentException(
                    "ConversionHelper.emit: element name cannot be null.");
        }
        if (object == null) {
            throw new IllegalArgumentException(
                    "ConversionHelper.emit: object to emit cannot be null.");
        }

        // Objects that have a reference id are emitted through a cursor.
        boolean encodingReference = (manager == null ? false :
            (manager.getReferenceId(object) == null ? false : true));

        if (!encodingReference &&
                SmSupport.isTextOnlyContent(type)) {
            // For basic elements that have no attributes/reference id the
            // standard process is as follows:
            //   1) Set the namespace for the element name
            //      because we do not do a sub-cursor tree copy.
            //   2) If xsi:type information is required, declare the xsi namespace
            //      and append the type information att.
            //   3) Emit the element for the element name.
            //   4) Emit the string value for the object.
            //   5) Close the element
            XmlElementHelper.ensureNamespaceDeclared(emitter, name);
            if (declareXsiType) {
                // Both namespaces are declared before the element is opened. This lets
                // getSerializedForm find prefixes for the xsi:type attribute and its value.
                emitter.declareNamespace("http://www.w3.org/2001/XMLSchema-instance", "xsi");
                if (null != type.getNamespace()) {
                    emitter.declareNamespace(type.getNamespace(), null);
                }
            }
            emitter.openElement(name);
            if(declareXsiType) {
                ExpandedName xsiType = ExpandedName.makeName(
                        "http://www.w3.org/2001/XMLSchema-instance",
                        "type");
                emitter.attribute(xsiType,
                        type.getExpandedName().getSerializedForm(emitter));
            }
            // The text comes from getString, which requires a converter for the object's class
            // under this type.
            emitter.text(getString(object, type, provider));
            emitter.closeElement();
        } else {
            // The emitter also serves as the namespace resolver, so prefixes in the produced
            // cursor follow the emitter's current scope.
            CursorHelper.emit(getXmlCursor(object, name, type, provider, reflectorProvider, resolver, manager, emitter, soapEncodingNS), emitter);
        }
    }



    /**
     * Emit the children of the object for the given name and type.
     * @param   emitter   The emitter
     * @param   object    The object to be emitted - must not be null
     * @param   name      The name for the object
     * @param   type      The type from which to get the converter
     * @param   provider  The TypeConverterProvider to be used for the conversion - if null,
     *                    use default registry
     * @param   soapEncodingNS The SOAP encoding namespace for which the WSDL this cursor originates from is defined.
     */
    public static void emitChildren(XmlEmitter emitter, Object object, ExpandedName name, SmType type, TypeConverterProvider provider, HRefCursorResolver resolver, ReferenceManager manager, String soapEncodingNS) {
    	// Same as the full overload with no reflector provider.
    	emitChildren(emitter, object, name, type, provider, null, resolver, manager, soapEncodingNS);
    }


    /**
     * Emit the children of the object for the given name and type.
     * @param   emitter   The emitter
     * @param   object    The object to be emitted - must not be null
     * @param   name      The name for the object
     * @param   type      The type from which to get the converter
     * @param   provider  The TypeConverterProvider to be used for the conversion - if null,
     *                    use default registry
     * @param   reflectorProvider The XmlReflectorProvider used for this conversion
     * @param   soapEncodingNS The SOAP encoding namespace for which the WSDL this cursor originates from is defined.
     */
    public static void emitChildren(XmlEmitter emitter, Object object, ExpandedName name, SmType type, TypeConverterProvider provider, XmlReflectorProvider reflectorProvider, HRefCursorResolver resolver, ReferenceManager manager, String soapEncodingNS) {
        // Only the children of the converted element are emitted, never the element itself. This
        // lets a caller write its own wrapper element.
        XmlCursor cursor = getXmlCursor(object, name, type, provider, reflectorProvider, resolver, manager, emitter, soapEncodingNS);
        for (boolean  l_moveToNextSibling = cursor.moveToFirstChild();
                l_moveToNextSibling;
                l_moveToNextSibling = cursor.moveToFollowingSibling()) {
                    CursorHelper.emit(cursor, emitter);
        }
    }



// ===========================================================================
//  Misc
// ===========================================================================

    /**  SmSchema provider implementation for the ConversionHelper methods.
     *
     */
    public static class UnarySchemaProvider implements SchemaModelProvider {
        /**
         * The schema passed to the constructor. It may be null when the caller had no type.
         */
        private SmSchema schema;
        private NativeSchemaProvider nativeProvider = new NativeSchemaProvider();
        private com.tibco.xml.validation.kernel.NativeSchemaProvider kernelProvider = new com.tibco.xml.validation.kernel.NativeSchemaProvider();


        /** Constructor
         *
         * @param schema The schema this provider will provide
         */
        UnarySchemaProvider(@SuppressWarnings("hiding") SmSchema schema) {
            this.schema = schema;
        }
        /**
         * Gets a schema object.
         * @param namespace
         * @return SmSchema
         */
		public SmSchema getSchema(String namespace) {

			SmSchema result;
            // Null matches null, so a schema without a target namespace answers for a null
            // namespace request.
            if (schema != null && ((null == namespace && schema.getNamespace() == null) ||
                    (null != namespace && namespace.equals(schema.getNamespace())))) {
                result = schema;
            } else {
            	// Other namespaces go to the native provider first and then the kernel provider.
            	// The result is null if neither knows the namespace.
            	result = nativeProvider.getSchema(namespace);
            	if (result == null)
            	{
            		result = kernelProvider.getSchema(namespace);
            	}
            }
			return result;
		}
    }

}
