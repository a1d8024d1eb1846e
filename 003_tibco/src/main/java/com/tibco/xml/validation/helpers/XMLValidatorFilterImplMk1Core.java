package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.helpers.SmComponentProviderOnSmNamespaceProvider;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.factory.state.StateDrivenXmlValidatorFactory;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This is the core validator component. It forwards the SAX events to a
 * state driven content validator that validates against a wildcard root
 * term, resolving schemas through the schema model provider.
 */
public class XMLValidatorFilterImplMk1Core extends Validator_SAX_Remark_ExternalCache {

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {

        // A new content validator is created for each document
        createValidator();

        // Hand the locator received for this document to the new content validator.
        if (this.documentLocator != null) {
            this.contentValidator.setDocumentLocator(this.documentLocator);
            this.documentLocator = null;
        }

        // Start processing
        this.contentValidator.startDocument();

        // Inform the boundary handler after the content validator.
        this.boundaryHandler.startDocument();

    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        // Ensure the validation process is complete
        this.contentValidator.endDocument();
        // Inform the boundary handler last so it can finish off things after the
        // validation process is complete.
        this.boundaryHandler.endDocument();
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
     */
    public void setDocumentLocator(Locator locator){

        // This gets called early, so a validator is needed to take the locator.
        createValidator();
        this.documentLocator = locator;

        // The schema model provider and remark handler must already be set, because
        // createValidator captures them in the validator it builds.
        this.contentValidator.setDocumentLocator(locator);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startElement(String, String, String, Attributes)
     */
    public void startElement(String namespaceURI,
                             String localName,
                             String qualifiedName,
                             Attributes attributes)
        throws SAXException

    {
        // Every event method assumes a content validator already exists, that is,
        // setDocumentLocator or startDocument has run.
        this.contentValidator.startElement(namespaceURI, localName, qualifiedName, attributes);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endElement(String, String, String)
     */
    public void endElement(String namespaceURI,
                           String localName,
                           String qualifiedName)
        throws SAXException {
        this.contentValidator.endElement(namespaceURI, localName, qualifiedName);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        this.contentValidator.characters(ch, start, length);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        // Not passed on to the content validator.
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#startPrefixMapping(String, String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        this.contentValidator.startPrefixMapping(prefix, uri);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#endPrefixMapping(String)
     */
    public void endPrefixMapping(String prefix) throws SAXException {
        this.contentValidator.endPrefixMapping(prefix);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#processingInstruction(String, String)
     */
    public void processingInstruction(String target, String data) throws SAXException {
        // A "tibco-char" instruction stands for one character and never reaches the content
        // validator as an instruction.
        if ("tibco-char".equals(target)) {
            // The data is the hexadecimal code of a single character
            // which is reported as character data.
            char[] value = new char[1];
            // Data is parsed as base 16, so "41" gives 65 and "20AC" gives 8364. Non-hex or null
            // data throws NumberFormatException, and values above FFFF keep only their low 16 bits
            // after the cast.
            value[0] = (char)Integer.parseInt(data, 16);
            // Routed through this class's characters so it takes the same path as ordinary text.
            characters(value, 0, 1);
        } else {
            this.contentValidator.processingInstruction(target, data);
        }
    }

    /* (non-Javadoc)
     * @see org.xml.sax.ContentHandler#skippedEntity(String)
     */
    public void skippedEntity(String name) throws SAXException {
        this.contentValidator.skippedEntity(name);
    }

    /* (non-Javadoc)
     * @see XmlRemarkSupplier#setXmlRemarkHandler(XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
        // Captured when the next content validator is created, so a change reaches only validators
        // built afterwards.
        this.remarkHandler = xmlRemarkHandler;
    }

    /* (non-Javadoc)
     * @see DocumentBoundarySupplier#addDocumentBoundaryHandler(DocumentBoundaryHandler)
     */
    public void addDocumentBoundaryHandler(DocumentBoundaryHandler handler) {
        // Only one boundary handler is kept, and a second call replaces the first. It is notified
        // after the content validator at both document start and end.
        this.boundaryHandler = handler;
    }

    /* (non-Javadoc)
     * @see SchemaModelClient#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public void setSchemaModelProvider(SchemaModelProvider schemaModelProvider){
        // Captured when the next content validator is created, so a change reaches only validators
        // built afterwards.
        this.schemaModelProvider = schemaModelProvider;
    }

    /* (non-Javadoc)
     * @see XmlRemarkEmitter#fatalError(XmlContext, Locator, Exception, String)
     */
    public void fatalError(XmlContext context, Locator locator, Exception sourceException, String message)
        throws SAXException
    {
        // The remark handler must be set before any remark is forwarded.
        this.remarkHandler.fatalError(context, locator, sourceException, message);
    }

    /* (non-Javadoc)
     * @see XmlRemarkEmitter#error(XmlContext, Locator, Exception, String)
     */
    public void error(XmlContext context, Locator locator, Exception exception, String message)
            throws SAXException
    {
        this.remarkHandler.error(context, locator, exception, message);
    }

    /* (non-Javadoc)
     * @see XmlRemarkEmitter#warning(XmlContext, Locator, Exception, String)
     */
    public void warning(XmlContext context, Locator locator, Exception exception, String message)
            throws SAXException
    {
        this.remarkHandler.warning (context, locator, exception, message);
    }

    /* (non-Javadoc)
     * @see XmlRemarkEmitter#info(XmlContext, Locator, Exception, String)
     */
    public void info(XmlContext context, Locator locator, Exception exception, String message)
            throws SAXException
    {
        this.remarkHandler.info (context, locator, exception, message);
    }

    /* (non-Javadoc)
     * @see XmlRemarkEmitter#remark(XmlContext, Locator, Exception, String)
     */
    public void remark(XmlContext context, Locator locator, Exception exception, String message)
            throws SAXException
    {
        this.remarkHandler.remark(context, locator, exception, message);
    }

    /* (non-Javadoc)
     * @see XMLValidator#setPolicy(String, String)
     */
    public void setPolicy(String name, String value) {
        this.policies.put (name, value);
    }

    /* (non-Javadoc)
     * @see XMLValidator#isPolicySet(String)
     */
    public boolean isPolicySet(String name){
        // A name counts as set only when it maps to a non-null value.
        if (null != this.policies.get (name)) {
            return true;
        } else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see XMLValidator#setValidating(boolean)
     */
    public void setValidating(boolean validating) {
        // Ignored
    }

    /* (non-Javadoc)
     * @see XMLValidator#isValidating()
     */
    public boolean isValidating() {
        // Always on
        return true;
    }

    /* (non-Javadoc)
     * @see XMLValidator#setSchemaMap(SchemaMap)
     */
    public void setSchemaMap (SchemaMap schemaMap) throws SAXException{
        // Stored and returned only; validation resolves schemas through the schema model provider.
        this.schemaMap = schemaMap;
    }

    /* (non-Javadoc)
     * @see XMLValidator#getSchemaMap()
     */
    public SchemaMap getSchemaMap() {
        return this.schemaMap;
    }

    /**
     * Create the helper objects necessary for validation
     */
    private void createValidator(){

        // Create a content model validator
        this.contentValidator =
            StateDrivenXmlValidatorFactory.getThreadLocalFactory()
                .getSaxContentValidator(
                    new SmComponentProviderOnSmNamespaceProvider(new Wrapper(schemaModelProvider)),
                    wildcardTerm(),
                    new XiBuilder(XiFactoryFactory.newInstance()),
                    this.remarkHandler);

    }

    /**
     * Can be used to observe and report any errors that are produced.
     */
    private XmlRemarkHandler remarkHandler;

    /**
     * Observes the Document Boundary events.
     */
    private DocumentBoundaryHandler boundaryHandler;

    /**
     * Keeps all the policies.
     */
    private HashMap policies = new HashMap();

    /**
     * Stored and returned, but otherwise unused.
     */
    private SchemaMap schemaMap;

    /**
     * Provides the schemas with which to validate.
     */
    private SchemaModelProvider schemaModelProvider;

    /**
     * Validates the content as it appears.
     */
    private ContentHandler contentValidator;

    /**
     * Locator received before startDocument, passed on to the content validator it creates.
     */
    private Locator documentLocator;


    /** @return a term object model for the simple wild card used as the root. */
    private static SmParticleTerm wildcardTerm(){
        DefaultWildcard w = new DefaultWildcard();
        // Mode 1 is the value XmlRootElementValidatorFilter treats as strict, reporting a root
        // mismatch as an error rather than a warning.
        w.setProcessContents (1);
        return w;
    }


}
