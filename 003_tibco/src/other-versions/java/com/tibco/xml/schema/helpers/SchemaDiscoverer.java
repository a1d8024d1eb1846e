/*
 * Reads an XML Schema document and, through the schemaLocation of its import and include children,
 * every schema reachable that way, and builds a graph of document and reference objects.
 * discoverImports starts a SchemaImportParser whose SAX reader feeds a shallow stream driver that
 * calls back into the handlers here. The root handler records the target namespace and turns each
 * import or include into a reference. Parsing of a file stops at its first child that is neither
 * of these nor an annotation. Nested parsers share one map of parsed locations, so a location seen
 * before is linked rather than parsed again, and one cache keyed by target namespace that resolves
 * imports given without a location. After a file is parsed, each of its resolved references is
 * added to the target document's used-by set, and main prints the resulting graph.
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

/***
 * SchemaDiscoverer is a utility for discovering schema imports and includes recursively, and
 * reporting the results in a {@link SchemaDocument} hierarchy. The source documents /must/ be
 * XSDs; XDRs are not supported.
 *  
 */

public class SchemaDiscoverer {

    /**
     * Parses src with a new, empty namespace cache. The finally block then calls reset on the
     * character stream, or on the byte stream when there is no reader, so the source can be read
     * again; an IOException from that call is rethrown unchecked.
     */
    public static SchemaDocument discoverImports(BufferedInputSource src)
            throws SAXException, IOException {
        try {
            return new SchemaImportParser(new HashMap()).parse(src);
        } finally {
            try {
                Reader reader = src.getCharacterStream();
                if (reader != null) {
                    reader.reset();
                } else {
                    InputStream in = src.getByteStream();
                    if (in != null) {
                        in.reset();
                    }
                }
            } catch (IOException ex) {
                throw new RuntimeWrapException("Unexpected "
                        + ex.toString() + " from a BufferedInputSource: ", ex);

            }
        }
    }

    /**
     * Handles the document level of one schema file; a new instance is made for each file parsed,
     * sharing the namespace cache and the parsed-locations map with the parser that created it.
     */
    static class SchemaImportParser extends ShallowXmlStreamHandlerBase {
        
        private XMLReader xmlReader;

        /**
         * Document being built by the current parse call; SchemaRootHandler fills it through its
         * parent field.
         */
        private DiscoveredSchemaDocument currentDocument;

        /**
         * Prints to standard output until setErrorHandler replaces it.
         */
        private ErrorHandler errorHandler = new PrintWriterErrorHandler(System.out);

        /**
         * Target namespace to discovered document, shared by every parser in one discoverImports
         * run.
         */
        private Map schemaCache;

        /**
         * System id to document; nested parsers are given the parent's map itself, so a file
         * referring back to one still being parsed finds it here instead of parsing it again.
         */
        private Map parsedLocations = new HashMap();

        private static final String SCHEMA_TAG = "schema";

        /**
         * Root names accepted as a schema: the schema element in either of the two XML Schema
         * namespaces.
         */
        private final static ExpandedName[] rootNames = new ExpandedName[]{ExpandedName
                .makeName("http://www.w3.org/2001/XMLSchema", SCHEMA_TAG), ExpandedName
                .makeName("http://www.w3.org/2000/10/XMLSchema", SCHEMA_TAG) };

        /**
         * Attribute names have no namespace, matching the unqualified namespace and schemaLocation
         * attributes on import and include.
         */
        static final ExpandedName NAMESPACE_ATTR = ExpandedName.makeName("namespace");

        static final ExpandedName SCHEMA_LOCATION_ATTR = ExpandedName.makeName("schemaLocation");

        public SchemaImportParser(Map cache) {
            this.schemaCache = cache;
            // SAX events are turned into a stream which the driver hands to this handler
            ShallowXmlStreamDriver d = new ShallowXmlStreamDriver();
            d.setShallowXmlStreamHandler(this);
            SAXContent2XmlStream c2x = new SAXContent2XmlStream();
            c2x.setXmlStreamHandler(d);
            xmlReader = SaxSupport.getXMLReader();
            xmlReader.setContentHandler(c2x);
        }

        /**
         * Sets both the handler this class reports to and the reader's own, so nested parsers
         * report through the same handler as their parent.
         */
        void setErrorHandler(ErrorHandler handler) {
            errorHandler = handler;
            xmlReader.setErrorHandler(handler);
        }

        /**
         * The document is registered under its system id before reading, so references that lead
         * back to this location reuse it. A SAXException wrapping STOP_EXCEPTION is the normal
         * early stop and is swallowed; any other SAXException is rethrown.
         */
        SchemaDocument parse(BufferedInputSource src) throws IOException, SAXException {
            currentDocument = new DiscoveredSchemaDocument();
            currentDocument.setSource(src);
            if (src.getSystemId() != null) {
                parsedLocations.put(src.getSystemId(), currentDocument);
            }
            try {
                xmlReader.parse(src);
            } catch (SAXException ex) {
                // Compared by identity with the single shared instance, so only the stop signal is
                // swallowed.
                if (StopParsingHandler.STOP_EXCEPTION != ex.getException()) {
                    throw ex;
                }
            }
            // Adds incoming links: each outgoing reference that resolved to a document goes into
            // that document's usedBy set.
            for (Iterator iter = currentDocument.uses.iterator(); iter.hasNext();) {
                SchemaReferenceImpl ref = (SchemaReferenceImpl) iter.next();
                if (ref.getUsee() != null) {
                    ((DiscoveredSchemaDocument) ref.getUsee()).usedBy.add(ref);
                }
            }
            // Null when the source had no system id.
            currentDocument.destination = src.getSystemId();
            return currentDocument;
        }

        private DiscoveredSchemaDocument getCachedDocument(String uri) {
            return (DiscoveredSchemaDocument) schemaCache.get(uri);
        }

        private void cacheDocument(DiscoveredSchemaDocument doc, String uri) {
            // A document imported without a targetNamespace is stored under a null key, which
            // HashMap accepts; a later document with the same namespace replaces the earlier one.
            schemaCache.put(uri, doc);
        }

        /**
         * We expect the root to be an xsd:schema element. If we're being used to discover imports,
         * we find at the first non-import child, we don't need to keep parsing.
         */
        public ShallowXmlStreamHandler startChildElement() throws SAXException {
            // Only the document element reaches this handler, so its name decides whether the file
            // is treated as a schema.
            ExpandedName root = m_cursor.getName();

            if (rootNames[0].equals(root) || rootNames[1].equals(root)) {
                return new SchemaRootHandler(this);
            }
            // XDRs exist, assume we're not following them
            errorHandler.error(new SAXParseException("Unknown root" + root.toString(),
                    m_locator));
            // Returning null skips the root's content, so such a file keeps no uses and no target
            // namespace.
            return null;
        }

    }

    /**
     * Handles the schema element and its direct children, writing its results into the parent
     * parser's current document.
     */
    static class SchemaRootHandler extends ShallowXmlStreamHandlerBase {

        final static ExpandedName TARGET_NAMESPACE_ATTR = ExpandedName.makeName("targetNamespace");

        private static final String IMPORT_TAG = "import";

        private static final String INCLUDE_TAG = "include";

        private static final String ANNOTATION_TAG = "annotation";

        private SchemaImportParser parent;

        public SchemaRootHandler(SchemaImportParser parent) {
            this.parent = parent;
        }

        public void startElement() throws SAXException {
            parent.currentDocument.setTargetNamespace(m_cursor
                    .getAttributeStringValue(TARGET_NAMESPACE_ATTR));
        }

        /**
         * For a child in either schema namespace, import and include get an ImportHandler and
         * annotation gets null, so its content is skipped. Any other child, including one from a
         * different namespace, gets a StopParsingHandler, which ends parsing of this file.
         */
        public ShallowXmlStreamHandler startChildElement() {
            ExpandedName childName = m_cursor.getName();
            String uri = childName.getNamespaceURI();

            if ("http://www.w3.org/2001/XMLSchema".equals(uri)
                    || "http://www.w3.org/2000/10/XMLSchema".equals(uri)) {
                String local = childName.getLocalName();
                if (IMPORT_TAG.equals(local) || INCLUDE_TAG.equals(local)) {
                    return new ImportHandler();
                } else if (ANNOTATION_TAG.equals(local)) {
                    return null; // annotations are skipped
                }
            }
            // <xsd:import> statements aren't allowed to appear after declarations
            //except for annotation tags
            return new StopParsingHandler();
        }

        /**
         * Called after each handled child; the child handler is cast to ImportHandler to get its
         * reference and absolute location. Each new reference object is a distinct entry in the
         * uses set.
         */
        public void endChildElement(ShallowXmlStreamHandler childHandler) {
            ImportHandler ih = (ImportHandler) childHandler;
            SchemaReferenceImpl reference = (SchemaReferenceImpl) ih.getReference();
            parent.currentDocument.uses.add(reference);
            reference.setUser(parent.currentDocument);

            // Determine the destination of the ref, parse it if needed, and set
            // the relation to the parsed value.
            DiscoveredSchemaDocument destRef = null;
            // Lookup order: a location already parsed in this run is reused, a new location is
            // parsed by a nested parser, and with no location the namespace cache is tried.
            String location = ih.getLocation();
            if (location != null && parent.parsedLocations.containsKey(location)) {
                destRef = (DiscoveredSchemaDocument) parent.parsedLocations.get(location);
            } else if (location != null) {
                // The nested source is built from the absolute URI alone, and the nested parse
                // registers it in the shared map as it starts.
                BufferedInputSource src = new BufferedInputSource(new InputSource(location));
                SchemaImportParser parser = new SchemaImportParser(parent.schemaCache);
                // The map is shared rather than copied, so documents found deep in the tree are
                // reused by siblings and by the parent.
                parser.parsedLocations = parent.parsedLocations;
                parser.setErrorHandler(parent.errorHandler);
                try {
                    // Only a newly parsed import is put in the cache, not an include and not a
                    // location that was reused.
                    destRef = (DiscoveredSchemaDocument) parser.parse(src);
                    //Add the goods to the cache by target namespace
                    if (m_cursor.getName().getLocalName().equals("import")) {
                        // Must only cache the schema if it comes from an XSD import.
                        parent.cacheDocument(destRef, destRef.getTargetNamespace());
                    }
                } catch (Exception ex) {
                    // Any failure of the nested parse, checked or not, propagates unchecked out of
                    // this callback.
                    throw new RuntimeWrapException(ex);
                }
            } else if (reference.getTargetNamespace() != null) {
                // With no location, this resolves only if an import of the same namespace that had
                // a location was already parsed in this run; otherwise the reference keeps a null
                // usee.
                destRef = parent.getCachedDocument(reference.getTargetNamespace());
            }

            if (destRef != null) {
                reference.setUsee(destRef);
                // Replaces the reference's namespace with the target file's. For example, an
                // include has no namespace attribute (null), so if the included file declares
                // urn:a, the reference reports urn:a.
                reference.setTargetNamespace(destRef.getTargetNamespace());
            }
        }
    }

    /**
     * Turns one import or include element into a new reference when the element starts.
     */
    static class ImportHandler extends ShallowXmlStreamHandlerBase {

        private SchemaReferenceImpl reference;

        private String location;
        
        public ImportHandler() {
        }

        public SchemaReference getReference() {
            return reference;
        }

        public String getLocation() {
            return location;
        }

        protected void readImportAttributes() throws SAXException {
            // schemaLocation is made absolute against the element's base URI when there is one,
            // otherwise against the locator.
            location = m_cursor.getAttributeStringValue(SchemaImportParser.SCHEMA_LOCATION_ATTR);
            String namespace = m_cursor.getAttributeStringValue(SchemaImportParser.NAMESPACE_ATTR);

            reference = new SchemaReferenceImpl();
            reference.setOriginalLocationAttr(false);
            reference.setTargetNamespace(namespace);
            if (location != null) {
                String baseURI = m_cursor.getBaseURI();
                if (baseURI == null) {
                    location = ResolverUtilities.makeAbsolute(m_locator, location);
                } else {
                    location = ResolverUtilities.makeAbsolute(baseURI, location);
                }
                // originalLocationAttr records whether schemaLocation was present;
                // replacementLocation below holds the absolute form, or null.
                reference.setOriginalLocationAttr(true);
            } else {
                //schemaLocation attribute is required for xsd:include statement
                if ("include".equals(m_cursor.getName().getLocalName())) {
                    // Not the stop signal, so parse rethrows it and discovery fails.
                    throw new SAXException(
                            "<xs:include> statements must have a schemaLocation attribute");
                }
                //Do not throw an Exception because schemaLocation attribute for xsd:import 
                //statement is optional.
                reference.setOriginalLocationAttr(false);
            }
            reference.setReplacementLocation(location);
        }

        public void startElement() throws SAXException {
            /*
             * With no location, the imported schema will not get parsed for exploration; it can
             * only be found in the cache by its namespace.
             */
            readImportAttributes();
        }
    }

    /**
     * Abuse of exceptions to stop recursing parse events for a single schema file.
     * 
     */
    static class StopParsingHandler extends ShallowXmlStreamHandlerBase {
        /**
         * One shared instance; parse recognises the stop by the identity of this object inside the
         * SAXException.
         */
        static final Exception STOP_EXCEPTION = new Exception();

        public void startElement() throws SAXException {
            // Thrown at the first child that is not an import, include or annotation.
            throw new SAXException(STOP_EXCEPTION);
        }
    }

    /**
     * Edge from a using document to the document it names, filled in stages by ImportHandler and
     * SchemaRootHandler; usee stays null when nothing was found. Equality is by identity, so every
     * edge is a separate set entry.
     */
    static class SchemaReferenceImpl implements SchemaReference {
        private SchemaDocument user;

        private SchemaDocument usee;

        private boolean originalLocationAttr;

        private String replacementLocation;

        private String targetNamespace;

        public SchemaReferenceImpl() {
        }

        //Setters
        public void setUser(SchemaDocument user) {
            this.user = user;
        }

        public void setUsee(SchemaDocument usee) {
            this.usee = usee;
        }

        public void setOriginalLocationAttr(boolean hasLocationAttr) {
            this.originalLocationAttr = hasLocationAttr;
        }

        public void setReplacementLocation(String replacementLocation) {
            this.replacementLocation = replacementLocation;
        }

        public void setTargetNamespace(String targetNamespace) {
            this.targetNamespace = targetNamespace;
        }

        //Getters
        public SchemaDocument getUser() {
            return user;
        }

        public SchemaDocument getUsee() {
            return usee;
        }

        public boolean isOriginalLocationAttrValue() {
            return originalLocationAttr;
        }

        public String getReplacementLocation() {
            return replacementLocation;
        }

        public String getTargetNamespace() {
            return targetNamespace;
        }
    }

    /**
     * Graph node: uses collects outgoing references while this file is parsed, and usedBy gets
     * incoming ones after a referring file's parse ends.
     */
    static class DiscoveredSchemaDocument
            implements SchemaDocument {

        private Set uses = new HashSet();

        // needed at least for debugging.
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

        /**
         * Copies the set into a new array in HashSet iteration order, which is not fixed; an empty
         * set gives a zero-length array.
         */
        private static SchemaReference[] toReferenceArray(Set refs) {
            SchemaReference[] array = new SchemaReference[refs.size()];
            refs.toArray(array);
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

        public void setSource(BufferedInputSource src) {
            this.source = src;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public void setTargetNamespace(String tns) {
            targetNamespace = tns;
        }
    }

    /**
     * Debugging aid. Takes an arg and produces schema discovery info.
     */
    public static void main(String[] argv) throws Exception {
        // argv[0] is taken as the system id of the root schema.
        dumpDocument(SchemaDiscoverer
                .discoverImports(new BufferedInputSource(new InputSource(argv[0]))));
    }

    private static void dumpDocument(SchemaDocument document) {
        dumpDocumentTree(0, document, new HashSet());
    }

    /**
     * Prints the graph depth first. seen holds documents and references already printed, so a node
     * met again prints only its short name; this stops loops such as user to usee and back to
     * user.
     */
    private static void dumpDocumentTree(int indent, SchemaDocument doc, Set seen) {
        if (doc == null) {
            DumpSchemaModel.dump(indent, "null ????");
        } else {
            if (seen.contains(doc)) {
                DumpSchemaModel.dump(indent, simpleName(doc.toString()));
            } else {
                seen.add(doc);
                DumpSchemaModel.dump(indent, "------SchemaDocument-----"
                        + simpleName(doc.toString()));
                DumpSchemaModel.dump(indent, "systemId", doc.getSource().getSystemId());
                DumpSchemaModel.dump(indent, "destination", doc.getDestination());
                DumpSchemaModel.dump(indent, "targetNamespace", doc.getTargetNamespace());

                DumpSchemaModel.dump(indent, "uses:");
                SchemaReference[] references = doc.getUses();

                for (int i = 0; i < references.length; i++) {
                    dumpReferenceTree(indent + 1, references[i], seen);
                }

                DumpSchemaModel.dump(indent, "usedBy:");
                references = doc.getUsedBy();

                for (int i = 0; i < references.length; i++) {
                    dumpReferenceTree(indent + 1, references[i], seen);
                }
            }
        }
    }

    /**
     * Prints the location and namespace, then both ends. The user end is usually in seen already,
     * so it prints as a short name.
     */
    private static void dumpReferenceTree(int indent, SchemaReference ref, Set seen) {
        if (seen.contains(ref)) {
            DumpSchemaModel.dump(indent, simpleName(ref.toString()));
        } else {
            seen.add(ref);
            DumpSchemaModel.dump(indent, "----SchemaReference---" + simpleName(ref.toString()));

            DumpSchemaModel.dump(indent, "ReplacementLocation", ref.getReplacementLocation());
            DumpSchemaModel.dump(indent, "TargetNamespace", ref.getTargetNamespace());
            DumpSchemaModel.dump(indent, "Usee:");
            dumpDocumentTree(indent + 1, ref.getUsee(), seen);
            DumpSchemaModel.dump(indent, "User:");
            dumpDocumentTree(indent + 1, ref.getUser(), seen);
        }
    }

    private static String simpleName(String fullName) {
        // Keeps the text after the last '$', so SchemaDiscoverer$DiscoveredSchemaDocument@1a2b
        // becomes DiscoveredSchemaDocument@1a2b. With no '$', lastIndexOf gives -1 and the whole
        // string is kept.
        return fullName.substring(fullName.lastIndexOf('$') + 1);
    }

}
