/*
 * Sits between a SAX parser and the downstream handlers as a filter that validates each document
 * against schemas while forwarding every event. startDocument wraps the configured schema space in
 * a fresh per-document space, so schemas loaded during the parse from schema locations, DTD public
 * IDs or processing instructions are dropped when the finally block in parse calls resetState.
 * Element events build a chain of ElementValidator objects, one per open element, while a prefix
 * map, an ID/IDREF registry and a pattern cache hold per-document state that startDocument creates
 * and resetState clears. Errors reach the SAX error handler as SAXParseExceptions carrying
 * locations.
 */
package com.tibco.xml.validation.impl;

import com.tibco.sax.PrefixMap;
import com.tibco.sax.ResolverUtilities;
import com.tibco.sax.SOXNSNormalizer;
import com.tibco.sax.SOXResolver;
import com.tibco.util.coll.HashVector;
import com.tibco.util.regexpr.RegExFactory;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.util.regexpr.defaultfactory.DefaultRegExFactory;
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
 * This class implements a validating filter for SAX 2.0 event streams. It also
 * provides an API for getting the schema map and schema space objects.
 */
public class XMLValidatorImpl extends XMLFilterImpl implements XMLStreamSupplier, XMLValidator, ValidityError.Handler, XMLValidatorGlobalState {
    /** The system line separator (not Unix-specific). */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Whether validation is enabled.
     */
    protected boolean validating = true;

    protected boolean m_namespaceAware = true;

    /**
     * The current schema map approved for validating the inbound event stream.
     */
    protected SchemaMap schemaMap;

    /**
     * The schemaspace that was built up from various descriptions ( schemas )
     * in the schemamap.
     */
    protected SmSchemaSpace schemaSpace;

    /**
     * The schema space saved at the start of a document and restored after parsing.
     */
    private transient SmSchemaSpace savedSchemaSpace;

    /**
    * current prefix map
    */
    protected PrefixMap m_prefixes = new PrefixMap();

    /**
     * Whether startPrefixMapping has already pushed a namespace context for the
     * next element, so that startElement does not push another one.
     */
    private boolean namespacePending;

    /** The current context. */
    protected XMLStreamCursor currentContext;

    /**
     * The validator of the current element.
     */
    protected ElementValidator currentValidator;

    /** The document locator. */
    protected Locator locator;

    /** The skip depth */
    protected int skipDepth;

    /** The element pattern map. */
    protected Map elementPatternMap = new HashMap();

    /** The undeclared ID references. */
    protected HashVector undeclaredIDRefMap;

    /** The declared IDs */
    protected Map declaredIDSet;

    /** The namespaces for which no direct definition or schema could be found. */
    protected Map reportedUndeclaredNamespaceSet;

    /** Policies */
    protected Map m_policies = new HashMap();

    /** SOX normalizer */

    private SOXNSNormalizer soxNormalizer;

    /**
     * Starts as the system ID of the InputSource given to parse, is replaced by the parser's
     * locator when setDocumentLocator runs, and is passed to the stream handlers and to the
     * fallback locator built in startDocument.
     */
    private String documentSystemId;

    /** schema factory */
    SmFactory schemaFactory = null;

    /** RegExFactory */
    private RegExFactory regExFactory = DefaultRegExFactory.getInstance();

    /**
     * Each policy is read from the system property of the same name and defaults to "false". The
     * parent reader is set by super before setSchemaMap runs, which matters because setSchemaMap
     * installs this filter as the parent's content handler.
     */
    public XMLValidatorImpl(XMLReader parent, SchemaMap sm)
            throws SAXException {
        super(parent);

        String str = null;
        if ((str = System
                .getProperty("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION")) != null) {
            setPolicy("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION",
                    str);
        } else {
            setPolicy("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION",
                    "false");
        }
        if ((str = System
                .getProperty("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI")) != null) {
            setPolicy(
                    "com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI",
                    str);
        } else {
            setPolicy(
                    "com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI",
                    "false");
        }
        // str still holds the RESOLVE_NAMESPACE_URI property here, so turning that policy on also
        // forces USE_SCHEMA_LOCATION to true, even when its own property said false.
        if ("true".equals(str)) {
            setPolicy("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION",
                    str);
        }
        if ((str = System
                .getProperty("com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID")) != null) {
            setPolicy("com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID",
                    str);
        } else {
            setPolicy("com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID",
                    "false");
        }
        if ((str = System
                .getProperty("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS")) != null) {
            setPolicy("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS",
                    str);
        } else {
            setPolicy("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS",
                    "false");
        }
        // Going through setPolicy, rather than putting the value straight into the map, also
        // updates LeafValidator.B_2.
        setPolicy(
                "com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS",
                System.getProperty(
                        "com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS",
                        "false"));

        setSchemaMap(sm);

        // The identity-constraint checker is registered as a stream handler so it receives the
        // document start and end calls, and it reports its errors back to this validator.
        IdentityConstraintChecker identityChecker = new IdentityConstraintChecker();
        addXMLStreamHandler(identityChecker);
        identityChecker.setErrorHandler(this);
        disableValidationFeature(parent);
    }

    @Override
    public boolean isNamespaceAware() {
        return true;
    }

    @Override
    public synchronized void setParent(XMLReader parent) {
        super.setParent(parent);
        disableValidationFeature(parent);
    }

    /**
     * Turns off the parent's own validation feature so that only this filter validates. A
     * SAXException from a reader that rejects the feature is ignored. This runs at construction
     * and again whenever the parent is replaced.
     */
    private void disableValidationFeature(XMLReader parent) {
        try {
            parent.setFeature(
                    "http://xml.org/sax/features/validation", false);
        } catch (SAXException e) {
        }
    }

    @Override
    public void setPolicy(String policy, String value) {
        // Values are stored as given, and isPolicySet treats only the exact string "true" as set,
        // so "TRUE" or null count as unset.
        m_policies.put(policy, value);
        if ("com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS"
                .equals(policy)) {
            // The case-insensitive-enum flag is copied into the static LeafValidator.B_2, so it
            // affects every validator instance, not just this one.
            LeafValidator.B_2 = isPolicySet("com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS");
        }
    }

    @Override
    public boolean isPolicySet(String policy) {
        String setting = (String) m_policies.get(policy);
        if ("true".equals(setting)) {
            return true;
        }
        return false;
    }

    /**
     * Sets whether this validator should validate
     */
    @Override
    public synchronized void setValidating(boolean parse) {
        validating = parse;
    }

    @Override
    public synchronized boolean isValidating() {
        return validating;
    }

    @Override
    public synchronized SchemaMap getSchemaMap() {
        return schemaMap;
    }

    @Override
    public synchronized void setSchemaMap(SchemaMap sm) throws SAXException {
        schemaMap = sm;
        // Requires sm to be a SchemaMapImpl, since its schema space is read through that cast. A
        // non-null map turns validation on and makes this filter the parent's content handler,
        // while null turns validation off.
        if (sm != null) {
            // The map's XDR_FILENAME_NAMESPACE setting is mirrored into this validator's own
            // policies as "true" or "false".
            setPolicy("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE",
                    sm.isPolicySet("com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE") ? "true"
                            : "false");
            schemaSpace = ((SchemaMapImpl) sm).getSchemaSpace();
            validating = true;
            getParent().setContentHandler(this);
        } else {
            schemaSpace = null;
            validating = false;
        }
    }

    public synchronized SmSchemaSpace getSchemaSpace() {
        return schemaSpace;
    }

    @Override
    public synchronized void parse(InputSource input) throws IOException,
            SAXException {
        // resetState runs in finally so that the per-document state and the schema space are
        // restored even when parsing throws.
        try {
            documentSystemId = input.getSystemId();
            super.parse(input);
        } finally {
            resetState();
        }
    }

    void resetState() {
        // Goes back to the configured space, dropping the per-document wrapper made in
        // startDocument along with any schemas parsed into it.
        schemaSpace = savedSchemaSpace;
        m_prefixes.clear();
        namespacePending = false;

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
        // A SOX normalizer inserted by a soxtype processing instruction is removed by making this
        // filter the parent's content handler again.
        if (soxNormalizer != null) {
            soxNormalizer = null;
            getParent().setContentHandler(this);
        }
    }

    /**
     * Converts a deferred validity error into one that carries a copy of the
     * current locator.
     */
    @Override
    public ValidityError deferError(ValidityError error) {
        // The SAX locator keeps moving as parsing advances, so the position is frozen now; error
        // later reports the deferred error at this stored position instead of the current one.
        return new LocatedValidityError(error.toString(), new CopiedLocator(
                locator));
    }

    @Override
    public void error(ValidityError error) throws SAXException {
        if (error instanceof LocatedValidityError) {
            reportError(error.toString(),
                    ((LocatedValidityError) error).getLocator());
        } else {
            reportError(error.toString(), locator);
        }
    }

    public void reportError(String errMsg, Locator location, Exception e,
            boolean bw) throws SAXException {
        // Without a cause, an XMLValidationException with the same message becomes the cause. With
        // a cause, its message is appended; for example, "unable to parse schema from location:
        // a.xsd" is followed by ':', a line separator, a tab and the cause's message.
        if (e == null) {
            e = new XMLValidationException(errMsg);
        } else {
            errMsg = errMsg + ':' + LINE_SEPARATOR + '\t' + e.getMessage();
        }

        SAXParseException se = new SAXParseException(errMsg, location, e);
        // bw selects a warning instead of an error, and whether either one stops the parse is up
        // to the installed error handler.
        if (bw) {
            getErrorHandler().warning(se);
        } else {
            getErrorHandler().error(se);
        }
    }

    public void reportError(String errMsg, Locator location, Exception e)
            throws SAXException {
        reportError(errMsg, location, e, false);
    }

    public void reportError(String errMsg, Locator location)
            throws SAXException {
        reportError(errMsg, location, null, false);
    }

    public void reportError(String errMsg) throws SAXException {
        reportError(errMsg, locator, null, false);
    }

    @Override
    public void reportError(String errMsg, boolean bw) throws SAXException {
        reportError(errMsg, locator, null, bw);
    }

    /** Records an undeclared namespace. */
    @Override
    public boolean recordUndeclaredNamespace(String ns) {
        // Returns true only the first time a namespace is seen in the current document, so callers
        // can report each undeclared namespace once.
        if (reportedUndeclaredNamespaceSet.containsKey(ns)) {
            return false;
        }
        reportedUndeclaredNamespaceSet.put(ns, ns);
        return true;
    }

    @Override
    public RegExPattern getPattern(SmType type) {
        // A content-model pattern is compiled once per type and cached until resetState clears the
        // map, so each pattern is built against the current document's schema space.
        RegExPattern patternMatcher = (RegExPattern) elementPatternMap
                .get(type);
        if (patternMatcher == null) {
            patternMatcher = regExFactory
                    .newPattern(new ContentModelPatternTerm(schemaSpace, type.getContentModel()));
            elementPatternMap.put(type, patternMatcher);
        }
        return patternMatcher;
    }

    /**
     * Adds the specified id value to the set of declared IDs.
     * <p>
     * <strong>Note: </strong> This method does <em>not </em> perform any
     * validation of the ID value. It is up to the calling class to ensure that
     * the value matches with the <code>xsd:ID </code> rules.
     * 
     * @param id
     *      the ID value.
     * 
     */
    @Override
    public void addID(String id) throws SAXException {
        // A second declaration of the same ID is reported at the current location and is not
        // stored again.
        if (declaredIDSet.containsKey(id)) {
            reportError("duplicate ID value");
        } else {
            declaredIDSet.put(id, id);
            // Declaring the ID settles any earlier forward IDREFs to it, so they are not reported
            // at endDocument.
            undeclaredIDRefMap.remove(id);
        }
    }

    /**
     * Records an IDREF whose ID has not been declared yet.
     * 
     * @see #reportUndeclaredIDs
     * 
     * @param id
     *      , the id reference to be recorded
     */
    @Override
    public void addIDRef(String id) {
        // Only references seen before their ID is declared are recorded, each with a copy of its
        // location. For example, two IDREFs to "a" before any ID "a" leave two pending entries,
        // and both are reported if "a" never appears.
        if (!declaredIDSet.containsKey(id)) {
            undeclaredIDRefMap.put(id, new CopiedLocator(locator));
        }
    }

    /**
     * Report any undeclared ID references.
     */
    protected void reportUndeclaredIDs() throws SAXException {
        Enumeration keys = undeclaredIDRefMap.keys();
        while (keys.hasMoreElements()) {
            String k = (String) keys.nextElement();
            List v = undeclaredIDRefMap.getVector(k);
            // One error is reported per recorded reference, at the location where that reference
            // occurred.
            for (int i = 0; i < v.size(); i++) {
                reportError("undeclared IDREF \"" + k + "\"",
                        (Locator) v.get(i));
            }
        }
    }

    // /////////////////////////////////////////////////////////////////
    // ContentHandler implementation
    // /////////////////////////////////////////////////////////////////

    protected boolean firstResolution = true;

    @Override
    public void startDocument() throws SAXException {
        // Reset here so that resolveEntity treats the next entity resolved in this document as the
        // first one.
        firstResolution = true;
        // A parser that never calls setDocumentLocator still leaves a locator that carries the
        // document's system ID.
        if (locator == null) {
            locator = new SystemIdLocator(this.documentSystemId);
        }
        // The configured space is saved and wrapped in a new DefaultSchemaSpace that copies its
        // policies and error handler, so schemas loaded during this document go into the wrapper
        // only.
        savedSchemaSpace = schemaSpace;
        schemaSpace = new DefaultSchemaSpace();
        schemaSpace.add(savedSchemaSpace);
        if (savedSchemaSpace != null) {
            SmSupport.copyPolicies(savedSchemaSpace, schemaSpace);
            schemaSpace.setErrorHandler(savedSchemaSpace.getErrorHandler());
        }
        // The ID registry and the undeclared-namespace set are created fresh for each document, so
        // addID, addIDRef and recordUndeclaredNamespace depend on startDocument having run first.
        undeclaredIDRefMap = new HashVector();
        declaredIDSet = new HashMap();
        reportedUndeclaredNamespaceSet = new HashMap();
        namespacePending = false;
        m_prefixes.clear();

        super.startDocument();
        // Stream handlers are told of the start only after the downstream handlers have seen
        // startDocument.
        for (Iterator it = handlers.iterator(); it.hasNext();) {
            XMLStreamHandler handler = (XMLStreamHandler) it.next();
            handler.startDocument(documentSystemId);
        }
    }

    /**
     * Parse a schema.
     * 
     * @param location
     *      the location of the schema
     * @param expectedTNS
     *      the namespace this document is expected to(can be null)
     */
    @Override
    public synchronized SmSchema parseSchema(String location,
            String expectedTNS) throws SAXException {
        SmSchema smSchema = null;
        try {
            // A relative location is resolved against the current locator's system ID before any
            // lookup.
            location = ResolverUtilities.makeAbsolute(locator, location);
            InputSource is = super.resolveEntity(null, location);

            // Resolution tries the entity resolver installed on this filter first, then a SOX
            // resolver using the schema map's SOXSchemaPath policy, and finally the location
            // itself as a plain InputSource.
            if (is == null) {
                is = new SOXResolver(schemaMap
                        .getPolicy("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"),
                        null).resolveEntity(null, location);
            }
            if (is == null) {
                is = new InputSource(location);
            }
            // Parsed schemas go into the current per-document schema space.
            smSchema = getSchemaFactory().parse(is, schemaSpace, expectedTNS);
        } catch (Exception e) {
            // Any failure, including a resolution or parse error, is reported as an error with the
            // exception as its cause, and null is returned unless the error handler throws.
            reportError("unable to parse schema from location: " + location,
                    locator, e);
        }
        return smSchema;
    }

    /**
     * On the first resolution, optionally loads the schema or DTD, then
     * delegates to the configured entity resolver.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId)
            throws SAXException, IOException {
        // Only the first entity resolved in a document can trigger schema loading; later entities
        // go straight to the delegate resolver.
        if (firstResolution) {
            firstResolution = false;
            if (isValidating()) {

                // A non-empty system ID with USE_SCHEMA_LOCATION set is parsed as a schema.
                // Otherwise, with USE_DTD_PUBLIC_ID set, a DTD that the schema space already knows
                // under the public ID is added to it.
                if (systemId != null
                        && systemId.length() > 0
                        && isPolicySet("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION")) {
                    parseSchema(systemId, null);
                } else if (isPolicySet("com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID")) {
                    SmSchema dtd = schemaSpace.getDTD(publicId);
                    if (dtd != null) {
                        try {
                            schemaSpace.add(dtd);
                        } catch (SmException e) {
                            throw new SAXException(e);
                        }
                    }
                }

            }
        }
        // Delegation happens in every case, so the parser still receives the installed resolver's
        // input source.
        return super.resolveEntity(publicId, systemId);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attrs) throws SAXException {
        // Downstream handlers see the element before it is validated, so they receive it even if
        // validation then reports an error.
        super.startElement(uri, localName, qName, attrs);

        // Push a namespace context unless startPrefixMapping already did
        if (!namespacePending) {
            // Exactly one context is pushed per element, which keeps the unconditional pop in
            // endElement balanced.
            m_prefixes.pushNamespaceContext();
        } else {
            namespacePending = false;
        }

        // Inside a skipped element only the depth is counted, and no context or validator is
        // created. For example, skipping A gives depth 1, its child B raises it to 2, and the end
        // of B brings it back to 1.
        if (skipDepth > 0) {
            skipDepth++;
        } else {

            // Create our element context for use by any ContentHandler
            XMLStreamCursor parentContext = currentContext;

            // An empty namespace URI is stored as null in the element context.
            if ("".equals(uri)) {
                uri = null;
            }

            currentContext = new ValidatorElementContext(parentContext, uri,
                    localName, qName, attrs);

            // Validating code
            if (validating) {
                SmParticleTerm particle = null;
                if (currentValidator != null) {
                    // The parent's validator is given the child first, and the particle it returns
                    // seeds the new validator; the root element gets a null particle.
                    particle = currentValidator.validateChild(currentContext,
                            qName);
                }
                // The new validator is built with the previous one, and endElement restores the
                // outer validator from the value that endValidation returns.
                currentValidator = new ElementValidator(this, currentValidator,
                        currentContext, particle);
                if (currentValidator.startValidation(attrs)) {
                    currentValidator.validateAttributes(attrs);
                } else {
                    // When startValidation declines the element, its attributes and content are
                    // skipped until the matching endElement.
                    skipDepth++;
                }
            }
        }
    }

    @Override
    public void characters(char[] data, int start, int len) throws SAXException {
        // Empty chunks are dropped before forwarding, so downstream handlers never see zero-length
        // characters calls.
        if (len == 0) {
            return;
        }
        super.characters(data, start, len);

        // validate character chunks
        if (validating && skipDepth <= 0 && currentValidator != null) {
            // Text is checked only while not skipping and while an element validator exists, so
            // text outside the root element is not checked.
            currentValidator.validateText(data, start, len);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        // Popped for every element, skipped or not, to match the single push in startElement.
        m_prefixes.popNamespaceContext();

        if (skipDepth > 0) {
            skipDepth--;
        }
        // A validator ends only once the depth is back at zero. For example, ending a skipped A at
        // depth 1 brings it to 0 and ends A's validator, while the end of its child B at depth 2
        // does not.
        if (skipDepth == 0 && currentValidator != null) {
            if (validating) {
                currentValidator = currentValidator.endValidation();
            }
            // The context follows the validator back to the parent element, or becomes null after
            // the root.
            if (currentValidator != null ) {
                currentContext = currentValidator.getContext();
            } else {
                currentContext = null;
            }
        }
        // Downstream handlers see endElement only after validation has finished for that element.
        super.endElement(namespaceURI, localName, qName);
    }

    @Override
    public void endDocument() throws SAXException {
        if (validating) {
            // Forward IDREFs still pending after the last element are reported before the stream
            // handlers and the downstream handlers see the end.
            reportUndeclaredIDs();
        }
        for (Iterator it = handlers.iterator(); it.hasNext();) {
            XMLStreamHandler handler = (XMLStreamHandler) it.next();
            handler.endDocument(documentSystemId);
        }
        super.endDocument();
    }

    @Override
    public void processingInstruction(String target, String data)
            throws SAXException {
        if (validating) {
            if ("soxtype".equals(target)) {
                // A soxtype instruction loads the named schema if the space lacks it, then places
                // a SOXNSNormalizer between the parent reader and this filter for the rest of the
                // document; resetState removes it again.
                String schemaLocation = data.trim();
                if (schemaSpace.get(schemaLocation) == null) {
                    // The trimmed location serves both as the key looked up in the schema space
                    // and as the expected target namespace.
                    parseSchema(schemaLocation, schemaLocation);
                }
                soxNormalizer = new SOXNSNormalizer(getParent(), schemaLocation);
                soxNormalizer.setContentHandler(this);
                getParent().setContentHandler(soxNormalizer);
            } else if ("import".equals(target)) {
                // An import instruction only loads the schema and leaves the event pipeline
                // unchanged.
                String schemaLocation = data.trim();
                if (schemaSpace.get(schemaLocation) == null) {
                    parseSchema(schemaLocation, schemaLocation);
                }
            }
        }
        // A hex character code delivered as a processing instruction
        if ("tibco-char".equals(target)) {
            char[] characters = new char[1];
            // The data is read as base 16 and cast to one char, so "41" gives 65 ('A'). Non-hex
            // data throws NumberFormatException, and values above FFFF keep only their low 16
            // bits.
            characters[0] = (char) Integer.parseInt(data, 16);
            // The character is routed through characters so it is validated and forwarded as text,
            // and the instruction itself is not forwarded.
            characters(characters, 0, 1);
        } else {
            super.processingInstruction(target, data);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        super.setDocumentLocator(locator);
        // Kept so that errors and deferred errors can report positions; the system ID taken from
        // it replaces the one from the InputSource.
        this.locator = locator;
        this.documentSystemId = this.locator.getSystemId();
    }

    /**
     * Stream handlers receive only the startDocument and endDocument calls from this class, in
     * registration order, each with the document system ID.
     */
    protected List handlers = new ArrayList();

    @Override
    public void addXMLStreamHandler(XMLStreamHandler contentHandler) {
        handlers.add(contentHandler);
    }

    @Override
    public void removeXMLStreamHandler(XMLStreamHandler contentHandler) {
        handlers.remove(contentHandler);
    }

    @Override
    public Iterator getXMLStreamHandlers() {
        return handlers.iterator();
    }

    @Override
    public PrefixMap getPrefixMap() {
        return m_prefixes;
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        // Several prefix mappings before one element share a single pushed context, and the flag
        // tells startElement not to push another.
        if (!namespacePending) {
            m_prefixes.pushNamespaceContext();
            namespacePending = true;
        }
        m_prefixes.add(prefix, uri);

        super.startPrefixMapping(prefix, uri);
    }

    @Override
    public void setErrorHandler(ErrorHandler aHandler) {
        // Creates the schema factory if needed and gives it the same handler, so schema parse
        // errors reach that handler too.
        super.setErrorHandler(aHandler);
        // Schema Settings
        getSchemaFactory().setErrorHandler(aHandler);
    }

    @Override
    public void setEntityResolver(EntityResolver aResolver) {
        // Schemas loaded later through the factory also use this resolver.
        super.setEntityResolver(aResolver);
        // Schema Settings
        getSchemaFactory().setEntityResolver(aResolver);
    }

    // Created on demand
    private SmFactory getSchemaFactory() {
        // Created on first use with this filter's current resolver and error handler; later
        // changes reach it through setErrorHandler and setEntityResolver.
        if (schemaFactory == null) {
            schemaFactory = SmFactory.newInstance();
            schemaFactory.setParser(new SchemaParser());
            schemaFactory.setEntityResolver(getEntityResolver());
            schemaFactory.setErrorHandler(getErrorHandler());
        }
        return schemaFactory;
    }

    @Override
    public SmSchema getCachedSchema(String xmlnsSchemaURI) {
        // Looks in the current schema space, which during a parse is the per-document wrapper made
        // in startDocument.
        return schemaSpace.get(xmlnsSchemaURI);
    }

} // class XMLValidatorImpl
