/*
 * Validates a SAX event stream against XML schemas while passing every event on to the downstream
 * handler, acting as a filter between a parent XMLReader and its consumer. Each document gets its
 * own schema space layered over the configured one, so schemas loaded during a parse are discarded
 * by resetState once parse returns. On element start, the parent's ElementValidator checks the
 * child and a new validator is chained to it; on element end, that chain is unwound. ID and IDREF
 * values are collected across the document, and undeclared references are reported at endDocument.
 * Every error goes through reportError to the SAX ErrorHandler.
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

public class XMLValidatorImpl extends XMLFilterImpl
    implements XMLStreamSupplier, XMLValidator, ValidityError.Handler, XMLValidatorGlobalState {

    /**
     * Used by reportError to put an exception's message on its own line.
     */
    private static final String lineSeparator = System.getProperty("line.separator");

    protected boolean validating = true;
    protected boolean m_namespaceAware = true;
    protected SchemaMap schemaMap;
    protected SmSchemaSpace schemaSpace;
    /**
     * Holds the configured schema space; startDocument replaces schemaSpace with a per-document
     * child of it, and resetState restores it.
     */
    private transient SmSchemaSpace parentSchemaSpace;
    protected PrefixMap m_prefixes = new PrefixMap();
    /**
     * Set when startPrefixMapping has already pushed a namespace context for the coming element,
     * so startElement must not push a second one.
     */
    private boolean prefixPushed;
    protected XMLStreamCursor currentContext;
    protected ElementValidator currentValidator;
    protected Locator locator;
    /**
     * Depth of open elements inside a subtree whose validation was declined; while it is above
     * zero, no validation runs.
     */
    protected int skipDepth;
    /**
     * Cache of compiled content-model patterns keyed by SmType, filled by getPattern and cleared
     * per parse.
     */
    protected Map elementPatternMap = new HashMap();
    /**
     * These three collections are created in startDocument, so addID, addIDRef and
     * recordUndeclaredNamespace need a started document.
     */
    protected HashVector undeclaredIDRefMap;
    protected Map declaredIDSet;
    protected Map reportedUndeclaredNamespaceSet;
    protected Map m_policies = new HashMap();
    private SOXNSNormalizer soxNormalizer;
    SmFactory schemaFactory = null;
    private String systemId;
    private RegExFactory regExFactory = DefaultRegExFactory.getInstance();

    /**
     * Each policy comes from a system property of the same name and defaults to "false".
     */
    public XMLValidatorImpl(XMLReader parent,
                            SchemaMap schemaMap)
        throws SAXException {
        super(parent);

        String s = System.getProperty("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION");
        setPolicy("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION", s != null ? s : "false");

        s = System.getProperty("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI");
        setPolicy("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI", s != null ? s : "false");

        // Turning on RESOLVE_NAMESPACE_URI also forces USE_SCHEMA_LOCATION on: with only the
        // resolve property set to "true", both policies end up "true".
        if ("true".equals(s)) {
            setPolicy("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION", s);
        }

        s = System.getProperty("com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID");
                setPolicy("com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID", s != null ? s : "false");

        s = System.getProperty("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS");
        setPolicy("com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS", s != null ? s : "false");

        // Goes through setPolicy, which copies the value into a static LeafValidator field, so the
        // last validator to set this key decides it for all instances.
        s = System.getProperty("com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS");
        setPolicy("com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS", s != null ? s : "false");

        // Also registers this filter as the parent's content handler when the map is non-null.
        setSchemaMap(schemaMap);

        // The identity checker gets start and end document calls through the handler list and
        // reports its errors back through error(ValidityError).
        IdentityConstraintChecker identityConstraintChecker = new IdentityConstraintChecker();
        addXMLStreamHandler(identityConstraintChecker);
        identityConstraintChecker.setErrorHandler(this);

        // Turns off the parser's own validation; a parser that rejects the feature is left as it
        // is.
        disableSaxValidation(parent);
    }

    /**
     * Returns true whatever m_namespaceAware holds.
     */
    public boolean isNamespaceAware() {
        return true;
    }

    public synchronized void setParent(XMLReader reader) {
        super.setParent(reader);
        // Validation is turned off again on each new parent.
        disableSaxValidation(reader);
    }

    private void disableSaxValidation(XMLReader reader) {
        try {
            reader.setFeature("http://xml.org/sax/features/validation", false);
        }
        catch(SAXException sex) {
            // ignored
        }
    }

    public void setPolicy(String key, String value) {
        m_policies.put(key, value);

        if ("com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS".equals(key)) {
            // The static enum flag follows the policy each time this key is set.
            LeafValidator.caseInsensitiveEnums = isPolicySet("com.tibco.xml.validation.ALLOW_CASE_INSENSITIVE_ENUMS");
        }
    }

    public boolean isPolicySet(String key) {
        // Only the exact string "true" counts; "TRUE", other text or a missing key read as not
        // set.
        return "true".equals((String) m_policies.get(key));
    }

    public synchronized void setValidating(boolean b) {
        this.validating = b;
    }

    public synchronized boolean isValidating() {
        return this.validating;
    }

    public synchronized SchemaMap getSchemaMap() {
        return schemaMap;
    }

    /**
     * A non-null map must be a SchemaMapImpl because of the cast below; a null map clears the
     * schema space and turns validation off.
     */
    public synchronized void setSchemaMap(SchemaMap schemaMap) throws SAXException {
        this.schemaMap = schemaMap;
        if (schemaMap != null) {
            String s = "com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE";
            setPolicy(s, schemaMap.isPolicySet(s) ? "true" : "false");

            this.schemaSpace = ((SchemaMapImpl) schemaMap).getSchemaSpace();
            this.validating = true;

            // Needs a parent reader to be set already.
            getParent().setContentHandler(this);
        }
        else {
            this.schemaSpace = null;
            this.validating = false;
        }
        // Saved so that resetState after each parse returns to this space.
        this.parentSchemaSpace = this.schemaSpace;
    }

    public synchronized SmSchemaSpace getSchemaSpace() {
        return schemaSpace;
    }

    public synchronized void parse(InputSource input)
        throws IOException, SAXException {
        try {
            // Recorded before parsing so startDocument can build a fallback locator, and passed to
            // stream handlers.
            systemId = input.getSystemId();
            super.parse(input);
        } finally {
            // Runs even when parsing throws, so the next parse starts clean.
            resetState();
        }
    }

    void resetState() {
        // Drops the per-document schema space along with any schemas loaded into it.
        schemaSpace = parentSchemaSpace;
        m_prefixes.clear();
        prefixPushed = false;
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
        // Undoes the redirection set up by a soxtype instruction by making this filter the
        // parent's content handler again.
        if (soxNormalizer != null) {
            soxNormalizer = null;
            getParent().setContentHandler(this);
        }
    }

    public ValidityError deferError(ValidityError error) {
        // Snapshots the current position so an error reported later still points to where it
        // arose.
        return new LocatedValidityError(error.toString(), new CopiedLocator(locator));
    }

    public void error(ValidityError err) throws SAXException {
        if (err instanceof LocatedValidityError) {
            reportError(err.toString(), ((LocatedValidityError) err).getLocator());
        }
        else {
            reportError(err.toString(), locator);
        }
    }

    /**
     * With an exception, its message is appended on a new tabbed line, e.g. "unable to parse
     * schema from location: a.xsd:" followed by a tab and the exception text; without one, the
     * message is wrapped in an XMLValidationException.
     */
    public void reportError(String msg, Locator loc, Exception e, boolean isWarning) throws SAXException {
        if (e == null) {
            e = new XMLValidationException(msg);
        }
        else {
            msg += ':' + lineSeparator + '\t' + e.getMessage();
        }
        SAXParseException spe = new SAXParseException(msg, loc, e);
        if (isWarning) {
            getErrorHandler().warning(spe);
        }
        else {
            getErrorHandler().error(spe);
        }
    }

    public void reportError(String msg, Locator loc, Exception e) throws SAXException {
        reportError(msg, loc, e, false);
    }

    public void reportError(String msg, Locator loc) throws SAXException {
        reportError(msg, loc, null, false);
    }

    public void reportError(String msg) throws SAXException {
        reportError(msg, locator, null, false);
    }

    public void reportError(String msg, boolean isWarning) throws SAXException {
        reportError(msg, locator, null, isWarning);
    }

    public boolean recordUndeclaredNamespace(String namespace) {
        // Returns true only the first time a namespace is seen in a document, letting callers
        // report it once.
        if (reportedUndeclaredNamespaceSet.containsKey(namespace)) {
            return false;
        }
        reportedUndeclaredNamespaceSet.put(namespace, namespace);
        return true;
    }

    public RegExPattern getPattern(SmType type) {
        // Patterns are compiled on first request for a type and reused for the rest of the parse.
        RegExPattern result = (RegExPattern) elementPatternMap.get(type);
        if (result == null) {
            result = regExFactory.newPattern(
                new ContentModelPatternTerm(schemaSpace, type.getContentModel()));
            elementPatternMap.put(type, result);
        }
        return result;
    }

    public void addID(String value) throws SAXException {
        // A second declaration of the same value is an error; a first declaration clears pending
        // forward references to it.
        if (declaredIDSet.containsKey(value)) {
            reportError("duplicate ID value");
        }
        else {
            declaredIDSet.put(value, value);
            undeclaredIDRefMap.remove(value);
        }
    }

    public void addIDRef(String value) {
        // A reference to an ID not yet declared is stored with a copy of the current location,
        // since the live locator moves on.
        if (!declaredIDSet.containsKey(value)) {
            undeclaredIDRefMap.put(value, new CopiedLocator(locator));
        }
    }

    protected void reportUndeclaredIDs() throws SAXException {
        // Runs at document end, so only references never matched by an addID remain; each is
        // reported at its own saved location.
        for (Enumeration e = undeclaredIDRefMap.keys(); e.hasMoreElements();) {
            String id = (String) e.nextElement();
            List list = undeclaredIDRefMap.getVector(id);
            for (int i = 0; i < list.size(); i++) {
                reportError("undeclared IDREF \"" + id + "\"", (Locator) list.get(i));
            }
        }
    }

    public void startDocument() throws SAXException {
        // Re-arms resolveEntity so schema loading on entity resolution happens once per document.
        firstResolution = true;
        if (locator == null) {
            locator = new SystemIdLocator(systemId);
        }

        parentSchemaSpace = schemaSpace;
        // Schemas loaded while parsing go into this child space, leaving the configured space
        // untouched; policies and error handler are copied from the parent.
        schemaSpace = new DefaultSchemaSpace();
        schemaSpace.add(parentSchemaSpace);
        if (parentSchemaSpace != null) {
            SmSupport.copyPolicies(parentSchemaSpace, schemaSpace);
            schemaSpace.setErrorHandler(parentSchemaSpace.getErrorHandler());
        }

        undeclaredIDRefMap = new HashVector();
        declaredIDSet = new HashMap();
        reportedUndeclaredNamespaceSet = new HashMap();

        prefixPushed = false;
        m_prefixes.clear();

        super.startDocument();

        // Stream handlers are told after the downstream handler.
        for (Iterator i = handlers.iterator(); i.hasNext();) {
            ((XMLStreamHandler) i.next()).startDocument(systemId);
        }
    }

    public synchronized SmSchema parseSchema(String schemaLocation, String namespace) throws SAXException {
        // The location is first made absolute against the current locator, then resolved through
        // the entity resolver, then through the SOX schema path, and last used as a plain system
        // id.
        try {
            // Make the relative path absolute
            schemaLocation = ResolverUtilities.makeAbsolute(locator, schemaLocation);
            // Try a straight resolution
            InputSource in = super.resolveEntity(null, schemaLocation);

            // If null try using SOX schema resolution
            if (in == null) {
                in = new SOXResolver(
                    schemaMap.getPolicy("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"), null).resolveEntity(null, schemaLocation);
            }
            if (in == null) {
                in = new InputSource(schemaLocation);
            }

            // Parsed into the per-document space, so the schema lasts only for this parse.
            return getSchemaFactory().parse(in, schemaSpace, namespace);

        }
        catch (Exception e) {
            // Any failure becomes a reported error and a null result instead of an exception.
            reportError("unable to parse schema from location: " +
                schemaLocation, locator, e);
            return null;
        }

    }

    protected boolean firstResolution = true;

    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
        // Only the first resolution in a document, usually the external DTD subset, can trigger
        // schema loading.
        if (firstResolution) {
            firstResolution = false;

            if (this.isValidating()) {
                // A non-empty system id is preferred when USE_SCHEMA_LOCATION is set; otherwise a
                // DTD registered under the public id may be added.
                if (systemId != null && systemId.length() > 0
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
        // Resolution itself is always delegated, whatever was loaded.
        return super.resolveEntity(publicId, systemId);
    }

    public void startElement(String nsURI,
                             String localName,
                             String qName,
                             Attributes attributes) throws SAXException {
        // Forwarded first, so downstream sees elements even inside skipped subtrees.
        super.startElement(nsURI, localName, qName, attributes);

        // Exactly one context is pushed per element, either here or in startPrefixMapping,
        // matching the single pop in endElement.
        if (!prefixPushed) {
            m_prefixes.pushNamespaceContext();
        }
        else {
            prefixPushed = false;
        }

        if (skipDepth > 0) {
            skipDepth++;
            return;
        }

        XMLStreamCursor parentContext = currentContext;
        // An empty namespace is treated as no namespace.
        if (nsURI != null && nsURI.length() == 0) {
            nsURI = null;
        }
        currentContext = new ValidatorElementContext(parentContext,
            nsURI,
            localName,
            qName,
            attributes);

        if (validating) {
            // The parent validator checks this child against its content model and yields the
            // particle term for it; the root has no parent and gets null.
            SmParticleTerm pt = null;
            if (currentValidator != null) {
                pt = currentValidator.validateChild(currentContext, qName);
            }

            currentValidator =
                    new ElementValidator(this,
                        currentValidator,
                        currentContext,
                        pt);

            if (currentValidator.startValidation(attributes)) {
                currentValidator.validateAttributes(attributes);
            }
            else {
                // Validation declined for this element, so it and its descendants are skipped.
                skipDepth = 1;
            }
        }
    }

    public void characters(char ch[], int start, int length)
        throws SAXException {
        // Empty chunks are dropped without being forwarded.
        if (length == 0) {
            return;
        }
        super.characters(ch, start, length);

        if (validating) {
            if (skipDepth > 0) {
                return;
            }
            if (currentValidator != null) {
                currentValidator.validateText(ch, start, length);
            }
        }
    }

    public void endElement(String nsURI,
                           String localName,
                           String qName) throws SAXException {
        m_prefixes.popNamespaceContext();

        // Example: a skipped element sets the depth to 1, its child raises it to 2, and the
        // child's end lowers it to 1; the skipped element's own end lowers it to 0, and its
        // validator is then closed below.
        if (skipDepth > 0) {
            skipDepth--;
        }

        if (skipDepth == 0 && currentValidator != null) {
            if (validating) {
                // endValidation hands back the parent validator, whose context becomes current
                // again.
                currentValidator = currentValidator.endValidation();
            }

            if (currentValidator != null) {
                currentContext = currentValidator.getContext();
            }
            else {
                currentContext = null;
            }
        }

        super.endElement(nsURI, localName, qName);
    }

    public void endDocument() throws SAXException {
        if (validating) {
            // IDREF checking needs the whole document, so it is done here and only when
            // validating.
            reportUndeclaredIDs();
        }

        for (Iterator i = handlers.iterator(); i.hasNext();) {
            ((XMLStreamHandler) i.next()).endDocument(systemId);
        }
        super.endDocument();
    }

    public void processingInstruction(String target, String data) throws SAXException {
        // A soxtype instruction may load the schema for its namespace, then puts a SOX namespace
        // normalizer between the parent and this filter until resetState.
        if (validating && "soxtype".equals(target)) {
            String namespace = data.trim();
            if (schemaSpace.get(namespace) == null && isPolicySet("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION")) {
                parseSchema(namespace, namespace);
            }
            soxNormalizer = new SOXNSNormalizer(getParent(), namespace);
            soxNormalizer.setContentHandler(this);
            getParent().setContentHandler(soxNormalizer);
        }
        else if (validating && "import".equals(target)) {
            String namespace = data.trim();
            if (schemaSpace.get(namespace) == null && isPolicySet("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION")) {
                parseSchema(namespace, namespace);
            }
        }
        else if ("tibco-char".equals(target)) {
            // The data is read as a hexadecimal character code and sent as one character of text;
            // the instruction itself is not forwarded.
            char c = (char)Integer.parseInt(data, 16);
            char[] cb = new char[] { c };
            characters(cb, 0, 1);
            return;
        }

        super.processingInstruction(target, data);
    }

    public void setDocumentLocator(Locator locator) {
        super.setDocumentLocator(locator);
        this.locator = locator;
        // Replaces the system id taken from the InputSource with the parser's own.
        this.systemId = this.locator.getSystemId();
    }

    protected List handlers = new ArrayList();

    public void addXMLStreamHandler(XMLStreamHandler handler) {
        this.handlers.add(handler);
    }

    public void removeXMLStreamHandler(XMLStreamHandler handler) {
        this.handlers.remove(handler);
    }

    public Iterator getXMLStreamHandlers() {
        return this.handlers.iterator();
    }

    public PrefixMap getPrefixMap() {
        return m_prefixes;
    }

    public void startPrefixMapping(String prefix,
                                   String nsURI) throws SAXException {
        // The first mapping for an element pushes its context; later mappings for the same element
        // add to it.
        if (!prefixPushed) {
            m_prefixes.pushNamespaceContext();
            prefixPushed = true;
        }
        m_prefixes.add(prefix, nsURI);
        super.startPrefixMapping(prefix, nsURI);
    }

    public void setErrorHandler(ErrorHandler handler) {
        super.setErrorHandler(handler);
        // The schema factory is kept in step so schemas loaded while parsing use the same error
        // handler and resolver.
        getSchemaFactory().setErrorHandler(handler);
    }

    public void setEntityResolver(EntityResolver resolver) {
        super.setEntityResolver(resolver);
        getSchemaFactory().setEntityResolver(resolver);
    }

    private SmFactory getSchemaFactory() {
        // Created on first use with whatever resolver and error handler are set at that moment.
        if (schemaFactory == null) {
            schemaFactory = SmFactory.newInstance();
            schemaFactory.setParser(new SchemaParser());
            schemaFactory.setEntityResolver(getEntityResolver());
            schemaFactory.setErrorHandler(getErrorHandler());
        }
        return schemaFactory;
    }

    /**
     * Retrieve a schema from the cache if one exists.
     * @param namespace The namespace of the schema required.
     * @return The schema or null if one does not exist for this namespace.
     */
    public SmSchema getCachedSchema(String namespace) {
        return schemaSpace.get(namespace);
    }

}
