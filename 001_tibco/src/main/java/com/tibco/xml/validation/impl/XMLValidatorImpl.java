package com.tibco.xml.validation.impl;

import com.tibco.sax.PrefixMap;
import com.tibco.sax.ResolverUtilities;
import com.tibco.sax.SOXNSNormalizer;
import com.tibco.sax.SOXResolver;
import com.tibco.util.coll.HashVector;
import com.tibco.util.regexpr.RegExBuilder;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.util.regexpr.c.DefaultCompilerFactory;
import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.XMLStreamHandler;
import com.tibco.xml.data.XMLStreamSupplier;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.schema.parse.SchemaParser;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.XMLValidationException;
import com.tibco.xml.validation.XMLValidator;
import com.tibco.xml.validation.identity.IdentityConstraintChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * An implementation of an XMLValidator that takes a compiled schema as the
 * basis to validate an XML document, validating each element as it is started.
 * <p>
 * Identity constraint checking is turned on.
 */
public class XMLValidatorImpl extends XMLFilterImpl
     implements XMLValidator, XMLStreamSupplier, ValidityError.Handler, XMLValidatorGlobalState {

    /** System line separator.   */
    private static final String lineSeparator = System.getProperty("line.separator");

    /** Whether the document is validated. */
    protected boolean validating = true;
    protected boolean m_namespaceAware = true;

    /** The schema map set on the validator. */
    protected SchemaMap schemaMap;

    /** The schema space used to validate the document. */
    protected SmSchemaSpace schemaSpace;

    private transient SmSchemaSpace savedSchemaSpace;

    /** The current namespace prefix map. */
    protected PrefixMap m_prefixes  = new PrefixMap();
    /** A flag that is true if startPrefixMapping() has already opened the namespace context
        for the next element.  */
    private boolean namespaceContextOpen;

    /** The context of the current element. */
    protected XMLStreamCursor currentContext;
    /** The validator of the current element. */
    protected ElementValidator currentValidator;
    /** The locator for error messages. */
    protected Locator locator;
    /** The depth of elements being skipped. */
    protected int skipDepth;
    /** Maps complexTypes to their parsed content model patterns. */
    protected Map elementPatternMap = new HashMap();
    /** Keep track of all undeclared IDREFs, with their location value. */
    protected HashVector undeclaredIDRefMap;
    /**
     * Keep track of all declared IDs. Mapping here is: key = the id, value = whichever.
     */
    protected Map declaredIDSet;
    /** Keep track of all the reported undeclared namespaces to prevent multiple reporting of the same undeclared prefix */
    protected Map reportedUndeclaredNamespaceSet;

    /** all of our policies  */
    protected Map m_policies = new HashMap();

    private SOXNSNormalizer soxNormalizer;

    SmFactory schemaFactory = null;

    private String documentSystemId;

    /** Used to compile the content models into patterns. */
    private RegExBuilder patternCompiler = DefaultCompilerFactory.create();

    protected boolean firstResolution = true;

    protected List handlers = new ArrayList();

    public boolean isNamespaceAware() {
        return true;
    }

    public synchronized void setParent(XMLReader parent) {
        super.setParent(parent);
        disableValidationFeature(parent);
    }

    private void disableValidationFeature(XMLReader parent) {
        try {
            parent.setFeature("http://xml.org/sax/features/validation", false);
        } catch (SAXException e) {
            // Just ignore it
        }
    }

    /*-------------------------------------------------------------------------
     * XMLValidator implementation
     *-----------------------------------------------------------------------*/

    public void setPolicy(final String key, final String value) {
        m_policies.put(key, value);
        if("com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS".equals(key)) {
            LeafValidator.caseInsensitiveEnums = isPolicySet("com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS");
        }
    }
    
    public boolean isPolicySet(String key) {
        return "true".equals(m_policies.get(key));
    }

    /**
    * Sets whether a document is to be validated or not.  If not set, the
    * document will be treated as valid.
    */
    public synchronized void setValidating(boolean value) {
        validating = value;
    }

    /**
     * Returns whether a document is to be valiated.
     */
    public synchronized boolean isValidating() {
        return validating;
    }

    /**
    * Returns the schema map used for validation.  This will be null if none was set.
    */
    public synchronized SchemaMap getSchemaMap() {
        return schemaMap;
    }

    /**
    * Sets the schemas which will be used to validate the document.  The implied
    * action of this is that validation will now be turned on.  If null is used,
    * validation will be turned off.  Note: the parent's content handler will be
    * set to this validator again.
    */
    public synchronized void setSchemaMap(SchemaMap schemaMap) throws SAXException {
        this.schemaMap = schemaMap;
        if (schemaMap != null) {
            setPolicy("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE",
                schemaMap.isPolicySet("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE") ? "true" : "false");

            schemaSpace = ((SchemaMapImpl) schemaMap).getSchemaSpace();
            validating = true;
            getParent().setContentHandler(this);
        } else {
            schemaSpace = null;
            validating = false;
        }
        savedSchemaSpace = schemaSpace;
    }

    /**
     * Gets the internal SmSchemaSpace used for validation.
     */
    public synchronized SmSchemaSpace getSchemaSpace() {
        return schemaSpace;
    }

    /*-------------------------------------------------------------------------
     * Things an XMLValidator needs to implement
     *-----------------------------------------------------------------------*/

    public synchronized void parse(InputSource source) throws IOException, SAXException {
        try {
            documentSystemId = source.getSystemId();
            super.parse(source);
        }
        finally {
            reset();
        }
    }

    void reset() {
        schemaSpace = savedSchemaSpace;

        m_prefixes.clear();

        namespaceContextOpen = false;

        if (undeclaredIDRefMap != null) {
            undeclaredIDRefMap.clear();
        }

        if (elementPatternMap != null) {
            elementPatternMap.clear();
        }

        currentContext = null;
        currentValidator = null;
        locator = null;
        skipDepth = 0;

        if (declaredIDSet != null) {
            declaredIDSet.clear();
        }

        if (reportedUndeclaredNamespaceSet != null) {
            reportedUndeclaredNamespaceSet.clear();
        }

        if (soxNormalizer != null) {
            soxNormalizer = null;
            getParent().setContentHandler(this);
        }
    }

    public ValidityError deferError(final ValidityError vError) {
        return new LocatedValidityError (vError.toString(), new LocatorSnapshot(locator));
    }

    public void error(final ValidityError vError) throws SAXException {
        if (vError instanceof LocatedValidityError) {
            reportError (vError.toString(), ((LocatedValidityError)vError).getLocator());
        } else {
            reportError (vError.toString(), locator);
        }
    }
    /**
     * Report an error.  Errors from the XMLValidator should all be routed through
     * this method.
     * @param message The error message.
     * @param locator The locator for the error.
     * @param e The exception.
     * @param isWarning Whether the error is reported as a warning.
     * @exception SAXException A general exception, unlikely.
     */
    public void reportError(final String message, final Locator locator, final Exception e, final boolean isWarning)
        throws SAXException {

        String theMessage;
        Exception theE;
        if (e == null) {
            theMessage = message;
            theE = new XMLValidationException(message);
        }
        else {
            theMessage = message + ":" + lineSeparator + "\t" + e.getMessage();
            theE = e;
        }

        SAXParseException spe = new SAXParseException(theMessage, locator, theE);
        ErrorHandler handler = getErrorHandler();
        if (handler == null) {
            return;
        }
        if(isWarning) {
            handler.warning(spe);
        } else {
            handler.error(spe);
        }
    }
    public void reportError(String message, Locator locator, Exception e) throws SAXException {
        reportError(message, locator, e, false);
    }

    public void reportError(String message, Locator locator) throws SAXException {
        reportError(message, locator, null, false);
    }

    public void reportError(String message) throws SAXException {
        reportError(message, locator, null, false);
    }

    public void reportError(String message, boolean isWarning) throws SAXException {
        reportError(message, locator, null, isWarning);
    }

    /**
     * Records the namespace uri if it is necessary to have reported an undeclared namespace, with the same prefix.
     * @returns true when the namespace was added - that is, it should be reported; false if it was already reported.
     */
    public boolean recordUndeclaredNamespace (final String uri) {
        if (reportedUndeclaredNamespaceSet.containsKey(uri)) {
            return false;
        }
        else {
            reportedUndeclaredNamespaceSet.put(uri, uri);
            return true;
        }
    }

    /**
     * Gets the element pattern for an element.
     * @param t the type.
     * @return The pattern.
     */
    public RegExpr2 getPattern(SmType t) {
        RegExpr2 pattern = (RegExpr2) elementPatternMap.get(t);

        if (pattern == null) {
            pattern = patternCompiler.createRegEx(
                new ContentModelPatternTerm(schemaSpace, t.getContentModel()));
            elementPatternMap.put(t, pattern);
        }

        return pattern;
    }

    /**
     * Adds an id to the validator.
     * @param id The id.
     * @exception SAXException An error reported by the handler.
     */
    public void addID(final String id) throws SAXException {
        if (declaredIDSet.containsKey(id)) {
            reportError("duplicate ID value");
        }
        else {
            declaredIDSet.put(id, id);
            undeclaredIDRefMap.remove(id);
        }
    }

    /**
     * Adds an idref to the validator.
     * @param id The id.
     */
    public void addIDRef(final String id) {
        if (!declaredIDSet.containsKey(id)) {
            undeclaredIDRefMap.put(id, new LocatorSnapshot(locator));
        }
    }

    /**
     * Reports undeclared IDs.
     * @exception SAXException An error reported by the handler.
     */
    protected void reportUndeclaredIDs() throws SAXException {
        Enumeration e = undeclaredIDRefMap.keys();
        List v;
        String id;

        while (e.hasMoreElements()) {
            id = (String) e.nextElement();
            v = undeclaredIDRefMap.getVector(id);

            for (int i = 0; i < v.size(); i++) {
                reportError("undeclared IDREF \"" + id + "\"", (Locator)v.get(i));
            }
        }
    }

    /*-------------------------------------------------------------------------
     * ContentHandler implementation
     *-----------------------------------------------------------------------*/

    /**
     * Override the start event to setup the schema space and types.
     */
    public void startDocument() throws SAXException {
        firstResolution = true;

        if (locator == null){
            locator = new SystemIdLocator(documentSystemId);
        }

        savedSchemaSpace = schemaSpace;

        schemaSpace = new DefaultSchemaSpace();
        schemaSpace.add(savedSchemaSpace);

        if (savedSchemaSpace != null) {
            SmSupport.copyPolicies(savedSchemaSpace, schemaSpace);
            schemaSpace.setErrorHandler(savedSchemaSpace.getErrorHandler());
        }

        undeclaredIDRefMap = new HashVector();
        declaredIDSet = new HashMap();
        reportedUndeclaredNamespaceSet = new HashMap();
        namespaceContextOpen = false;
        m_prefixes.clear();
        super.startDocument();        
        
        for (Iterator iter = handlers.iterator(); iter.hasNext();) {
            XMLStreamHandler xmlStreamHandler = (XMLStreamHandler) iter.next();
            xmlStreamHandler.startDocument(documentSystemId);
        }
    }

    /**
     * Parse the schema at location and place it in the cache.
     */
    public synchronized SmSchema parseSchema(String schemaLocation, String namespace) throws SAXException {
        try {
            schemaLocation = ResolverUtilities.makeAbsolute(locator, schemaLocation);
            InputSource is = super.resolveEntity(null, schemaLocation);

            if (is == null) {
                // We could be in a S.O.X. environment, try the sox resolver.
                SOXResolver soxResolver = new SOXResolver(
                    schemaMap.getPolicy("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"), null);
                is = soxResolver.resolveEntity(null, schemaLocation);
            }

            if (is == null) {
                is = new InputSource(schemaLocation);
            }

            return getSchemaFactory().parse(is, schemaSpace, namespace);
        } catch (Exception e) {
            reportError("unable to parse schema from location: " + schemaLocation, locator, e);
            return null;
        }
    }

    public InputSource resolveEntity (String publicId, String systemId)
        throws org.xml.sax.SAXException, java.io.IOException{

        if (firstResolution) {
            firstResolution = false;

            if (isValidating()) {
                // Try parsing a schema using the system id as a location.
                if (systemId != null && systemId.length() > 0 &&
                    isPolicySet("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION")) {
                        // Parse schema returns a schema object and puts in into the main parser.
                        parseSchema(systemId, null);
                    }

                // Try getting the DTD from the Public Id.
                else if (isPolicySet("com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID")) {
                    SmSchema schema = schemaSpace.getDTD(publicId);
                    if (schema != null) {
                        try {
                            schemaSpace.add(schema);
                        } catch (SmException ex) {
                            throw new SAXException(ex);
                        }
                    }
                }
            }
        }

        return super.resolveEntity(publicId, systemId);
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes attrs)
        throws SAXException {
        super.startElement(namespaceURI, localName, qName, attrs);

        if (!namespaceContextOpen) {
            m_prefixes.pushNamespaceContext();
        } else {
            namespaceContextOpen = false;
        }

        if (skipDepth > 0) {
            ++skipDepth; // Let endElement() turn off skipDepth.
        } else {
            XMLStreamCursor parentContext = currentContext;
            if (namespaceURI!=null && namespaceURI.length()==0){
                namespaceURI = null;
            }
            currentContext = new ValidatorElementContext(parentContext, namespaceURI, localName, qName, attrs);

            if (validating) {
                SmParticleTerm pt = null;

                if (currentValidator != null) {
                    pt = currentValidator.validateChild(currentContext, qName);
                }

                currentValidator = new ElementValidator(this, currentValidator, currentContext, pt);

                if (currentValidator.startValidation(attrs)) {
                    // If we can really validate...
                    currentValidator.validateAttributes(attrs);
                } else {
                    skipDepth = 1;
                }
            }
        }
    }

    public void characters(char[] ch, int offset, int length) throws SAXException {
        if(length==0){
            return;
        }
        super.characters(ch, offset, length);

        if (validating) {
            // skipDepth means that the current element could not be validated.
            if (skipDepth > 0) {
                return;
            }

            if (currentValidator != null) {
                currentValidator.validateText(ch, offset, length);
            }
        }
    }

    public void endElement(String namespaceURI, String localName, String qName)
        throws SAXException {

        m_prefixes.popNamespaceContext();

        if (skipDepth > 0) {
            --skipDepth;
        }

        if (skipDepth == 0) {
            if (currentValidator != null) {
                if (validating) {
                    currentValidator = currentValidator.endValidation();
                }

                if (currentValidator != null) {
                    // The parent validator has become the currentValidator
                    currentContext = currentValidator.getContext();
                } else {
                    // The current validator is null, as there is no more
                    // content.
                    currentContext = null;
                }
            }
        }

        super.endElement(namespaceURI, localName, qName);
    }

    public void endDocument() throws SAXException {
        if (validating) {
            reportUndeclaredIDs();
        }
        for (Iterator iter = handlers.iterator(); iter.hasNext();) {
            XMLStreamHandler xmlStreamHandler = (XMLStreamHandler) iter.next();
            xmlStreamHandler.endDocument(documentSystemId);
        }
        super.endDocument();
    }

    public void processingInstruction(String target, String data)
        throws SAXException {

        if (validating && "soxtype".equals(target)) {
            String namespaceURI = data.trim();

            // If we've got a neat soxtype, but we haven't got a schema
            // in the cache...then fetch it from the location, when schema locations are used.
            //
            if (schemaSpace.get(namespaceURI) == null && isPolicySet("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION")) {
                parseSchema(namespaceURI, namespaceURI);
            }

            // Do the normalization...
            soxNormalizer = new SOXNSNormalizer(getParent(), namespaceURI);
            soxNormalizer.setContentHandler(this);
            getParent().setContentHandler(soxNormalizer);
        } else if (validating && "import".equals(target)) {
            String namespaceURI = data.trim();

            if (schemaSpace.get(namespaceURI) == null && isPolicySet("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION")) {
                parseSchema(namespaceURI, namespaceURI);
            }
        } else if ("tibco-char".equals(target)) {
            char c = (char) Integer.parseInt(data, 16);
            characters(new char[] { c }, 0, 1);
            return;
        }

        super.processingInstruction(target, data);
    }

    public void setDocumentLocator (Locator locator) {
        super.setDocumentLocator(locator);
        this.locator = locator;
        documentSystemId = this.locator.getSystemId();
    }

    public void addXMLStreamHandler(XMLStreamHandler handle) {
        handlers.add(handle);
    }

    public void removeXMLStreamHandler(XMLStreamHandler handle) {
        handlers.remove(handle);
    }

    public Iterator getXMLStreamHandlers() {
        return handlers.iterator();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.XMLStreamSupplier#getPrefixMap()
     */
    public PrefixMap getPrefixMap() {
        return m_prefixes;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (!namespaceContextOpen){
            m_prefixes.pushNamespaceContext();
            namespaceContextOpen = true;
        }
        m_prefixes.add(prefix,uri);
        super.startPrefixMapping(prefix, uri);
    }

    /**
     * @see org.xml.sax.helpers.XMLFilterImpl#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    public void setErrorHandler(ErrorHandler handler) {
        super.setErrorHandler(handler);
        getSchemaFactory().setErrorHandler(handler);
    }

    /**
     * @see org.xml.sax.helpers.XMLFilterImpl#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(EntityResolver resolver) {
        super.setEntityResolver(resolver);
        getSchemaFactory().setEntityResolver(resolver);
    }

    private SmFactory getSchemaFactory() {
        if (schemaFactory == null) {
            schemaFactory = SmFactory.newInstance();
            schemaFactory.setParser(new SchemaParser());
            schemaFactory.setEntityResolver(getEntityResolver());
            schemaFactory.setErrorHandler(getErrorHandler());
        }
        return schemaFactory;
    }

    /**
     * Gets a schema from the schemaspace cache.
     * @param namespace The namespace URI.
     * @return A schema or <code>null</code> if the schema is not loaded.
     */
    public SmSchema getCachedSchema(String namespace) {
        return schemaSpace.get(namespace);
    }

    /**
     * Creates a new schema validator.
     */
    public XMLValidatorImpl(XMLReader reader, SchemaMap sc) throws SAXException {
        super(reader);

        String policy = System.getProperty("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION");
        setPolicy("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION", policy != null ? policy : "false");

        String policy2 = System.getProperty("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI");
        setPolicy("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI", policy2 != null ? policy2 : "false");
        if ("true".equals(policy2)) {
            setPolicy("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION", policy2);
        }

        String policy3 = System.getProperty("com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID");
        setPolicy("com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID", policy3 != null ? policy3 : "false");

        String policy4 = System.getProperty("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS");
        setPolicy("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS", policy4 != null ? policy4 : "false");

        String policy5 = System.getProperty("com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS","false");
        setPolicy("com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS", policy5);
        
        setSchemaMap(sc);

        /*
         * Add identity constraint checker here - you can only get it when we
         * have the schema.
         */
        IdentityConstraintChecker icc = new IdentityConstraintChecker();
        this.addXMLStreamHandler(icc);
        icc.setErrorHandler(this);
        disableValidationFeature(reader);
    }
    
}
