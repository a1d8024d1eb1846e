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
import com.tibco.xml.datamodel.XiFactory;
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

import javax.xml.bind.annotation.XmlEnumValue;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Helper class with static methods for converting Java objects to a
 * variety of XML forms - XmlContentHandler events, SAX callbacks, XiNode - and for
 * converting XML documents into Java objects.
 */
public class Java2Xml {

    // prefix for the names of temporary default registries
    private static final String defaultRegistryPrefix = "DefaultRegistry_"; //$NON-NLS-1$

    /**
     * Disable instance construction of this helper class.
     */
    private Java2Xml() {
    }

    /**
     * Converts a Java object tree to a XiNode document tree.
     * <p>
     * The XiNode that gets created is not tied in any way to the Schema Model. 
     * 
     * @param obj The root of the Java object tree, not null.
     * @param elementName element name to wrap the xml output in, not null.
     * @param typeName type name to wrap the xml output in, optional.
     * @param smProvider XML Schema model provider for defining XML format, not null.
     * @param namespaceResolver namespace prefix resolver for generating XML, optional.
     * Prefix selection can use the namespace to preferred prefix mapping provided by 
     * the prefixHintProvider parameter.
     * @param prefixHintProvider namespace/preferred prefix mapping for generating XML, optional
     * @param converterRegistry the converter provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultConverterRegistry is used temproarily
     * @param xmlReflectorRegistry the reflector provider that will be used when converting the
     * Java object data tree (may be null)
     * If null is given, the internal DefaultXmlReflectorRegistry is used temproarily
     * @param refsMgr reference manager for cross-reference/circular data (may be null)
     * If null is given, the internal DefaultReferenceManager is used temproarily
     * @return The document node holding the resulting XiNode tree.
     * @throws ConversionException if a conversion problem occurs.
     * @throws SAXException if xml schema definitions cannot be accessed when processing
     * xml defined information
     */
    public static XiNode object2XiNode(Object obj,
                                       ExpandedName elementName,
                                       SmType typeName,
                                       SchemaModelProvider smProvider,
                                       XmlReflector xmlReflector,
                                       TypeConverterProvider converterRegistry,
                                       XmlReflectorProvider xmlReflectorRegistry,
                                       NamespaceResolver namespaceResolver,
                                       PrefixHintProvider prefixHintProvider,
                                       ReferenceManager refsMgr)
            throws ConversionException, SAXException {
        // Each call creates a fresh, empty document, so the result shares no nodes with earlier
        // calls.
        XiNode ret = XiFactoryFactory.newInstance().createDocument();
        // This call resolves to the SchemaModelProvider variant, which has no enum special case,
        // so enums go through reflection like other objects.
        object2XiNode(obj, ret, elementName, typeName, smProvider,
                      xmlReflector, converterRegistry, xmlReflectorRegistry,
                      namespaceResolver, prefixHintProvider, refsMgr);
        return ret;
    }

    /**
     * Converts a Java object tree to a XiNode document tree.
     * <p>
     * The XiNode that gets created is not tied in any way to the Schema Model. 
     * 
     * @param obj The root of the Java object tree, not null.
     * @param elementName element name to wrap the xml output in, not null.
     * @param typeName type name to wrap the xml output in, optional.
     * @param smProvider XML Schema model provider for defining XML format, not null.
     * @param namespaceResolver namespace prefix resolver for generating XML, optional.
     * Prefix selection can use the namespace to preferred prefix mapping provided by 
     * the prefixHintProvider parameter.
     * @param prefixHintProvider namespace/preferred prefix mapping for generating XML, optional
     * @param converterRegistry the converter provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultConverterRegistry is used temproarily
     * @param xmlReflectorRegistry the reflector provider that will be used when converting the
     * Java object data tree (may be null)
     * If null is given, the internal DefaultXmlReflectorRegistry is used temproarily
     * @param refsMgr reference manager for cross-reference/circular data (may be null)
     * If null is given, the internal DefaultReferenceManager is used temproarily
     * @return The document node holding the resulting XiNode tree.
     * @throws ConversionException if a conversion problem occurs.
     * @throws SAXException if xml schema definitions cannot be accessed when processing
     * xml defined information
     */
    public static XiNode object2XiNode(Object obj,
                                       ExpandedName elementName,
                                       SmType typeName,
                                       SmNamespaceProvider smProvider,
                                       XmlReflector xmlReflector,
                                       TypeConverterProvider converterRegistry,
                                       XmlReflectorProvider xmlReflectorRegistry,
                                       NamespaceResolver namespaceResolver,
                                       PrefixHintProvider prefixHintProvider,
                                       ReferenceManager refsMgr)
            throws ConversionException, SAXException {
        // Each call creates a fresh, empty document to receive the output.
        XiNode ret = XiFactoryFactory.newInstance().createDocument();
        // This call resolves to the SmNamespaceProvider variant, which writes an enum as a single
        // element holding its label.
        object2XiNode(obj, ret, elementName, typeName, smProvider,
                      xmlReflector, converterRegistry, xmlReflectorRegistry,
                      namespaceResolver, prefixHintProvider, refsMgr);
        return ret;
    }

    /**
     * Converts a Java object tree to a XiNode document tree.
     * <p>
     * The XiNode that gets created is not tied in any way to the Schema Model. 
     * 
     * @param obj The root of the Java object tree, not null.
     * @param ret The Xi document node to which the Java object tree
     * is to be attached.
     * @param elementName element name to wrap the xml output in, not null.
     * @param typeName type name to wrap the xml output in, optional.
     * @param smProvider XML Schema model provider for defining XML format, not null.
     * @param namespaceResolver namespace prefix resolver for generating XML, optional.
     * Prefix selection can use the namespace to preferred prefix mapping provided by 
     * the prefixHintProvider parameter.
     * @param prefixHintProvider namespace/preferred prefix mapping for generating XML, optional
     * @param converterRegistry the converter provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultConverterRegistry is used temproarily
     * @param xmlReflectorRegistry the reflector provider that will be used when converting the
     * Java object data tree (may be null)
     * If null is given, the internal DefaultXmlReflectorRegistry is used temproarily
     * @param refsMgr reference manager for cross-reference/circular data (may be null)
     * If null is given, the internal DefaultReferenceManager is used temproarily
     * @throws ConversionException if a conversion problem occurs.
     * @throws SAXException if xml schema definitions cannot be accessed when processing
     * xml defined information
     */
    public static void object2XiNode(Object obj,
                                     XiNode ret,
                                     ExpandedName elementName,
                                     SmType typeName,
                                     SchemaModelProvider smProvider,
                                     XmlReflector xmlReflector,
                                     TypeConverterProvider converterRegistry,
                                     XmlReflectorProvider xmlReflectorRegistry,
                                     NamespaceResolver namespaceResolver,
                                     PrefixHintProvider prefixHintProvider,
                                     ReferenceManager refsMgr)
            throws ConversionException, SAXException {
        // The builder writes through a cursor positioned on ret, so the object tree becomes
        // content of that node rather than of a new document.
        XmlCursor xml = new XmlCursor4XiNode(ret);
        object2XmlContent(obj, new XmlCursorBuilder(xml), elementName, typeName, smProvider,
                          xmlReflector, converterRegistry, xmlReflectorRegistry,
                          namespaceResolver, prefixHintProvider, refsMgr);
    }

    /**
     * Converts a Java object tree to a XiNode document tree.
     * <p>
     * The XiNode that gets created is not tied in any way to the Schema Model. 
     * 
     * @param obj The root of the Java object tree, not null.
     * @param ret The Xi document node to which the Java object tree
     * is to be attached.
     * @param elementName element name to wrap the xml output in, not null.
     * @param typeName type name to wrap the xml output in, optional.
     * @param smProvider XML Schema model provider for defining XML format, not null.
     * @param namespaceResolver namespace prefix resolver for generating XML, optional.
     * Prefix selection can use the namespace to preferred prefix mapping provided by 
     * the prefixHintProvider parameter.
     * @param prefixHintProvider namespace/preferred prefix mapping for generating XML, optional
     * @param converterRegistry the converter provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultConverterRegistry is used temproarily
     * @param xmlReflectorRegistry the reflector provider that will be used when converting the
     * Java object data tree (may be null)
     * If null is given, the internal DefaultXmlReflectorRegistry is used temproarily
     * @param refsMgr reference manager for cross-reference/circular data (may be null)
     * If null is given, the internal DefaultReferenceManager is used temproarily
     * @throws ConversionException if a conversion problem occurs.
     * @throws SAXException if xml schema definitions cannot be accessed when processing
     * xml defined information
     */
    public static void object2XiNode(Object obj,
                                     XiNode ret,
                                     ExpandedName elementName,
                                     SmType typeName,
                                     SmNamespaceProvider smProvider,
                                     XmlReflector xmlReflector,
                                     TypeConverterProvider converterRegistry,
                                     XmlReflectorProvider xmlReflectorRegistry,
                                     NamespaceResolver namespaceResolver,
                                     PrefixHintProvider prefixHintProvider,
                                     ReferenceManager refsMgr)
            throws ConversionException, SAXException {
        // Only this overload treats java.lang.Enum specially. The SchemaModelProvider overload
        // passes an enum to object2XmlContent like any other object.
        XmlCursor xml = new XmlCursor4XiNode(ret);
        XmlCursorBuilder xmlContents = new com.tibco.xml.data.cursor.helpers.XmlCursorBuilder(xml);
        
        // Java 5 enums are written as a single element holding the constant's label
        if (obj instanceof java.lang.Enum) {
        	XiFactory factory = XiFactoryFactory.newInstance();
        	java.lang.Enum enm = (java.lang.Enum) obj;
        	String fieldLabel = null;
        	try {      	
        		// The field is looked up by enm.name(), the constant's declared name. If the
        		// constant carries @XmlEnumValue, that value becomes the element text; otherwise
        		// the declared name does.
        		XmlEnumValue enumValue = enm.getClass().getField(enm.name()).getAnnotation(XmlEnumValue.class);
        		if(enumValue == null) {
        			fieldLabel = enm.name();
        		} else {
        			fieldLabel = enumValue.value();
        		}
        	} catch (NoSuchFieldException e) {
        		e.printStackTrace();
        		throw new ConversionException(
        				"Field with the name " + enm.name() +
        				" does not exist in the class " + enm.getClass(), e);
        	} catch (SecurityException e) {
				e.printStackTrace();
				throw new ConversionException(
        				"A Security violation occured while trying to retrieve value of the object", e);
			}
        	// For enums the element is appended directly under ret with the label as its text.
        	// typeName, smProvider, the reflector, both registries, the resolvers and refsMgr are
        	// not consulted on this path.
        	ret.appendChild(factory.createElement(elementName, fieldLabel));
        } else {
        	object2XmlContent(obj, xmlContents, elementName, typeName, smProvider,
                                 xmlReflector, converterRegistry, xmlReflectorRegistry,
                                 namespaceResolver, prefixHintProvider, refsMgr);
        }
    }

    /**
     * Converts a XiNode document tree to a Java object tree.
     * <p>
     * The XiNode that must be provided is not tied in any way to the Schema Model. 
     * 
     * @param doc document node of XiNode subtree to convert, not null.
     * @param objectClass class to use as the root of object conversion, not null.
     * @param smProvider XML Schema model provider for defining XML format, not null.
     * @param converterRegistry the converter provider that will be used when converting the
     * XML tree into the output Java object (may be null).
     * If null is given, the internal DefaultConverterRegistry is used temproarily
     * @param xmlReflectorRegistry the reflector provider that will be used when converting the
     * XML tree into the output Java object (may be null)
     * If null is given, the internal DefaultXmlReflectorRegistry is used temproarily
     * @param namespaceResolver namespace prefix resolver for access to xml data, optional.
     * @return The created Java object
     * 
     * @throws ConversionException if a conversion problem occurs.
     */
    public static Object xiNode2Object(XiNode doc,
                                       Class objectClass,
                                       SchemaModelProvider smProvider,
                                       TypeConverterProvider converterRegistry,
                                       XmlReflectorProvider xmlReflectorRegistry,
                                       NamespaceResolver namespaceResolver)
			throws ConversionException {
        // Nothing is validated here. Argument checks happen only in cursor2Object, which checks
        // smProvider alone.
        XmlCursor xml = new XmlCursor4XiNode(doc);
        return cursor2Object(xml, objectClass, smProvider,
                             converterRegistry, xmlReflectorRegistry,
                             namespaceResolver);
    }

    /**
     * Converts a XiNode document tree to a Java object tree.
     * <p>
     * The XiNode that must be provided is not tied in any way to the Schema Model. 
     * 
     * @param doc document node of XiNode subtree to convert, not null.
     * @param objectClass class to use as the root of object conversion, not null.
     * @param smProvider XML Schema model provider for defining XML format, not null.
     * @param converterRegistry the converter provider that will be used when converting the
     * XML tree into the output Java object (may be null).
     * If null is given, the internal DefaultConverterRegistry is used temproarily
     * @param xmlReflectorRegistry the reflector provider that will be used when converting the
     * XML tree into the output Java object (may be null)
     * If null is given, the internal DefaultXmlReflectorRegistry is used temproarily
     * @param namespaceResolver namespace prefix resolver for access to xml data, optional.
     * @return The created Java object
     * 
     * @throws ConversionException if a conversion problem occurs.
     */
    public static Object xiNode2Object(XiNode doc,
                                       Class objectClass,
                                       SmNamespaceProvider smProvider,
                                       TypeConverterProvider converterRegistry,
                                       XmlReflectorProvider xmlReflectorRegistry,
                                       NamespaceResolver namespaceResolver)
			throws ConversionException {
        // Nothing is validated here. cursor2Object checks only smProvider.
        XmlCursor xml = new XmlCursor4XiNode(doc);
        return cursor2Object(xml, objectClass, smProvider,
                             converterRegistry, xmlReflectorRegistry,
                             namespaceResolver);
    }

    /**
     * Converts a Java object tree to a sequence of SAX events returned via the XmlContentHandler.
     * @param obj object instance, not null
     * @param contentHandler output Content handler, not null.
     * @param elementName element name to wrap the xml output in, not null.
     * @param typeName type name to wrap the xml output in, optional.
     * @param smProvider XML Schema model provider for defining XML format, not null.
     * @param namespaceResolver namespace prefix resolver for generating XML, optional.
     * Prefix selection can use the namespace to preferred prefix mapping provided by 
     * the prefixHintProvider parameter.
     * @param prefixHintProvider namespace/preferred prefix mapping for generating XML, optional
     * @param converterRegistry the converter provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultConverterRegistry is used temproarily
     * @param xmlReflectorRegistry the reflector provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultXmlReflectorRegistry is used temproarily
     * @param refsMgr reference manager for cross-reference/circular data (may be null)
     * If null is given, the internal DefaultReferenceManager is used temproarily
     * @throws ConversionException if a conversion problem occurs.
     * @throws SAXException for errors from the ContentHandler as it does output, as
     * well as any errors leading to an inability to generate the XML through the
     * ContentHandler handle.
     * @see XmlCursor2SAXContent#streamDocument
     * @see XmlCursor#serialize
     */
    public static void object2XmlContent(Object obj,
                                         XmlContentHandler contentHandler,
                                         ExpandedName elementName,
                                         SmType typeName,
                                         SchemaModelProvider smProvider,
                                         XmlReflector xmlReflector,
                                         TypeConverterProvider converterRegistry,
                                         XmlReflectorProvider xmlReflectorRegistry,
                                         NamespaceResolver namespaceResolver,
                                         PrefixHintProvider prefixHintProvider,
                                         ReferenceManager refsMgr)
            throws ConversionException, SAXException {

        if (obj == null) {
            throw new IllegalArgumentException("Java2Xml.object2XmlContent: obj parameter cannot be null."); //$NON-NLS-1$
        }
        if (contentHandler == null) {
            throw new IllegalArgumentException("Java2Xml.object2XmlContent: contentHandler parameter cannot be null."); //$NON-NLS-1$
        }
        if (elementName == null) {
            throw new IllegalArgumentException("Java2Xml.object2XmlContent: elementName parameter cannot be null."); //$NON-NLS-1$
        }
        if (smProvider == null) {
            throw new IllegalArgumentException("Java2Xml.object2XmlContent: smProvider parameter cannot be null."); //$NON-NLS-1$
        }

        // The registry name depends only on obj.hashCode(): an object whose hashCode() is 42 gets
        // "DefaultRegistry_42". Any two objects with equal hash codes produce the same name. The
        // null check on obj above must run first, because hashCode() is called here.
        if (converterRegistry == null) {
            //use generated temp registry names, using the hash of the object without a reference
            converterRegistry = DefaultConverterRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+obj.hashCode());
        }
        if (xmlReflectorRegistry == null) {
            //use generated temp registry names, using the hash of the object without a reference
            xmlReflectorRegistry = DefaultXmlReflectorRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+obj.hashCode());
        }

        // A fresh reference manager per call means shared or circular references are tracked only
        // within this one conversion.
        if (refsMgr == null) {
            refsMgr = new DefaultReferenceManager();
        }

        // The reflector is looked up first by elementName, then by the type's namespace and local
        // name, and finally built by introspecting obj's runtime class. The runtime class is used,
        // not any declared type. A caller-supplied reflector skips all three steps.
        if (xmlReflector == null) {
            xmlReflector = xmlReflectorRegistry.getReflector(elementName, null, null, obj.getClass());
            if (xmlReflector == null && typeName != null) {
                xmlReflector = xmlReflectorRegistry.getReflector(ExpandedName.makeName(typeName.getNamespace(), typeName.getName()), null, null, obj.getClass());
            }
            if (xmlReflector == null) {
                xmlReflector = new IntrospectiveXmlReflector(elementName, (XPathPatternExpr) null, obj.getClass());
            }
        }

        // The cursor receives both registries and the reference manager, so nested values use the
        // same registries and reference tracking as the root.
        XmlCursor xmlContents =
            new XmlCursor4Java(obj, xmlReflector, elementName, typeName,
            		           smProvider, refsMgr,
            		           namespaceResolver,
			                   prefixHintProvider, converterRegistry, xmlReflectorRegistry);
        // Events reach the XmlContentHandler through the cursor's own serialize method. The plain
        // SAX variants use XmlCursor2SAXContent instead.
        xmlContents.serialize(contentHandler);
    }

    /**
     * Converts a Java object tree to a sequence of SAX events returned via the XmlContentHandler.
     * @param obj object instance, not null
     * @param contentHandler output Content handler, not null.
     * @param elementName element name to wrap the xml output in, not null.
     * @param typeName type name to wrap the xml output in, optional.
     * @param smProvider XML Schema model provider for defining XML format, not null.
     * @param namespaceResolver namespace prefix resolver for generating XML, optional.
     * Prefix selection can use the namespace to preferred prefix mapping provided by 
     * the prefixHintProvider parameter.
     * @param prefixHintProvider namespace/preferred prefix mapping for generating XML, optional
     * @param converterRegistry the converter provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultConverterRegistry is used temproarily
     * @param xmlReflectorRegistry the reflector provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultXmlReflectorRegistry is used temproarily
     * @param refsMgr reference manager for cross-reference/circular data (may be null)
     * If null is given, the internal DefaultReferenceManager is used temproarily
     * @throws ConversionException if a conversion problem occurs.
     * @throws SAXException for errors from the ContentHandler as it does output, as
     * well as any errors leading to an inability to generate the XML through the
     * ContentHandler handle.
     * @see XmlCursor2SAXContent#streamDocument
     * @see XmlCursor#serialize
     */
    public static void object2XmlContent(Object obj,
                                         XmlContentHandler contentHandler,
                                         ExpandedName elementName,
                                         SmType typeName,
                                         SmNamespaceProvider smProvider,
                                         XmlReflector xmlReflector,
                                         TypeConverterProvider converterRegistry,
                                         XmlReflectorProvider xmlReflectorRegistry,
                                         NamespaceResolver namespaceResolver,
                                         PrefixHintProvider prefixHintProvider,
                                         ReferenceManager refsMgr)
            throws ConversionException, SAXException {

        if (obj == null) {
            throw new IllegalArgumentException("Java2Xml.object2XmlContent: obj parameter cannot be null."); //$NON-NLS-1$
        }
        if (contentHandler == null) {
            throw new IllegalArgumentException("Java2Xml.object2XmlContent: contentHandler parameter cannot be null."); //$NON-NLS-1$
        }
        if (elementName == null) {
            throw new IllegalArgumentException("Java2Xml.object2XmlContent: elementName parameter cannot be null."); //$NON-NLS-1$
        }
        if (smProvider == null) {
            throw new IllegalArgumentException("Java2Xml.object2XmlContent: nsProvider parameter cannot be null."); //$NON-NLS-1$
        }

        // Same naming rule as the other overload: an object whose hashCode() is 42 uses
        // "DefaultRegistry_42". This relies on obj having been checked for null above.
        if (converterRegistry == null) {
            //use generated temp registry names, using the hash of the object without a reference
            converterRegistry = DefaultConverterRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+obj.hashCode());
        }
        if (xmlReflectorRegistry == null) {
            //use generated temp registry names, using the hash of the object without a reference
            xmlReflectorRegistry = DefaultXmlReflectorRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+obj.hashCode());
        }

        // A new reference manager per call limits reference tracking to this single conversion.
        if (refsMgr == null) {
            refsMgr = new DefaultReferenceManager();
        }

        // Lookup order is elementName, then the type's namespace and local name, then
        // introspection of obj's runtime class. A supplied reflector is used as is.
        if (xmlReflector == null) {
            xmlReflector = xmlReflectorRegistry.getReflector(elementName, null, null, obj.getClass());
            if (xmlReflector == null && typeName != null) {
                xmlReflector = xmlReflectorRegistry.getReflector(ExpandedName.makeName(typeName.getNamespace(), typeName.getName()), null, null, obj.getClass());
            }
            if (xmlReflector == null) {
                xmlReflector = new IntrospectiveXmlReflector(elementName, (XPathPatternExpr) null, obj.getClass());
            }
        }

        XmlCursor xmlContents =
            new XmlCursor4Java(obj, xmlReflector, elementName, typeName,
                    		   smProvider, refsMgr,
                    		   namespaceResolver,
			                   prefixHintProvider, converterRegistry, xmlReflectorRegistry);
        // Output goes through serialize to the XmlContentHandler. The SAX variants stream through
        // XmlCursor2SAXContent.
        xmlContents.serialize(contentHandler);
    }

    /**
     * Converts a XmlCursor to a Java object tree.
     * @param xml The root of the xml XmlCursor tree, not null.
     * @param objectClass class to use as the root of object conversion, not null.
     * @param smProvider xml schema information model provider, not null
     * @param converterRegistry the converter registry which provides the converters
     * for given Java classes/name/type selections
     * @param xmlReflectorRegistry the reflector registry which provides the xmlreflectors
     * for given Java classes/name/type selections
     * @param namespaceResolver the namespace prefix resolver for the incoming XML
     * @return The created Java object
     * @throws ConversionException if a conversion problem occurs.
     * @see #object2XmlContent
     */
    public static Object cursor2Object(XmlCursor xml,
    							   Class objectClass,
                                   SchemaModelProvider smProvider,
                                   TypeConverterProvider converterRegistry,
                                   XmlReflectorProvider xmlReflectorRegistry,
                                   NamespaceResolver namespaceResolver)
            throws ConversionException {
        // Only smProvider is checked. A null xml fails with NullPointerException at its first use
        // below, and objectClass is passed on unchecked.
        if (smProvider == null) {
            throw new IllegalArgumentException("Java2Xml.convert2Object: smProvider parameter cannot be null."); //$NON-NLS-1$
        }

        // If help was not provided then use the cursor hashcode
        if (converterRegistry == null) {
            // The temporary registry name comes from the cursor's hash code. A cursor whose
            // hashCode() is 17 uses "DefaultRegistry_17", and cursors with equal hash codes
            // produce the same name.
            converterRegistry = DefaultConverterRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+xml.hashCode());
        }
        if (xmlReflectorRegistry == null) {
            xmlReflectorRegistry = DefaultXmlReflectorRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+xml.hashCode());
        }

        DefaultConversionContext context = new DefaultConversionContext(smProvider, namespaceResolver, converterRegistry, xmlReflectorRegistry);
        Object obj = null;
        ExpandedName name = xml.getName();
        SmDataComponent comp = xml.getDeclaration();
        SmType type = xml.getType();
        TypeConverter converter;
        // The schema-driven lookup is used when the cursor has a declaration, has a type other
        // than XSDL.UNTYPED_ANY, or has no name at all. Only a named node with no declaration and
        // no type, or only UNTYPED_ANY, is looked up by element name and objectClass. For example,
        // an element read without a schema and named {ns}order takes the name branch.
        if (comp != null || (type != null && type != XSDL.UNTYPED_ANY) || name == null) {
            converter = DefaultConverterRegistry.getTypeConverter(converterRegistry, xml.getDeclaration(), xml.getType(), null, null, objectClass);
        } else {
            converter = converterRegistry.getTypeConverter(name, null, null, objectClass);
        }
		// When no converter is found, one is built by introspecting objectClass under the cursor's
		// name. It is added to converterRegistry twice: once unkeyed, and once keyed by name and
		// objectClass. This means the registry is changed as a side effect of the call. Both casts
		// require the registry to implement TypeConverterHandler; any other TypeConverterProvider
		// fails here with ClassCastException.
		if (converter == null) {
            //XXX not sure this is right???
			IntrospectiveXmlReflector refl = new IntrospectiveXmlReflector(xml.getName(), (XPathPatternExpr) null, objectClass);
            converter = new ComplexTypeConverter(refl);			
			((TypeConverterHandler) converterRegistry).addConverter(converter);
			((TypeConverterHandler) converterRegistry).addConverter(converter, name, (XPathPatternExpr) null, objectClass);
		}
		if (converter != null) {
			// Only the cursor's own type is passed to the converter. objectClass has already done
			// its work by steering which converter was chosen.
			obj = converter.convert(xml, xml.getType(), context);
		}
        return obj;
    }

    /**
     * Converts a XmlCursor to a Java object tree.
     * @param xml The root of the xml XmlCursor tree, not null.
     * @param objectClass class to use as the root of object conversion, not null.
     * @param nsProvider xml schema information model provider, not null
     * @param converterRegistry the converter registry which provides the converters
     * for given Java classes/name/type selections
     * @param xmlReflectorRegistry the reflector registry which provides the xmlreflectors
     * for given Java classes/name/type selections
     * @param namespaceResolver the namespace prefix resolver for the incoming XML
     * @return The created Java object
     * @throws ConversionException if a conversion problem occurs.
     * @see #object2XmlContent
     */
    public static Object cursor2Object(XmlCursor xml,
                                   Class objectClass,
                                   SmNamespaceProvider nsProvider,
                                   TypeConverterProvider converterRegistry,
                                   XmlReflectorProvider xmlReflectorRegistry,
                                   NamespaceResolver namespaceResolver)
            throws ConversionException {
        // Mirrors the SchemaModelProvider overload. Only nsProvider is checked; a null xml fails
        // with NullPointerException at its first use, and objectClass is passed on unchecked.
        if (nsProvider == null) {
            throw new IllegalArgumentException("Java2Xml.convert2Object: nsProvider parameter cannot be null."); //$NON-NLS-1$
        }

        // If help was not provided then use the cursor hashcode
        if (converterRegistry == null) {
            // Registry names are built from the cursor's hash code, as in the other overload. A
            // cursor whose hashCode() is 17 uses "DefaultRegistry_17".
            converterRegistry = DefaultConverterRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+xml.hashCode());
        }
        if (xmlReflectorRegistry == null) {
            xmlReflectorRegistry = DefaultXmlReflectorRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+xml.hashCode());
        }

        DefaultConversionContext context = new DefaultConversionContext(nsProvider, namespaceResolver, converterRegistry, xmlReflectorRegistry);
        Object obj = null;
        ExpandedName name = xml.getName();
        SmDataComponent comp = xml.getDeclaration();
        SmType type = xml.getType();
        TypeConverter converter;
        // Schema-driven lookup applies when there is a declaration, a type other than
        // XSDL.UNTYPED_ANY, or no name. Only a named node with no declaration and no type, or only
        // UNTYPED_ANY, is looked up by element name.
        if (comp != null || (type != null && type != XSDL.UNTYPED_ANY) || name == null) {
            converter = DefaultConverterRegistry.getTypeConverter(converterRegistry, xml.getDeclaration(), xml.getType(), null, null, objectClass);
        } else {
            converter = converterRegistry.getTypeConverter(name, null, null, objectClass);
        }
		// The fallback introspective converter is added to converterRegistry, both unkeyed and
		// keyed by name and objectClass, so the registry changes as a side effect. A registry that
		// does not implement TypeConverterHandler fails here with ClassCastException.
		if (converter == null) {
            //XXX not sure this is right???
			IntrospectiveXmlReflector refl = new IntrospectiveXmlReflector(xml.getName(), (XPathPatternExpr) null, objectClass);
            converter = new ComplexTypeConverter(refl);			
			((TypeConverterHandler) converterRegistry).addConverter(converter);
			((TypeConverterHandler) converterRegistry).addConverter(converter, name, (XPathPatternExpr) null, objectClass);
		}
		if (converter != null) {
			// Only the cursor's own type is passed on. objectClass influenced only which converter
			// was picked.
			obj = converter.convert(xml, xml.getType(), context);
		}
        return obj;
    }

    /**
     * Converts a Java object tree to a sequence of SAX ContentHandler events.
     * @param obj object instance, not null
     * @param contentHandler output ContentHandler, not null.
     * @param elementName element name to wrap the xml output in, not null.
     * @param typeName type name to wrap the xml output in, optional.
     * @param smProvider XML Schema model provider for defining XML format, not null.
     * @param namespaceResolver namespace prefix resolver for generating XML, optional.
     * Prefix selection can use the namespace to preferred prefix mapping provided by 
     * the prefixHintProvider parameter.
     * @param prefixHintProvider namespace/preferred prefix mapping for generating XML, optional
     * @param converterRegistry the converter provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultConverterRegistry is used temproarily
     * @param xmlReflectorRegistry the reflector provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultXmlReflectorRegistry is used temproarily
     * @param refsMgr reference manager for cross-reference/circular data (may be null)
     * If null is given, the internal DefaultReferenceManager is used temproarily
     * @throws ConversionException if a conversion problem occurs.
     * @throws SAXException for errors from the ContentHandler as it does output, as
     * well as any errors leading to an inability to generate the XML through the
     * ContentHandler handle.
     *
     * @see XmlCursor2SAXContent#streamDocument
     */
    public static void object2SaxStream(Object obj,
                                    ContentHandler contentHandler,
                                    ExpandedName elementName,
                                    SmType typeName,
                                    SchemaModelProvider smProvider,
                                    XmlReflector xmlReflector,
                                    TypeConverterProvider converterRegistry,
                                    XmlReflectorProvider xmlReflectorRegistry,
                                    NamespaceResolver namespaceResolver,
                                    PrefixHintProvider prefixHintProvider,
                                    ReferenceManager refsMgr)
            throws ConversionException, SAXException {

        if (obj == null) {
            throw new IllegalArgumentException("Java2Xml.object2SaxStream: obj parameter cannot be null."); //$NON-NLS-1$
        }
        if (contentHandler == null) {
            throw new IllegalArgumentException("Java2Xml.object2SaxStream: contentHandler parameter cannot be null."); //$NON-NLS-1$
        }
        if (elementName == null) {
            throw new IllegalArgumentException("Java2Xml.object2SaxStream: elementName parameter cannot be null."); //$NON-NLS-1$
        }
        if (smProvider == null) {
            throw new IllegalArgumentException("Java2Xml.object2SaxStream: smProvider parameter cannot be null."); //$NON-NLS-1$
        }

        // The obj null check must precede this line, since the registry name is built from
        // obj.hashCode(). For example, a hashCode() of 42 yields "DefaultRegistry_42".
        if (converterRegistry == null) {
            //use generated temp registry names, using the hash of the object without a reference
            converterRegistry = DefaultConverterRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+obj.hashCode());
        }
        if (xmlReflectorRegistry == null) {
            //use generated temp registry names, using the hash of the object without a reference
            xmlReflectorRegistry = DefaultXmlReflectorRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+obj.hashCode());
        }

        // A new reference manager per call means reference tracking covers only this stream.
        if (refsMgr == null) {
            refsMgr = new DefaultReferenceManager();
        }

        // Lookup order is elementName, then the type's namespace and local name, then
        // introspection of obj's runtime class. A supplied reflector skips the lookup.
        if (xmlReflector == null) {
        	xmlReflector = xmlReflectorRegistry.getReflector(elementName, null, null, obj.getClass());
            if (xmlReflector == null && typeName != null) {
            	xmlReflector = xmlReflectorRegistry.getReflector(ExpandedName.makeName(typeName.getNamespace(), typeName.getName()), null, null, obj.getClass());
            }
            if (xmlReflector == null) {
                xmlReflector = new IntrospectiveXmlReflector(elementName, (XPathPatternExpr) null, obj.getClass());
            }
        }

        XmlCursor xmlContents =
            new XmlCursor4Java(obj, xmlReflector, elementName, typeName,
            		           smProvider, refsMgr,
            		           namespaceResolver,
			                   prefixHintProvider, converterRegistry, xmlReflectorRegistry);
        // A plain SAX ContentHandler is driven through XmlCursor2SAXContent, because
        // XmlCursor.serialize targets XmlContentHandler.
        XmlCursor2SAXContent.streamDocument(xmlContents, contentHandler);
    }

    /**
     * Converts a Java object tree to a sequence of SAX ContentHandler events.
     * @param obj object instance, not null
     * @param contentHandler output ContentHandler, not null.
     * @param elementName element name to wrap the xml output in, not null.
     * @param typeName type name to wrap the xml output in, optional.
     * @param smProvider XML Schema model provider for defining XML format, not null.
     * @param namespaceResolver namespace prefix resolver for generating XML, optional.
     * Prefix selection can use the namespace to preferred prefix mapping provided by 
     * the prefixHintProvider parameter.
     * @param prefixHintProvider namespace/preferred prefix mapping for generating XML, optional
     * @param converterRegistry the converter provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultConverterRegistry is used temproarily
     * @param xmlReflectorRegistry the reflector provider that will be used when converting the
     * Java object data tree (may be null)<br>
     * If null is given, the internal DefaultXmlReflectorRegistry is used temproarily
     * @param refsMgr reference manager for cross-reference/circular data (may be null)
     * If null is given, the internal DefaultReferenceManager is used temproarily
     * @throws ConversionException if a conversion problem occurs.
     * @throws SAXException for errors from the ContentHandler as it does output, as
     * well as any errors leading to an inability to generate the XML through the
     * ContentHandler handle.
     *
     * @see XmlCursor2SAXContent#streamDocument
     */
    public static void object2SaxStream(Object obj,
                                    ContentHandler contentHandler,
                                    ExpandedName elementName,
                                    SmType typeName,
                                    SmNamespaceProvider smProvider,
                                    XmlReflector xmlReflector,
                                    TypeConverterProvider converterRegistry,
                                    XmlReflectorProvider xmlReflectorRegistry,
                                    NamespaceResolver namespaceResolver,
                                    PrefixHintProvider prefixHintProvider,
                                    ReferenceManager refsMgr)
            throws ConversionException, SAXException {

        if (obj == null) {
            throw new IllegalArgumentException("Java2Xml.object2SaxStream: obj parameter cannot be null."); //$NON-NLS-1$
        }
        if (contentHandler == null) {
            throw new IllegalArgumentException("Java2Xml.object2SaxStream: contentHandler parameter cannot be null."); //$NON-NLS-1$
        }
        if (elementName == null) {
            throw new IllegalArgumentException("Java2Xml.object2SaxStream: elementName parameter cannot be null."); //$NON-NLS-1$
        }
        if (smProvider == null) {
            throw new IllegalArgumentException("Java2Xml.object2SaxStream: nsProvider parameter cannot be null."); //$NON-NLS-1$
        }

        // The registry name is built from obj.hashCode(), which is why obj must already be known
        // to be non-null. A hashCode() of 42 gives "DefaultRegistry_42".
        if (converterRegistry == null) {
            //use generated temp registry names, using the hash of the object without a reference
            converterRegistry = DefaultConverterRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+obj.hashCode());
        }
        if (xmlReflectorRegistry == null) {
            //use generated temp registry names, using the hash of the object without a reference
            xmlReflectorRegistry = DefaultXmlReflectorRegistry.getRegistry(Java2Xml.defaultRegistryPrefix+obj.hashCode());
        }

        // A per-call reference manager confines reference tracking to this stream.
        if (refsMgr == null) {
            refsMgr = new DefaultReferenceManager();
        }

        // Lookup order is elementName, then the type's namespace and local name, then
        // introspection of obj's runtime class.
        if (xmlReflector == null) {
        	xmlReflector = xmlReflectorRegistry.getReflector(elementName, null, null, obj.getClass());
            if (xmlReflector == null && typeName != null) {
            	xmlReflector = xmlReflectorRegistry.getReflector(ExpandedName.makeName(typeName.getNamespace(), typeName.getName()), null, null, obj.getClass());
            }
            if (xmlReflector == null) {
                xmlReflector = new IntrospectiveXmlReflector(elementName, (XPathPatternExpr) null, obj.getClass());
            }
        }

        XmlCursor xmlContents =
            new XmlCursor4Java(obj, xmlReflector, elementName, typeName,
            		           smProvider, refsMgr,
            		           namespaceResolver,
			                   prefixHintProvider, converterRegistry, xmlReflectorRegistry);
        // Same streaming path as the SchemaModelProvider overload, through XmlCursor2SAXContent
        // rather than serialize.
        XmlCursor2SAXContent.streamDocument(xmlContents, contentHandler);
    }

	/**
	 * Create a ContentHandler for processing SAX stream events into the given
	 * Java object class, using conversion information as provided.
	 * @param elementName element name for match within xml data stream, not null.
	 * @param objectClass java object class to convert into, not null.
	 * @param typeName schema type name to assist in schema-driven processing, optional.
	 * @param schemaModelProvider xml schema information model provider, not null
	 * @param xmlReflector xml information/structure/inheritance model for java class, optional;
	 * if null it is looked up in the reflector registry or created by introspection
	 * @param converterRegistry java type converter registry, not null
	 * @param xmlReflectorRegistry java xml reflector registry, not null
	 * @param namespaceResolver namespace resolver if available, optional
	 * @param referenceManager the reference manager to support circular references, not null
	 * @return SAX2ObjectContentHandler appropriately configured.
	 * @see #object2XmlContent
	 */
	public static SAX2ObjectContentHandler createContentHandler(ExpandedName elementName,
															   Class objectClass,
															   SmType typeName,
															   SchemaModelProvider schemaModelProvider,
															   XmlReflector xmlReflector,
															   TypeConverterProvider converterRegistry,
															   XmlReflectorProvider xmlReflectorRegistry,
															   NamespaceResolver namespaceResolver,
															   ReferenceManager referenceManager)
		throws ConversionException {
        // Unlike the conversion methods, this method applies no defaults. xmlReflectorRegistry
        // must be non-null whenever xmlReflector is null, or the lookup throws
        // NullPointerException. converterRegistry and referenceManager are passed on exactly as
        // given. The lookup uses objectClass, since there is no instance here.
        if (xmlReflector == null) {
            xmlReflector = xmlReflectorRegistry.getReflector(elementName, null, null, objectClass);
            if (xmlReflector == null && typeName != null) {
                xmlReflector = xmlReflectorRegistry.getReflector(ExpandedName.makeName(typeName.getNamespace(), typeName.getName()), null, null, objectClass);
            }
            if (xmlReflector == null) {
                xmlReflector = new IntrospectiveXmlReflector(elementName, (XPathPatternExpr) null, objectClass);
            }
        }
		// The reflector handed over is never null at this point, because the last lookup step
		// always builds one by introspection.
		return new SAX2ObjectContentHandler(elementName, objectClass, typeName,
										    schemaModelProvider, xmlReflector, converterRegistry,
                                            xmlReflectorRegistry, namespaceResolver, referenceManager);
	}

	/**
	 * Create a ContentHandler for processing SAX stream events into the given
	 * Java object class, using conversion information as provided.
	 * @param elementName element name for match within xml data stream, not null.
	 * @param objectClass java object class to convert into, not null.
	 * @param typeName schema type name to assist in schema-driven processing, optional.
	 * @param nsProvider xml schema information model provider, not null
	 * @param xmlReflector xml information/structure/inheritance model for java class, optional;
	 * if null it is looked up in the reflector registry or created by introspection
	 * @param converterRegistry java type converter registry, not null
	 * @param xmlReflectorRegistry java xml reflector registry, not null
	 * @param namespaceResolver namespace resolver if available, optional
	 * @param referenceManager the reference manager to support circular references, not null
	 * @return SAX2ObjectContentHandler appropriately configured.
	 * @see #object2XmlContent
	 */
	public static SAX2ObjectContentHandler createContentHandler(ExpandedName elementName,
															   Class objectClass,
															   SmType typeName,
															   SmNamespaceProvider nsProvider,
															   XmlReflector xmlReflector,
															   TypeConverterProvider converterRegistry,
															   XmlReflectorProvider xmlReflectorRegistry,
															   NamespaceResolver namespaceResolver,
															   ReferenceManager referenceManager)
		throws ConversionException {
        // No defaults apply here either. A null xmlReflectorRegistry combined with a null
        // xmlReflector throws NullPointerException, and converterRegistry and referenceManager are
        // passed through unchanged.
        if (xmlReflector == null) {
            xmlReflector = xmlReflectorRegistry.getReflector(elementName, null, null, objectClass);
            if (xmlReflector == null && typeName != null) {
                xmlReflector = xmlReflectorRegistry.getReflector(ExpandedName.makeName(typeName.getNamespace(), typeName.getName()), null, null, objectClass);
            }
            if (xmlReflector == null) {
                xmlReflector = new IntrospectiveXmlReflector(elementName, (XPathPatternExpr) null, objectClass);
            }
        }
		// The reflector is never null here, since introspection is the final fallback.
		return new SAX2ObjectContentHandler(elementName, objectClass, typeName,
										    nsProvider, xmlReflector, converterRegistry,
                                            xmlReflectorRegistry, namespaceResolver, referenceManager);
	}
}
