/*
 * Builds a graph of XML Schema documents linked by their import and include statements, reading
 * each document only as far as those statements. discoverImports runs a SchemaImportParser on the
 * root source. SAX events pass through a converter and a shallow stream driver to the parser,
 * which hands the root schema element to SchemaElementHandler. That handler gives each import or
 * include to an ImportHandler and, when the child ends, resolves it to a document, parsing new
 * locations with a nested parser that shares the namespace and location maps. SchemaDocumentImpl
 * nodes are joined by SchemaReferenceImpl edges, and main prints the resulting graph.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.sax.BufferedInputSource;
import com.tibco.sax.ResolverUtilities;
import com.tibco.sax.SaxSupport;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.ShallowXmlStreamDriver;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.schema.DumpSchemaModel;
import com.tibco.xml.validation.PrintWriterErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class SchemaDiscoverer {

    /**
     * @return the root of the schema dependency graph.
     * Each SchemaReference links to a parent and a child SchemaDocument. A
     * SchemaDocument can have 0,1 or more 'children'. Follow the uses and usedBy
     * links to traverse the whole graph.
     * Caution: the graph is potentially arbitrarily large.
     */
    static public SchemaDocument discoverImports(BufferedInputSource source) throws SAXException, IOException {
        try {
            // The map is keyed by target namespace and handed to every nested parser, so an import
            // without a schemaLocation can resolve to a document that another import has already
            // brought in for that namespace.
            return new SchemaImportParser(new HashMap()).parseDocument(source);
        } finally {
            // Whether parsing returns or throws, the character stream, or the byte stream if there
            // is none, is reset so the caller can read the source again after discovery.
            try {
                Reader reader = source.getCharacterStream();
                if (reader != null) {
                    reader.reset();
                } else {
                    InputStream inputStream = source.getByteStream();
                    if (inputStream != null) {
                        inputStream.reset();
                    }
                }
            } catch (IOException e) {
                // An IOException is wrapped unchecked here because it is raised inside the finally
                // block.
                throw new RuntimeWrapException("Unexpected " + e.toString() + " from a BufferedInputSource: ", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    /**
     * A SAX-based parser which uses an Iterative ShallowXmlStreamHandler
     * to limit the scope of parsing to a schema document's import statements.
     */
    static class SchemaImportParser extends ShallowXmlStreamHandlerBase {

        static final ExpandedName NAMESPACE_ATTRIBUTE = ExpandedName.makeName("namespace"); //$NON-NLS-1$
        static final ExpandedName SCHEMA_LOCATION_ATTRIBUTE = ExpandedName.makeName("schemaLocation"); //$NON-NLS-1$

        private static final String ROOT_LOCAL_NAME = "schema";

        /**
         * The 2001 namespace and the older 2000/10 namespace are both accepted for the root
         * element.
         */
        private static final ExpandedName[] SCHEMA_ELEMENT_NAMES = new ExpandedName[] {
                ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", ROOT_LOCAL_NAME),
                ExpandedName.makeName("http://www.w3.org/2000/10/XMLSchema", ROOT_LOCAL_NAME)
        };

        /**
         * Built once per parser in the constructor. Each nested document gets its own parser and
         * reader.
         */
        private XMLReader xmlReader;
        /**
         * Replaced by each parseDocument call, so one parser handles one document at a time.
         * SchemaElementHandler writes the target namespace and references into it.
         */
        private SchemaDocumentImpl currentDocument;
        private ErrorHandler errorHandler = new PrintWriterErrorHandler(System.out);
        /**
         * Target namespace to document, filled only by imports that name a location.
         */
        private Map documentMap;
        /**
         * Absolute system id to document. A nested parser receives the owner's map by assignment,
         * so every parser in one discovery shares it.
         */
        private Map locationMap = new HashMap();

        public SchemaImportParser(Map documentMap) {
            this.documentMap = documentMap;
            // Events flow from the SAX reader to SAXContent2XmlStream, then to the shallow driver,
            // then to this handler.
            ShallowXmlStreamDriver xmlStreamHandler = new ShallowXmlStreamDriver();
            xmlStreamHandler.setShallowXmlStreamHandler(this);
            SAXContent2XmlStream converter = new SAXContent2XmlStream();
            converter.setXmlStreamHandler(xmlStreamHandler);
            xmlReader = SaxSupport.getXMLReader();
            // External general entities, external parameter entities and external DTD loading are
            // switched off wherever the reader supports these features.
            setFeatureIfSupported(xmlReader, "http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            setFeatureIfSupported(xmlReader, "http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            setFeatureIfSupported(xmlReader, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            xmlReader.setContentHandler(converter);
        }

        /**
         * A reader that rejects a feature is left as it is, and construction continues.
         */
        private static void setFeatureIfSupported(XMLReader reader, String feature, boolean value) {
            try {
                reader.setFeature(feature, value);
            } catch (SAXException e) {
                // feature not recognized or not supported by this reader
            }
        }

        void setErrorHandler(ErrorHandler theHandler) {
            // The handler is kept as well as set on the reader, so nested parsers can inherit it.
            errorHandler = theHandler;
            xmlReader.setErrorHandler(theHandler);
        }

        SchemaDocument parseDocument(BufferedInputSource source) throws IOException, SAXException {
            currentDocument = new SchemaDocumentImpl();
            currentDocument.setSource(source);
            // The document is registered before parsing, so a cycle finds it instead of parsing it
            // again. For example, if A imports B and B imports A's location, B's handler finds A
            // here.
            locationMap.put(source.getSystemId(), currentDocument);
            try {
                xmlReader.parse(source);
                // After a parse that returns normally, each resolved reference is added to its
                // usee's usedBy set. When the marker exception ends the parse, this loop is
                // skipped.
                for (Iterator i = currentDocument.uses.iterator(); i.hasNext();) {
                    SchemaReferenceImpl reference = (SchemaReferenceImpl) i.next();
                    if (reference.getUsee() != null) {
                        ((SchemaDocumentImpl) reference.getUsee()).usedBy.add(reference);
                    }
                }
            } catch (SAXException e) {
                // Only the marker exception is swallowed, recognised by identity as the wrapped
                // cause. Every other SAXException is rethrown.
                if (StopParsingHandler.STOP_EXCEPTION != e.getException()) {
                    throw e;
                }
            }
            currentDocument.destination = source.getSystemId();
            return currentDocument;
        }

        private SchemaDocumentImpl getDocument(String namespace) {
            return (SchemaDocumentImpl) documentMap.get(namespace);
        }

        private void putDocument(SchemaDocumentImpl document, String targetNamespace) {
            documentMap.put(targetNamespace, document);
        }

        public ShallowXmlStreamHandler startChildElement() throws SAXException {
            // The root must be a schema element in one of the two accepted namespaces. Any other
            // root is reported to the error handler, and null is returned.
            ExpandedName name = m_cursor.getName();
            if (SCHEMA_ELEMENT_NAMES[0].equals(name)
                    || SCHEMA_ELEMENT_NAMES[1].equals(name)) {
                return new SchemaElementHandler(this);
            }
            errorHandler.error(new SAXParseException("Unknown root" + name.toString(), m_locator)); //$NON-NLS-1$
            return null;
        }
    }

    /**
     * Parses <schema> elements
     */
    static class SchemaElementHandler extends ShallowXmlStreamHandlerBase {

        static final ExpandedName TARGET_NAMESPACE_ATTRIBUTE = ExpandedName.makeName("targetNamespace"); //$NON-NLS-1$

        private static final String IMPORT_LOCAL_NAME = "import";
        private static final String INCLUDE_LOCAL_NAME = "include";

        private final static String ANNOTATION_LOCAL_NAME = "annotation";
        private SchemaImportParser owner;

        public SchemaElementHandler(SchemaImportParser owner) {
            this.owner = owner;
        }

        public void startElement() throws SAXException {
            // The root's targetNamespace attribute becomes the current document's namespace.
            owner.currentDocument.setTargetNamespace(
                    m_cursor.getAttributeStringValue(TARGET_NAMESPACE_ATTRIBUTE));
        }

        public ShallowXmlStreamHandler startChildElement() {
            // Imports and includes in either schema namespace get an ImportHandler, and
            // annotations get null. The first other child gets a StopParsingHandler, which ends
            // the scan of this document.
            ExpandedName name = m_cursor.getName();
            if ("http://www.w3.org/2001/XMLSchema".equals(name.getNamespaceURI())
                    || "http://www.w3.org/2000/10/XMLSchema".equals(name.getNamespaceURI())) {
                String localName = name.getLocalName();
                if (IMPORT_LOCAL_NAME.equals(localName)
                        || INCLUDE_LOCAL_NAME.equals(localName)) {
                    return new ImportHandler();
                } else if (ANNOTATION_LOCAL_NAME.equals(localName)) {
                    return null;
                }
            }
            return new StopParsingHandler();
        }

        /**
         * Called when an import or include ends. It links the reference to the current document,
         * then resolves it: a known location is reused, a new location is parsed, and without a
         * location the document is looked up by namespace.
         */
        public void endChildElement(ShallowXmlStreamHandler handler) {
            ImportHandler importHandler = (ImportHandler) handler;
            SchemaReferenceImpl reference = (SchemaReferenceImpl) importHandler.getReference();
            owner.currentDocument.uses.add(reference);
            reference.setUser(owner.currentDocument);

            SchemaDocumentImpl doc = null;
            String schemaLocation = importHandler.getSchemaLocation();
            // Locations here are already absolute, because ImportHandler resolved them, so they
            // match the keys of locationMap.
            if (schemaLocation != null && owner.locationMap.containsKey(schemaLocation)) {
                doc = (SchemaDocumentImpl) owner.locationMap.get(schemaLocation);
            } else if (schemaLocation != null) {
                BufferedInputSource source = new BufferedInputSource(new InputSource(schemaLocation));
                // The nested parser shares the namespace map through its constructor and the
                // location map by assignment. It also takes over the owner's error handler.
                SchemaImportParser parser = new SchemaImportParser(owner.documentMap);
                parser.locationMap = owner.locationMap;
                parser.setErrorHandler(owner.errorHandler);
                try {
                    doc = (SchemaDocumentImpl) parser.parseDocument(source);
                    // Only imports register the parsed document under its target namespace.
                    // Included documents are never put into documentMap.
                    if (m_cursor.getName().getLocalName().equals("import")) {
                        owner.putDocument(doc, doc.getTargetNamespace());
                    }
                }
                catch (Exception e2) {
                    // Any failure of the nested parse, such as an IOException from an unreachable
                    // location, is rethrown unchecked and escapes the outer parse.
                    throw new RuntimeWrapException(e2);
                }
            } else {
                // Without a location, only a namespace already registered by an earlier import
                // resolves. Otherwise the usee stays null.
                if (reference.getTargetNamespace() != null) {
                    doc = owner.getDocument(reference.getTargetNamespace());
                }
            }
            // When a document is found, the reference takes that document's target namespace in
            // place of the declared one. An unresolved reference keeps its declared namespace and
            // a null usee.
            if (doc != null) {
                reference.setUsee(doc);
                reference.setTargetNamespace(doc.getTargetNamespace());
            }
        }
    }

    /**
     * Parses <import> and <include> elements
     */
    static class ImportHandler extends ShallowXmlStreamHandlerBase {

        private SchemaReferenceImpl reference;
        private String schemaLocation;

        public ImportHandler() {
        }

        public SchemaReference getReference() {
            return reference;
        }

        public String getSchemaLocation() {
            return schemaLocation;
        }

        protected void readImportAttributes() throws SAXException {
            // A null schemaLocation means the attribute was absent, which the else branch relies
            // on.
            schemaLocation = m_cursor.getAttributeStringValue(SchemaImportParser.SCHEMA_LOCATION_ATTRIBUTE);

            String targetNamespace = m_cursor.getAttributeStringValue(SchemaImportParser.NAMESPACE_ATTRIBUTE);
            reference = new SchemaReferenceImpl();
            reference.setOriginalLocation(false);
            reference.setTargetNamespace(targetNamespace);

            if (schemaLocation != null) {
                // A relative location is resolved against the element's base URI, or against the
                // locator's position when there is no base URI.
                String baseURI = m_cursor.getBaseURI();
                if (baseURI == null) {
                    schemaLocation = ResolverUtilities.makeAbsolute(m_locator,
                            schemaLocation);
                } else {
                    schemaLocation = ResolverUtilities.makeAbsolute(baseURI,
                            schemaLocation);
                }
                // originalLocation ends up true only when the element carried a schemaLocation.
                reference.setOriginalLocation(true);
            } else {
                // An include without a location is rejected with a SAXException. An import without
                // one is allowed and later resolved by namespace.
                if (SchemaElementHandler.INCLUDE_LOCAL_NAME.equals(m_cursor.getName().getLocalName())) {
                    throw new SAXException("<xs:include> statements must have a schemaLocation attribute");
                } else {
                    reference.setOriginalLocation(false);
                }
            }
            // Holds the absolute location, or null when none was given.
            reference.setReplacementLocation(schemaLocation);
        }

        public void startElement() throws SAXException {
            readImportAttributes();
        }
    }

    /**
     * Aborts parsing the document.
     */
    static class StopParsingHandler extends ShallowXmlStreamHandlerBase {
        /**
         * A single shared instance, so parseDocument can tell this stop signal from real errors by
         * comparing identity.
         */
        static final Exception STOP_EXCEPTION = new Exception();

        public void startElement() throws SAXException {
            throw new SAXException(STOP_EXCEPTION);
        }
    }

    static class SchemaReferenceImpl implements SchemaReference {
        private SchemaDocument user;
        private SchemaDocument usee;

        private boolean originalLocation;
        private String replacementLocation;
        private String targetNamespace;

        public void setUser(SchemaDocument user) {
            this.user = user;
        }

        public void setUsee(SchemaDocument usee) {
            this.usee = usee;
        }

        public void setOriginalLocation(boolean originalLocation) {
            this.originalLocation = originalLocation;
        }

        public void setReplacementLocation(String replacementLocation) {
            this.replacementLocation = replacementLocation;
        }

        public void setTargetNamespace(String targetNamespace) {
            this.targetNamespace = targetNamespace;
        }

        public SchemaDocument getUser() {
            return user;
        }

        public SchemaDocument getUsee() {
            return usee;
        }

        public boolean isOriginalLocationAttrValue() {
            return originalLocation;
        }

        public String getReplacementLocation() {
            return replacementLocation;
        }

        public String getTargetNamespace() {
            return targetNamespace;
        }
    }

    static class SchemaDocumentImpl implements SchemaDocument {

        /**
         * References this document makes, and references other documents make to it. getUses and
         * getUsedBy copy them into new arrays in set iteration order.
         */
        private Set uses = new HashSet();
        private Set usedBy = new HashSet();

        private BufferedInputSource source;
        private String destination;
        private String targetNamespace;

        public SchemaReference[] getUses() {
            return toReferenceArray(uses);
        }

        public SchemaReference[] getUsedBy() {
            return toReferenceArray(usedBy);
        }

        private static SchemaReference[] toReferenceArray(Set set) {
            // The array is sized to the set, so toArray fills it rather than allocating another.
            SchemaReference[] array = new SchemaReference[set.size()];
            set.toArray(array);
            return array;
        }

        public BufferedInputSource getSource() {
            return source;
        }

        public String getDestination() {
            return destination;
        }

        public String getTargetNamespace() {
            return targetNamespace;
        }

        public void setSource(BufferedInputSource source) {
            this.source = source;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public void setTargetNamespace(String targetNamespace) {
            this.targetNamespace = targetNamespace;
        }
    }

    public static void main(String[] strings) throws Exception {
        // The first argument is used as the system id of the root schema.
        dumpGraph(discoverImports(new BufferedInputSource(new InputSource(strings[0]))));
    }

    private static void dumpGraph(SchemaDocument root) {
        dumpDocument(0, root, new HashSet());
    }

    /**
     * gotten holds every document and reference already printed. A repeat, as in a cycle, prints
     * only its short name, and a null document, from an unresolved reference, prints a marker
     * line.
     */
    private static void dumpDocument(int depth, SchemaDocument document, Set gotten) {
        if (document == null) {
            DumpSchemaModel.dump(depth, "null ????"); //$NON-NLS-1$
        } else if (!gotten.contains(document)) {
            gotten.add(document);
            // Only a non-null document reaches here, so getSource can be read. Uses and usedBy are
            // printed one level deeper.
            DumpSchemaModel.dump(depth, "------" + "SchemaDocument" + "-----" + simpleName(document.toString())); //$NON-NLS-1$ //$NON-NLS-2$
            DumpSchemaModel.dump(depth, "systemId", document.getSource().getSystemId()); //$NON-NLS-1$
            DumpSchemaModel.dump(depth, "destination", document.getDestination()); //$NON-NLS-1$
            DumpSchemaModel.dump(depth, "targetNamespace", document.getTargetNamespace()); //$NON-NLS-1$
            {
                SchemaReference[] uses = document.getUses();
                DumpSchemaModel.dump(depth, "uses:");
                for (int i = 0; i < uses.length; i++) {
                    dumpReference(depth + 1, uses[i], gotten);
                }
            }
            {
                SchemaReference[] usedBy = document.getUsedBy();
                DumpSchemaModel.dump(depth, "usedBy:");
                for (int i = 0; i < usedBy.length; i++) {
                    dumpReference(depth + 1, usedBy[i], gotten);
                }
            }
        } else {
            DumpSchemaModel.dump(depth, simpleName(document.toString()));
        }
    }

    private static void dumpReference(int depth, SchemaReference reference, Set gotten) {
        // References share the same set as documents, so each edge is expanded once. Its usee is
        // printed before its user.
        if (gotten.contains(reference)) {
            DumpSchemaModel.dump(depth, simpleName(reference.toString()));
        } else {
            gotten.add(reference);
            DumpSchemaModel.dump(depth, "----" + "SchemaReference" + "---" + simpleName(reference.toString())); //$NON-NLS-1$ //$NON-NLS-2$
            DumpSchemaModel.dump(depth, "ReplacementLocation", reference.getReplacementLocation()); //$NON-NLS-1$
            DumpSchemaModel.dump(depth, "TargetNamespace", reference.getTargetNamespace()); //$NON-NLS-1$
            DumpSchemaModel.dump(depth, "Usee:");
            dumpDocument(depth + 1, reference.getUsee(), gotten);
            DumpSchemaModel.dump(depth, "User:");
            dumpDocument(depth + 1, reference.getUser(), gotten);
        }

    }

    private static String simpleName(String string) {
        // Keeps the text after the last '$'. For example, "Outer$Inner@1a2b" becomes "Inner@1a2b",
        // and a string with no '$' gives index 0 and is kept whole.
        return string.substring(string.lastIndexOf('$') + 1);
    }
}
