/*
 * Runs registered metadata against a streamed XML document. Registration comes first:
 * registerMetadataNamespace, or a registration document read by registerMetadataNamespaces, maps
 * each metadata namespace to a handler class and a schema, and registerMetadataSet files sets
 * under the target namespace they describe. The namespace of a document's first element picks the
 * sets to activate. Each element of each set gets a ContextMatcher, either started at once for the
 * global path or driven by a streaming XPath evaluator, all fed through one multicaster.
 * endDocument closes the globally started matchers and detaches the multicaster so the next
 * document starts clean.
 */
package com.tibco.xml.adjuncts.streaming;

import com.tibco.sax.ShallowContentDriver;
import com.tibco.sax.ShallowContentHandler;
import com.tibco.sax.StringContentHandler;
import com.tibco.xml.channel.stream.helpers.DefaultXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.XmlStreamMulticastHelper;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.xpath.streaming.StreamingXPathEvaluator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Streaming Metadata engine.
 * 
 * 
 */
public class MetadataEngine extends DefaultXmlStreamHandler {

    /**
     * Map of metadata definitions.
     * 
     */
    protected Map m_metadata = new HashMap();

    /**
     * Map of metadata handler classes
     * 
     */
    protected Map m_classes = new HashMap();

    /**
     * Map of metadata schemas.
     * 
     */
    protected Map m_schemas = new HashMap();

    /**
     * 
     * Whether the next element is the first element of the document.
     * 
     */
    private boolean firstElement = true;

    /**
     * 
     * List of active metadata context matchers.
     * 
     */
    private List matchers;

    /**
     * Constructor.
     */
    public MetadataEngine() {
    }

    /**
     * 
     * Registers a metadata namespace.
     * @param namespace
     *            namespace URI (default: schema namespace)
     * @param handlerClass
     *            metadata handler class
     * @param schema
     *            schema that validates metadata of that type
     * 
     */
    public void registerMetadataNamespace(
        String namespace,
        Class handlerClass,
        MetadataSchema schema) {
        // The namespace falls back first to the schema's own namespace and then to the empty
        // string; with both arguments null the class is stored under "".
        if (namespace == null && schema != null) {
            namespace = schema.getNamespace();
        }
        if (namespace == null) {
            namespace = "";
        }
        // Both maps are keyed the same way and a later registration of the same namespace replaces
        // the earlier class and schema. Because of the fallback above, this method never stores a
        // null key.
        m_classes.put(namespace, handlerClass);
        m_schemas.put(namespace, schema);
    }

    /**
     * 
     * Registers the metadata namespaces described by a registration document.
     * @param source parser input source
     * @param resolver default entity resolver
     * @param errorHandler default error handler
     * @throws SAXException
     * 
     */
    public void registerMetadataNamespaces(
        InputSource source,
        EntityResolver resolver,
        ErrorHandler errorHandler)
        throws SAXException {
        try {
            // A validating reader is requested; namespace processing is on and prefix attributes
            // are off, so the handlers below can match children by namespace URI and local name.
            XMLReader parser = ValidationUtilities.createDefaultXMLReader(true);
            parser.setFeature("http://xml.org/sax/features/namespaces", true);
            parser.setFeature(
                "http://xml.org/sax/features/namespace-prefixes",
                false);
            // The shallow driver hands each child element to whatever handler its parent returns
            // from startChild, starting from the RegistrationHandler at the root.
            ShallowContentDriver contentDriver =
                new ShallowContentDriver(parser);
            RegistrationHandler registrationHandler = new RegistrationHandler();
            // Without a resolver the reader keeps its default, and NamespaceRegistration later
            // reads it back from the reader to resolve schema and adjunct system IDs.
            if (resolver != null) {
                parser.setEntityResolver(resolver);
            }
            parser.setErrorHandler(errorHandler);
            contentDriver.setHandler(registrationHandler);
            registrationHandler.setDriver(contentDriver);
            parser.parse(source);
        } catch (SAXException saxe) {
            throw saxe;
        } catch (Exception ex) {
            throw new SAXException(ex);
        }
    }

    /**
     * Handles a registration container: only children in the registration namespace are
     * recognized, and nested containers are handled recursively by a fresh instance.
     */
    private class RegistrationHandler extends ShallowContentHandler {

        public static final String CUSTOM_NAMESPACE =
            "http://www.tibco.com/namespaces/validate/custom";

        public ShallowContentHandler startChild(
            String childUri,
            String localName,
            String qName,
            Attributes attributes)
            throws SAXException {
            if (CUSTOM_NAMESPACE.equals(childUri)) {
                if ("registerNamespace".equals(localName)) {
                    return new NamespaceRegistration();
                }
                if ("registerNamespaces".equals(localName)) {
                    return new RegistrationHandler();
                }
            }
            // Any other child gets no handler.
            return null;
        }
    }

    /**
     * Collects one namespace registration from its children, which must appear in order:
     * metadataSchema or metadataNamespace sets namespace and schema, variableBinding then adds to
     * that schema, and handlerClass registers whatever has been collected at that point.
     */
    private class NamespaceRegistration extends ShallowContentHandler {
        private String namespace;

        private Class handlerClass;

        private SchemaMetadata schema;

        public ShallowContentHandler startChild(
            String childUri,
            String localName,
            String qName,
            Attributes attributes)
            throws SAXException {
            // These four children carry their value as text, so a string collector gathers it and
            // endChild reads it back through toString.
            if ("metadataSchema".equals(localName)) {
                return new StringContentHandler();
            }
            if ("metadataNamespace".equals(localName)) {
                return new StringContentHandler();
            }
            if ("handlerClass".equals(localName)) {
                return new StringContentHandler();
            }
            if ("adjunct".equals(localName)) {
                return new StringContentHandler();
            }
            if ("variableBinding".equals(localName)) {
                // Records the element/attribute pair on the schema built by an earlier sibling;
                // the element has no text of interest, so no child handler is returned.
                schema.addAttributeXPath(
                    attributes.getValue("element"),
                    attributes.getValue("attribute"));
            }
            return null;
        }

        public void endChild(
            String childUri,
            String localName,
            String qName,
            ShallowContentHandler child)
            throws SAXException {
            SmSchema smSchema = null;
            if ("metadataSchema".equals(localName)) {
                // The collected text is a system ID; the reader's resolver gets the first chance
                // to map it, and a plain InputSource on the ID is used when there is no resolver
                // or it returns null.
                String systemID = child.toString().trim();
                XMLReader reader = getDriver().getXMLReader();
                EntityResolver resolver = reader.getEntityResolver();
                InputSource source = null;
                try {
                    if (resolver != null) {
                        source = resolver.resolveEntity(null, systemID);
                    }
                } catch (IOException e) {
                    throw new SAXException(e);
                }
                if (source == null) {
                    source = new InputSource(systemID);
                }
                try {
                    SmFactory smFactory = SmFactory.newInstance();
                    smFactory.setEntityResolver(resolver);
                    smFactory.setErrorHandler(reader.getErrorHandler());
                    // The schema is parsed into a fresh schema space with the reader's resolver
                    // and error handler, so includes and errors follow the same rules as the
                    // registration document.
                    smSchema =
                        smFactory.parse(
                            source,
                            new DefaultSchemaSpace(),
                            null);
                    if (smSchema != null) {
                        // The schema's target namespace becomes the key this registration is
                        // stored under.
                        this.namespace = smSchema.getNamespace();
                    }
                    this.schema = new SchemaMetadata(smSchema);
                } catch (SmException smex) {
                    // The culprit of the schema exception is rethrown when present, so the caller
                    // sees the underlying cause rather than the wrapper.
                    Exception culprit = smex.getCulprit();
                    if (culprit == null) {
                        culprit = smex;
                    }
                    throw new SAXException(culprit);
                }
                return;
            }
            if ("metadataNamespace".equals(localName)) {
                // Declares a namespace with no schema document; the SchemaMetadata built here
                // returns null from getSchema.
                this.namespace = child.toString().trim();
                this.schema = new SchemaMetadata(this.namespace);
                return;
            }
            if ("handlerClass".equals(localName)) {
                String className = child.toString().trim();
                try {
                    // The handler class is loaded and initialized through the thread's context
                    // class loader. It is registered immediately with the namespace and schema
                    // collected so far, so a handlerClass that precedes the schema child is stored
                    // under "".
                    Class handlerClass =
                        Class.forName(
                            className,
                            true,
                            Thread.currentThread().getContextClassLoader());
                    registerMetadataNamespace(
                        this.namespace,
                        handlerClass,
                        this.schema);
                } catch (ClassNotFoundException e) {
                    throw new SAXException(e);
                }
                return;
            }
            if ("adjunct".equals(localName)) {
                // The adjunct's system ID is resolved through the reader's resolver and the
                // resulting document is parsed straight into this engine.
                String systemID = child.toString().trim();
                XMLReader reader = getDriver().getXMLReader();
                EntityResolver resolver = reader.getEntityResolver();
                InputSource source = null;
                try {
                    source = resolver.resolveEntity(null, systemID);
                } catch (IOException e) {
                    throw new SAXException(e);
                }
                AdjunctParser.parseAdjunct(
                    MetadataEngine.this,
                    source,
                    resolver,
                    reader.getErrorHandler());
                return;
            }
        }

    }

    /**
     * Describes a metadata namespace, with an optional parsed schema and a list of element
     * attributes whose values are XPaths.
     */
    private class SchemaMetadata implements MetadataSchema {

        private final SmSchema smSchema;

        private final String namespace;

        /**
         * Holds flat pairs: an even index is an element name and the next index its attribute
         * name.
         */
        private final List attributeXPaths = new ArrayList();

        /**
         * 
         * Constructor for synthetic namespaces.
         * @param namespace
         * 
         */
        public SchemaMetadata(String namespace) {
            this.namespace = namespace;
            this.smSchema = null;
        }

        /**
         * 
         * Adds the xpath to an attribute.
         * @param element name of the element
         * @param attribute name of the attribute
         * 
         */
        public void addAttributeXPath(String element, String attribute) {
            // For example, adding ("a","b") and then ("c","d") gives the list [a, b, c, d].
            this.attributeXPaths.add(element);
            this.attributeXPaths.add(attribute);

        }

        /**
         * 
         * Constructor.
         * @param smSchema
         * 
         */
        public SchemaMetadata(SmSchema smSchema) {
            this.smSchema = smSchema;
            this.namespace = smSchema.getNamespace();
        }

        /**
         * Returns whether the given attribute of the given element
         * holds an XPath.
         * @param element
         * @param attr
         * @return <code>true</code> if a matching binding was registered
         */
        public boolean attributeIsXPath(String element, String attr) {
            // Reads two entries per pass. With [a, b, c, d], the query ("c","d") fails on the
            // first pair and matches on the second; an empty list returns false.
            for (Iterator i = this.attributeXPaths.iterator(); i.hasNext();) {
                String elemName = (String) i.next();
                String attrName = (String) i.next();
                if (element.equals(elemName) && attr.equals(attrName)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 
         * @see
         *      com.tibco.xml.adjuncts.streaming.MetadataSchema#getNamespace()
         * 
         */
        public String getNamespace() {
            // For the SmSchema constructor this is the schema's target namespace; for the
            // synthetic constructor it is the declared namespace.
            return this.namespace;
        }

        /**
         * 
         * @see
         *      com.tibco.xml.adjuncts.streaming.MetadataSchema#getSchema()
         * 
         */
        public SmSchema getSchema() {
            return this.smSchema;
        }

    }

    /**
     * 
     * Registers a metadata set.
     * @param set Metadata set to register
     * 
     */
    public void registerMetadataSet(MetadataSet set) {
        // The set receives the schema registered for its metadata namespace, which is null if that
        // namespace has not been registered yet, so namespaces should be registered before their
        // sets.
        String namespace = set.getMetadataNamespace();
        set.setSchema((MetadataSchema) m_schemas.get(namespace));
        // Sets are grouped by the namespace of the documents they apply to, with null mapped to ""
        // to match the lookup in activateMetadata.
        String targetNamespace = set.getTargetNamespace();
        if (targetNamespace == null) {
            targetNamespace = "";
        }
        // Sets for the same target namespace accumulate in registration order, which is the order
        // activateMetadata installs their matchers.
        Collection values = (Collection) m_metadata.get(targetNamespace);
        if (values == null) {
            values = new ArrayList();
        }
        values.add(set);
        m_metadata.put(targetNamespace, values);
    }

    /**
     * 
     * Returns <code>true</code> iff the Metadata namespace
     * passed is supported by this Metadata engine.
     * @param namespace Metadata namespace to check
     * @return <code>true</code> iff the namespace is recognized
     * 
     */
    public boolean hasNamespace(String namespace) {
        // Only keys stored through registerMetadataNamespace are never null, so for them a null
        // argument returns false.
        return m_classes.containsKey(namespace);
    }

    /**
     * 
     * Installs all relevant metadata sets based on the mentioned namespaces.
     * 
     * @param namespace Source namespace
     * @throws SAXException
     * 
     */
    private void activateMetadata(String namespace) throws SAXException {
        try {
            if (namespace == null) {
                namespace = "";
            }
            // A document whose root namespace has no sets gets no multicaster and no matchers, and
            // its events stop here.
            Collection sets = (Collection) m_metadata.get(namespace);
            if (sets == null) {
                return;
            }
            // Only matchers started here for the global path are added to this list; XPath-driven
            // matchers are started and ended by their evaluators as the path matches.
            matchers = new ArrayList();
            XmlStreamMulticastHelper multicaster = null;
            for (Iterator i = sets.iterator(); i.hasNext();) {
                if (multicaster == null) {
                    // The multicaster is installed on the first set, so it stays in place even if
                    // every set is then skipped for lacking a registered handler class.
                    multicaster = new XmlStreamMulticastHelper();
                    this.setXmlStreamHandler(multicaster);
                }
                MetadataSet set = (MetadataSet) i.next();
                // Each set gets its own handler instance, shared by all matchers created for that
                // set within this document.
                MetadataNamespaceHandler namespaceHandler =
                    createMetadataHandler(set.getMetadataNamespace());
                if (namespaceHandler == null) {
                    continue;
                }
                for (Iterator j = set.getAssociations(); j.hasNext();) {
                    MetadataAssociation assoc = (MetadataAssociation) j.next();
                    for (Iterator k = assoc.getElements(); k.hasNext();) {
                        MetadataElement element = (MetadataElement) k.next();
                        final ContextMatcher matcher;
                        matcher = new ContextMatcher(element, namespaceHandler);
                        // A global association applies to the whole document. The matcher's
                        // context is opened at once, on the first element, through a plain stream
                        // handler that serves as its driver, so the matcher can route
                        // variable-binding events through it.
                        if (MetadataAssociation.GLOBAL_PATH.equals(
                            assoc.getContextPath())) {
                            DefaultXmlStreamHandler streamHandler =
                                new DefaultXmlStreamHandler();
                            multicaster.addXmlStreamHandler(streamHandler);
                            // setting up default cursor
                            streamHandler.setDocumentCursor(this.m_cursor);
                            streamHandler.setDocumentLocator(this.m_locator);
                            matcher.setDriver(streamHandler);
                            // setting up default cursor
                            matcher.setDocumentCursor(this.m_cursor);
                            matcher.setDocumentLocator(this.m_locator);
                            matcher.startElementMatch();
                            matchers.add(matcher);
                        } else {
                            // For any other path the evaluator calls the matcher back when its
                            // context path matches, so the matcher is only opened inside matching
                            // elements.
                            StreamingXPathEvaluator evaluator =
                                new StreamingXPathEvaluator(matcher);
                            matcher.setDriver(evaluator);
                            multicaster.addXmlStreamHandler(evaluator);
                            // setting up default cursor
                            evaluator.setDocumentCursor(this.m_cursor);
                            evaluator.setDocumentLocator(this.m_locator);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure, including handler class instantiation, is reported as a SAXException.
            throw new SAXException(ex);
        }
    }

    /**
     * 
     * Creates a metadata namespace handler.
     * @param namespace Metadata namespace
     * @return instance of registered namespace handler.
     * @throws InstantiationException
     * @throws IllegalAccessException
     * 
     */
    protected MetadataNamespaceHandler createMetadataHandler(String namespace)
        throws InstantiationException,
            IllegalAccessException {
        // Namespaces without a registered class yield null, and activateMetadata then skips that
        // set. Otherwise a new instance is created through the class's no-argument constructor.
        Class clazz = (Class) m_classes.get(namespace);
        if (clazz == null) {
            return null;
        }
        return (MetadataNamespaceHandler) clazz.newInstance();
    }

    /**
     * 
     * Default handler behavior calls <code>endElementMatch</code> on all
     * active context matchers.
     * 
     * @throws SAXException
     * 
     */
    public void endDocument() throws SAXException {
        // Globally started matchers have no closing element in the stream, so they are ended here
        // with a null name before the end of the document is forwarded.
        if (matchers != null) {
            for (Iterator i = matchers.iterator(); i.hasNext();) {
                ContextMatcher matcher = (ContextMatcher) i.next();
                matcher.endElementMatch(null);
            }
        }
        // The list is dropped, so a later document whose root namespace has no sets ends none of
        // these matchers again.
        matchers = null;
        super.endDocument();
        // The multicaster is detached only after endDocument has been forwarded, so the matchers
        // and evaluators still receive it.
        this.setXmlStreamHandler(null);
    }

    /**
     * 
     * Default handler behavior resets the <code>firstElement</code> flag.
     * 
     * @throws SAXException
     * 
     */
    public void startDocument() throws SAXException {
        // Clearing the handler keeps the previous document's multicaster from receiving this
        // document's events before activation.
        this.firstElement = true;
        this.setXmlStreamHandler(null);
    }

    /**
     * 
     * Default handler behavior upon first element of an
     * input document is to fire the appropriate context matching machineries.
     * 
     * @throws SAXException
     * 
     */
    public void startElement() throws SAXException {
        // Only the root element triggers activation, and its namespace URI picks the metadata
        // sets.
        if (this.firstElement) {
            this.firstElement = false;
            activateMetadata(this.m_cursor.getName().getNamespaceURI());
        }
        // Activation runs first so that the root element itself reaches the newly installed
        // multicaster and its evaluators.
        super.startElement();
    }

}
