package com.tibco.xml.conversion.javaschema;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.ReferenceManager;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.conversion.helpers.DefaultReferenceManager;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.conversion.helpers.XmlCursor4Java;
import com.tibco.xml.data.cursor.helpers.XmlCursorBuilder;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.processor.SAXContent2XmlContent;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * This class is a SAX handler that handles SAX events and generates Objects.
 *
 */
public class SAX2ObjectContentHandler extends SAXContent2XmlContent {

    /**
     * Assigned once in each constructor. It holds a complete root object only after the whole SAX
     * stream has been fed to this handler.
     */
    private XmlCursor4Java cursor;

    /**
     * Default registries are named by this prefix plus the provider's hashCode, e.g.
     * "DefaultRegistry_12345". Handlers built on the same provider instance therefore use the same
     * name, and so do two providers whose hash codes are equal.
     */
    private static final String registryPrefix = "DefaultRegistry_";

    /**
     * Constructor taking a SchemaModelProvider.
     * @param destinationName The name of the object to be created
     * @param destinationClass The class of the object to be created
     * @param type The type associated with the destination object
     * @param smProvider A smProvider that provides Schemas and Namespace objects.
     * @param reflector The Reflector object for the destination
     * @param converterProvider The ConverterProvider object for the destination
     * @param reflectorProvider The ReflectorProvider object for the destination
     * @param namespaceResolver A namespaceResolver for this conversion.
     * @param referenceManager A referenceManager for this conversion.
     * @throws ConversionException if the objects are not consistent in the reflection and model that needs to be made.
     */
    public SAX2ObjectContentHandler(ExpandedName destinationName,
                                    Class destinationClass,
                                    SmType type,
                                    SchemaModelProvider smProvider,
                                    XmlReflector reflector,
                                    TypeConverterProvider converterProvider,
                                    XmlReflectorProvider reflectorProvider,
                                    NamespaceResolver namespaceResolver,
                                    ReferenceManager referenceManager)
            throws ConversionException {
        // Only smProvider and destinationClass are required. Every other null argument is replaced
        // by a default below.
        if (smProvider == null) {
            throw new IllegalArgumentException("SAX2ObjectContentHandler.convertToSaxStream: " +
                                               "smProvider parameter cannot be null.");
        }
        if (destinationClass == null) {
            throw new IllegalArgumentException("SAX2ObjectContentHandler.convertToSaxStream: " +
                                               "destinationClass parameter cannot be null.");
        }

        // Possibly use default converter registry. Use a separate registry for each schema model provider
        if (converterProvider == null) {
            // The converter and reflector registries are looked up with the same name, so for one
            // provider they always come as a pair.
            converterProvider = DefaultConverterRegistry.getRegistry(
                    registryPrefix + smProvider.hashCode());

        }
        if (reflectorProvider == null) {
            // maintain a default provider per schema model provider
            reflectorProvider = DefaultXmlReflectorRegistry.getRegistry(
                    registryPrefix + smProvider.hashCode());
        }
        if (referenceManager == null) {
            // A new reference manager per handler, so object references are not shared across
            // documents unless a manager is passed in.
            referenceManager = new DefaultReferenceManager();
        }
        if (reflector == null) {
            // The default reflector introspects destinationClass and binds it to destinationName
            // with no pattern.
            reflector = new IntrospectiveXmlReflector(destinationName, (XPathPatternExpr) null, destinationClass);
        }
        // All defaults must be settled before this point, since the cursor takes them at
        // construction.
        cursor = new XmlCursor4Java(reflector, type, smProvider, referenceManager, namespaceResolver,
                                    converterProvider, reflectorProvider);
        // The cursor builder becomes the downstream handler of the SAX-to-XML-content conversion.
        // It must be set here, before any SAX event arrives, so that every event reaches the
        // cursor.
        super.setXmlContentHandler(new XmlCursorBuilder(cursor));
    }

    /**
     * Constructor taking an SmNamespaceProvider.
     * @param destinationName The name of the object to be created
     * @param destinationClass The class of the object to be created
     * @param type The type associated with the destination object
     * @param nsProvider A nsProvider that provides Namespace objects.
     * @param reflector The Reflector object for the destination
     * @param converterProvider The ConverterProvider object for the destination
     * @param reflectorProvider The ReflectorProvider object for the destination
     * @param namespaceResolver A namespaceResolver for this conversion.
     * @param referenceManager A referenceManager for this conversion.
     * @throws ConversionException if the objects are not consistent in the reflection and model that needs to be made.
     */
    public SAX2ObjectContentHandler(ExpandedName destinationName,
                                    Class destinationClass,
                                    SmType type,
                                    SmNamespaceProvider nsProvider,
                                    XmlReflector reflector,
                                    TypeConverterProvider converterProvider,
                                    XmlReflectorProvider reflectorProvider,
                                    NamespaceResolver namespaceResolver,
                                    ReferenceManager referenceManager)
            throws ConversionException {
        // Same rules as the SchemaModelProvider constructor, except that the default registries
        // are named after nsProvider's hashCode.
        if (nsProvider == null) {
            throw new IllegalArgumentException("SAX2ObjectContentHandler.convertToSaxStream: " +
                                               "nsProvider parameter cannot be null.");
        }
        if (destinationClass == null) {
            throw new IllegalArgumentException("SAX2ObjectContentHandler.convertToSaxStream: " +
                                               "destinationClass parameter cannot be null.");
        }

        // Possibly use default converter registry. Use a separate registry for each namespace provider
        if (converterProvider == null) {
            converterProvider = DefaultConverterRegistry.getRegistry(
                    registryPrefix + nsProvider.hashCode());
        }
        if (reflectorProvider == null) {
            // maintain a default provider per namespace provider
            reflectorProvider = DefaultXmlReflectorRegistry.getRegistry(
                    registryPrefix + nsProvider.hashCode());
        }
        if (referenceManager == null) {
            referenceManager = new DefaultReferenceManager();
        }
        if (reflector == null) {
            reflector = new IntrospectiveXmlReflector(destinationName, (XPathPatternExpr) null, destinationClass);
        }
        cursor = new XmlCursor4Java(reflector, type, nsProvider, referenceManager, namespaceResolver,
                                    converterProvider, reflectorProvider);
        super.setXmlContentHandler(new XmlCursorBuilder(cursor));
    }

    /**
     * Returns the constructed object that was generated.
     * @return the constructed object
     */
    public Object getObject() {
        // Returns the root object the cursor has built. Call it only after the document's end
        // event, when that object is complete.
        return cursor.getRootObject();
    }
}
