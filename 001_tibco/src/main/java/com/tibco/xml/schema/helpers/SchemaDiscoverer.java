/*
 * Builds a graph of schema documents linked by the xs:include and xs:import children at the top of
 * each schema, parsing each referenced location only once. discoverImports hands the source to a
 * SchemaDiscovererParser, whose SAX reader feeds a shallow element stream to the parser for the
 * root, to a SchemaHandler for the schema element, and to an ImportHandler for each include or
 * import. The first other child gets a Stopper, which aborts the parse early. Each reference that
 * has a schemaLocation is parsed recursively by a new parser. The new parser shares two maps:
 * documents by absolute location, which stops cycles and repeat parses, and imported documents by
 * target namespace, which serves imports that have no location.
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
import com.tibco.xml.schema.test.DumpSchemaModel;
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

/**
 * This class recursively traverses the xs:include and xs:import statements in XML Schemas producing a
 * graph of schema documents and the references between them.
 */
public class SchemaDiscoverer{
    /**
     * Examine a top level XML Schema document discovering the includes and imports by observing only the
     * top level XML Schema elements, xsd:include and xsd:import.
     * 
     * @param source the source containing the XML Schema document to discover imports in.
     * @throws IOException if an Input/Output error occurs.
     */
    public static SchemaDocument discoverImports(BufferedInputSource source) throws SAXException,
            IOException {
        try{
            // Each call starts with a fresh namespace map, so documents found by one discovery
            // never serve another.
            return new SchemaDiscovererParser(new HashMap()).parseDocument(source);
        }finally{
            // The rewind runs whether parsing succeeded or threw, so the caller can read the same
            // source again. If the reset itself fails, its RuntimeWrapException replaces any
            // exception thrown by the parse.
            try{
                // rewind
                Reader reader = source.getCharacterStream();
                if(reader != null){
                    reader.reset();
                }else{
                    InputStream inputStream = source.getByteStream();
                    if(inputStream != null){
                        inputStream.reset();
                    }
                }
            }catch(IOException ioException){
                throw new RuntimeWrapException("Unexpected "
                        + ioException.toString()
                        + " from a BufferedInputSource: ", ioException);
            }
        }
    }

    /**
     * Parses one schema document. It acts as the stream handler for the document root, and holds
     * the document being built so that its SchemaHandler can fill it in.
     */
    static class SchemaDiscovererParser extends ShallowXmlStreamHandlerBase{
        private static final String XML_SCHEMA_SHORT_NS = "http://www.w3.org/2001/XMLSchema";

        private static final String XML_SCHEMA_SHORT_NS_OLD = "http://www.w3.org/2000/10/XMLSchema";

        private static final String XML_SCHEMA_LOCAL_NAME = "schema";

        /**
         * Both the current and the older XML Schema namespace are accepted as the root element and
         * as include or import children.
         */
        private static final ExpandedName[] schemaRootNames = {
                ExpandedName.makeName(XML_SCHEMA_SHORT_NS, XML_SCHEMA_LOCAL_NAME),
                ExpandedName.makeName(XML_SCHEMA_SHORT_NS_OLD, XML_SCHEMA_LOCAL_NAME),};

        static final ExpandedName namespaceAttrName = ExpandedName.makeName("namespace");

        static final ExpandedName schemaLocationAttrName = ExpandedName.makeName("schemaLocation");

        private XMLReader xmlReader;

        private SchemaDocumentImpl schemaDocument;

        /**
         * This default prints to standard output. Recursive parsers replace it with their parent's
         * handler through applyErrorHandler.
         */
        private ErrorHandler errorHandler = new PrintWriterErrorHandler(System.out);

        /**
         * Shared by reference with every recursive parser. Only documents reached through
         * xs:import are registered here, keyed by their targetNamespace.
         */
        private Map documentsByNamespace;

        /**
         * Keyed by absolute system id. The top-level parser owns this map, and each recursive
         * parser has the field reassigned to that same map after construction.
         */
        private Map documentsByLocation = new HashMap();

        /**
         * Sets both the field used for this class's own error reports and the XML reader's
         * handler, so parse errors and unknown-root errors go to one place.
         */
        void applyErrorHandler(ErrorHandler errorHandler){
            this.errorHandler = errorHandler;
            xmlReader.setErrorHandler(errorHandler);
        }

        SchemaDocument parseDocument(BufferedInputSource bufferedInputSource) throws IOException,
                SAXException{
            schemaDocument = new SchemaDocumentImpl();
            schemaDocument.setBIS(bufferedInputSource);
            // The document is registered before parsing, so a schema that includes or imports
            // itself, directly or through others, finds it in the map instead of recursing
            // forever. For example, if a.xsd includes b.xsd and b.xsd includes a.xsd, the parse of
            // b reuses a's document.
            documentsByLocation.put(bufferedInputSource.getSystemId(), schemaDocument);
            try{
                xmlReader.parse(bufferedInputSource);
            }catch(SAXException saxException){
                // A SAXException carrying the shared STOP_EXCEPTION is the normal early end,
                // raised by Stopper at the first child that is not an include, import or
                // annotation. It is compared by identity, and any other SAXException propagates.
                if(Stopper.STOP_EXCEPTION != saxException.getException()){
                    throw saxException;
                }
            }
            // This runs after the whole subtree has been parsed, so it links every reference that
            // found a target back into that target's usedBy set. References left without a usee
            // are skipped.
            for(Iterator iterator = schemaDocument.uses.iterator(); iterator.hasNext();){
                SchemaReferenceImpl usedReference = (SchemaReferenceImpl)iterator.next();
                if(usedReference.getUsee() != null){
                    ((SchemaDocumentImpl)usedReference.getUsee()).usedBy.add(usedReference);
                }
            }
            // The destination starts out as the system id the document was read from.
            schemaDocument.setDestination(bufferedInputSource.getSystemId());
            return schemaDocument;
        }

        /**
         * Returns null when no imported document with that namespace has been registered yet, so
         * the result depends on the order in which imports are met.
         */
        private SchemaDocumentImpl getDocument(String targetNamespace){
            return (SchemaDocumentImpl)documentsByNamespace.get(targetNamespace);
        }

        private void registerDocument(SchemaDocumentImpl schemaDocument, String targetNamespace){
            documentsByNamespace.put(targetNamespace, schemaDocument);
        }

        public ShallowXmlStreamHandler startChildElement() throws SAXException{
            ExpandedName rootName = m_cursor.getName();
            // Any other root is reported through the error handler. Returning null yields no
            // SchemaHandler, so the document stays in the graph with no uses and a null target
            // namespace.
            if(!schemaRootNames[0].equals(rootName) && !schemaRootNames[1].equals(rootName)){
                errorHandler.error(new SAXParseException("Unknown root"
                        + rootName.toString(), m_locator));
                return null;
            }
            return new SchemaHandler(this);
        }

        /**
         * The chain is XML reader, then SAXContent2XmlStream, then ShallowXmlStreamDriver, then
         * this handler.
         */
        public SchemaDiscovererParser(Map documentsByNamespace){
            this.documentsByNamespace = documentsByNamespace;
            ShallowXmlStreamDriver shallowBridge = new ShallowXmlStreamDriver();
            shallowBridge.setShallowXmlStreamHandler(this);
            SAXContent2XmlStream content2XmlStream = new SAXContent2XmlStream();
            content2XmlStream.setXmlStreamHandler(shallowBridge);
            xmlReader = SaxSupport.getXMLReader();
            xmlReader.setContentHandler(content2XmlStream);
        }
    }

    /**
     * Handles the schema element itself. It records its targetNamespace and turns each include or
     * import child into a reference on the parser's current document.
     */
    static class SchemaHandler extends ShallowXmlStreamHandlerBase{
        static final ExpandedName targetNamespaceAttrName = ExpandedName.makeName("targetNamespace");

        private static final String IMPORT_LOCAL_NAME = "import";

        private static final String INCLUDE_LOCAL_NAME = "include";

        private static final String ANNOTATION_LOCAL_NAME = "annotation";

        private SchemaDiscovererParser parser;

        /**
         * This runs before any child is seen, so a recursive parse that comes back to this
         * document by location already finds its target namespace set.
         */
        public void startElement() throws SAXException{
            parser.schemaDocument
                    .setTargetNamespace(m_cursor.getAttributeStringValue(targetNamespaceAttrName));
        }

        /**
         * Children in any other namespace, and any other schema element, get a Stopper. Discovery
         * therefore only looks at the include, import and annotation children that come before the
         * first other child.
         */
        public ShallowXmlStreamHandler startChildElement(){
            ExpandedName childName = m_cursor.getName();

            // check for xsd:include, xsd:import or xsd:annotation or xsd:anything
            if(SchemaDiscovererParser.XML_SCHEMA_SHORT_NS.equals(childName.getNamespaceURI())
                    || SchemaDiscovererParser.XML_SCHEMA_SHORT_NS_OLD.equals(childName.getNamespaceURI()))
            {
                String localName = childName.getLocalName();
                if(IMPORT_LOCAL_NAME.equals(localName)
                        || INCLUDE_LOCAL_NAME.equals(localName))
                {
                    return new ImportHandler();
                }
                if(ANNOTATION_LOCAL_NAME.equals(localName)){
                    return null;
                }
            }
            // Stopper's startElement throws, so this child is never processed, and the parse of
            // this document ends here.
            return new Stopper();
        }

        /**
         * This only receives ImportHandler instances, because Stopper aborts the parse before any
         * child can end.
         */
        public void endChildElement(ShallowXmlStreamHandler shallowXmlStreamHandler){
            ImportHandler importHandler = (ImportHandler)shallowXmlStreamHandler;
            SchemaReferenceImpl reference = (SchemaReferenceImpl)importHandler.getReference();
            parser.schemaDocument.uses.add(reference);
            reference.setUser(parser.schemaDocument);
            SchemaDocumentImpl recursedDocument = null;
            String schemaLocation = importHandler.getLoc();
            // A location that is already known, whether it is finished or still being parsed
            // higher up the stack, is reused rather than parsed again.
            if(schemaLocation != null && parser.documentsByLocation.containsKey(schemaLocation)){
                recursedDocument = (SchemaDocumentImpl)parser.documentsByLocation.get(schemaLocation);
            }else if(schemaLocation != null){
                BufferedInputSource bufferedInputSource = new BufferedInputSource(new InputSource(
                        schemaLocation));
                // The new parser shares the namespace map through its constructor and the location
                // map through the next assignment, so every level of the recursion sees the same
                // two maps.
                SchemaDiscovererParser recursiveParser = new SchemaDiscovererParser(parser.documentsByNamespace);
                recursiveParser.documentsByLocation = parser.documentsByLocation;
                recursiveParser.applyErrorHandler(parser.errorHandler);
                try{
                    recursedDocument = (SchemaDocumentImpl)recursiveParser
                            .parseDocument(bufferedInputSource);
                    // Only imports are registered by namespace. An included document keeps its own
                    // targetNamespace but is not registered here.
                    if(m_cursor.getName().getLocalName().equals(IMPORT_LOCAL_NAME))
                    {
                        // put schema into document set
                        parser.registerDocument(recursedDocument, recursedDocument
                                .getTargetNamespace());
                    }
                }catch(Exception exception){
                    // Checked exceptions from the nested parse cannot pass through this method's
                    // signature, so they are wrapped in a RuntimeWrapException. The wrapped error
                    // ends the whole discovery.
                    throw new RuntimeWrapException(exception);
                }
            }else{
                // Only an import can reach this branch, because an include without schemaLocation
                // already failed in ImportHandler. The target is looked up among documents
                // imported earlier.
                if(reference.getTargetNamespace() != null){
                    recursedDocument = parser.getDocument(reference.getTargetNamespace());
                }
            }
            if(recursedDocument != null){
                reference.setUsee(recursedDocument);
                // The reference's namespace is replaced by the target document's own
                // targetNamespace, which may differ from the namespace attribute or be null.
                reference.setTargetNamespace(recursedDocument.getTargetNamespace());
            }
        }

        public SchemaHandler(SchemaDiscovererParser parser){
            this.parser = parser;
        }
    }

    /**
     * Captures the namespace and the absolute schemaLocation of one include or import element as a
     * new SchemaReferenceImpl.
     */
    static class ImportHandler extends ShallowXmlStreamHandlerBase{
        private SchemaReferenceImpl reference;

        private String location;

        public SchemaReference getReference(){
            return reference;
        }

        public String getLoc(){
            return location;
        }

        protected void setLocation() throws SAXException{
            location = m_cursor.getAttributeStringValue(SchemaDiscovererParser.schemaLocationAttrName);
            String namespace = m_cursor.getAttributeStringValue(SchemaDiscovererParser.namespaceAttrName);
            reference = new SchemaReferenceImpl();
            reference.setIsOriginalLocationAttrValue(false);
            reference.setTargetNamespace(namespace);
            // The location is made absolute against the element's base URI, or against the
            // locator's document when the element has none. This makes the same file reached by
            // different relative paths map to one document.
            if(location != null){
                String baseURI = m_cursor.getBaseURI();
                if(baseURI == null){
                    location = ResolverUtilities.makeAbsolute(m_locator, location);
                }else{
                    location = ResolverUtilities.makeAbsolute(baseURI, location);
                }
                reference.setIsOriginalLocationAttrValue(true);
            }else{
                // This SAXException is not the stop signal, so parseDocument rethrows it. In a
                // nested parse it is then wrapped in a RuntimeWrapException.
                if(SchemaHandler.INCLUDE_LOCAL_NAME.equals(m_cursor.getName().getLocalName())){
                    throw new SAXException(
                            "<xs:include> statements must have a schemaLocation attribute");
                }
                reference.setIsOriginalLocationAttrValue(false);
            }
            // This is null when the element has no schemaLocation.
            reference.setReplacementLocation(location);
        }

        public void startElement() throws SAXException{
            setLocation();
        }

        public ImportHandler(){
        }
    }

    static class Stopper extends ShallowXmlStreamHandlerBase{
        /**
         * One shared instance, so parseDocument can tell the intended stop apart from real errors
         * by identity.
         */
        static final Exception STOP_EXCEPTION = new Exception();

        public void startElement() throws SAXException{
            throw new SAXException(STOP_EXCEPTION);
        }
    }

    /**
     * The user is the document containing the include or import, and the usee is the document it
     * resolved to, or null if none was found. It does not override equals, so each reference is a
     * distinct entry in the document sets.
     */
    static class SchemaReferenceImpl implements SchemaReference{
        private SchemaDocument user;

        private SchemaDocument usee;

        private boolean originalLocationAttrValue;

        private String replacementLocation;

        private String targetNamespace;

        public void setUser(SchemaDocument schemaDocument){
            user = schemaDocument;
        }

        public void setUsee(SchemaDocument schemaDocument){
            usee = schemaDocument;
        }

        public void setIsOriginalLocationAttrValue(boolean originalLocationAttrValue){
            this.originalLocationAttrValue = originalLocationAttrValue;
        }

        public void setReplacementLocation(String replacementLocation){
            this.replacementLocation = replacementLocation;
        }

        public void setTargetNamespace(String targetNamespace){
            this.targetNamespace = targetNamespace;
        }

        public SchemaDocument getUser(){
            return user;
        }

        public SchemaDocument getUsee(){
            return usee;
        }

        public boolean isOriginalLocationAttrValue(){
            return originalLocationAttrValue;
        }

        public String getReplacementLocation(){
            return replacementLocation;
        }

        public String getTargetNamespace(){
            return targetNamespace;
        }
    }

    static class SchemaDocumentImpl implements SchemaDocument{
        /**
         * These are hash sets of references compared by identity. Their order is unspecified, and
         * so is the order of the arrays that getUses and getUsedBy return.
         */
        private Set uses = new HashSet();

        private Set usedBy = new HashSet();

        private BufferedInputSource source;

        private String destination;

        private String targetNamespace;

        public SchemaReference[] getUses(){
            return copyReferences(uses);
        }

        public SchemaReference[] getUsedBy(){
            return copyReferences(usedBy);
        }

        /**
         * Returns a new array each time, so callers cannot change the sets through it.
         */
        private static SchemaReference[] copyReferences(Set references){
            SchemaReference[] result = new SchemaReference[references.size()];
            references.toArray(result);
            return result;
        }

        public BufferedInputSource getSource(){
            return source;
        }

        public String getDestination(){
            return destination;
        }

        public String getTargetNamespace(){
            return targetNamespace;
        }

        public void setBIS(BufferedInputSource source){
            this.source = source;
        }

        public void setDestination(String destination){
            this.destination = destination;
        }

        public void setTargetNamespace(String targetNamespace){
            this.targetNamespace = targetNamespace;
        }
    }

    /**
     * args[0] is used as the system id of the top-level schema.
     */
    public static void main(String[] args) throws Exception{
        dumpDocument(discoverImports(new BufferedInputSource(new InputSource(args[0]))));
    }

    private static void dumpDocument(SchemaDocument schemaDocument){
        dumpDocumentTree(0, schemaDocument, new HashSet());
    }

    /**
     * The seen set is shared by documents and references. Because the dump walks both uses and
     * usedBy, a cycle would otherwise recurse forever, so a node visited before is printed by name
     * only.
     */
    private static void dumpDocumentTree(int indentLevel, SchemaDocument schemaDocument, Set seen){
        if(schemaDocument == null){
            DumpSchemaModel.dump(indentLevel, "null ????");
            return;
        }
        if(!seen.contains(schemaDocument)){
            seen.add(schemaDocument);
            DumpSchemaModel.dump(indentLevel, "------SchemaDocument-----"
                    + simpleName(schemaDocument.toString()));
            DumpSchemaModel.dump(indentLevel, "systemId", schemaDocument.getSource().getSystemId());
            DumpSchemaModel.dump(indentLevel, "destination", schemaDocument.getDestination());
            DumpSchemaModel.dump(indentLevel, "targetNamespace", schemaDocument.getTargetNamespace());
            SchemaReference[] references = schemaDocument.getUses();
            DumpSchemaModel.dump(indentLevel, "uses:");
            for(int i = 0; i < references.length; i++){
                dumpReferenceTree(indentLevel + 1, references[i], seen);
            }
            references = schemaDocument.getUsedBy();
            DumpSchemaModel.dump(indentLevel, "usedBy:");
            for(int i = 0; i < references.length; i++){
                dumpReferenceTree(indentLevel + 1, references[i], seen);
            }
        }else{
            DumpSchemaModel.dump(indentLevel, simpleName(schemaDocument.toString()));
        }
    }

    private static void dumpReferenceTree(int indentLevel, SchemaReference schemaReference,
            Set seen){
        if(seen.contains(schemaReference)){
            DumpSchemaModel.dump(indentLevel, simpleName(schemaReference.toString()));
        }else{
            seen.add(schemaReference);
            DumpSchemaModel.dump(indentLevel, "----SchemaReference---"
                    + simpleName(schemaReference.toString()));
            DumpSchemaModel.dump(indentLevel, "ReplacementLocation", schemaReference.getReplacementLocation());
            DumpSchemaModel.dump(indentLevel, "TargetNamespace", schemaReference.getTargetNamespace());
            DumpSchemaModel.dump(indentLevel, "Usee:");
            dumpDocumentTree(indentLevel + 1, schemaReference.getUsee(), seen);
            DumpSchemaModel.dump(indentLevel, "User:");
            dumpDocumentTree(indentLevel + 1, schemaReference.getUser(), seen);
        }
    }

    /**
     * This strips everything up to the last '$' of the default toString. For example, a value of
     * the form "...SchemaDiscoverer$SchemaDocumentImpl@1b6d" becomes "SchemaDocumentImpl@1b6d". A
     * name with no '$' is returned whole.
     */
    private static String simpleName(String name){
        return name.substring(name.lastIndexOf('$') + 1);
    }
}
