/*
 * Parses schemas named by XSD, DTD, XDR and SOX location hints and hands each parsed schema to the
 * connected schema handler under the instance namespace. Each hint first asks the external
 * provider, through an inner delegating provider, whether the namespace already has a schema, and
 * skips parsing if so. The input comes from the user's entity resolver when one is set, otherwise
 * straight from the location; SOX hints can also fall back to a resolver built from a property. IO
 * and parse failures become remarks, or are rethrown as SAXException when no remark handler is
 * connected.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.sax.ChainedEntityResolver;
import com.tibco.sax.SOXResolver;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.helpers.ErrorToXmlRemark;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.Entity;
import com.tibco.xml.schema.SmParser;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.parse.NewSchemaParserImpl;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.channel.LocationHintHandler;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Default schema supplier
 */
public class DefaultSchemaSupplier
    implements
        EntityConsumer, PropertyConsumer, XmlRemarkSupplier,
        IBlackBox,
        SchemaModelConsumer, SchemaModelSupplier,
        LocationHintHandler
{

    public static final String CHANNEL_LOCATION_HINT_HANDLER = "LocationHintHandler";
    public static final String CHANNEL_SCHEMA_MODEL_SUPPLIER = "SchemaModelSupplier";
    public static final String CHANNEL_SCHEMA_MODEL_CONSUMER = "SchemaModelConsumer";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";
    public static final String CHANNEL_ENTITY_CONSUMER = "EntityConsumer";
    public static final String CHANNEL_PROPERTY_CONSUMER = "PropertyConsumer";

    /**
     * Every listed name returns this same object. Any other name throws IllegalArgumentException,
     * and a null name throws NullPointerException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_LOCATION_HINT_HANDLER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_SUPPLIER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_CONSUMER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_ENTITY_CONSUMER)){
            return this;
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_PROPERTY_CONSUMER)){
            return this;
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannel('" + channelName + "')");
    }

    /**
     * Each name maps to its own builder. The schema model supplier uses the put builder and the
     * consumer uses the get builder.
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_LOCATION_HINT_HANDLER)) {
            return "com.tibco.xml.validation.channel.runtime.LocationHintConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_SUPPLIER)) {
            return "com.tibco.xml.schema.channel.runtime.SchemaModelPutConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_CONSUMER)) {
            return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_ENTITY_CONSUMER)) {
            return "com.tibco.xml.channel.entity.runtime.EntityConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_PROPERTY_CONSUMER)){
            return "com.tibco.xml.channel.property.runtime.PropertyGetConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannelType('" + channelName + "')");
    }

    /**
     * Only the location hint channel reports mode 1; the other five report 0.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_LOCATION_HINT_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_SUPPLIER)) {
            return 0;
        }
        if (channelName.equals(CHANNEL_SCHEMA_MODEL_CONSUMER)) {
            return 0;
        }
        if (channelName.equals(CHANNEL_ENTITY_CONSUMER)) {
            return 0;
        }
        if (channelName.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        if (channelName.equals(CHANNEL_PROPERTY_CONSUMER)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName()
                                           + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_LOCATION_HINT_HANDLER,
            CHANNEL_SCHEMA_MODEL_SUPPLIER,
            CHANNEL_SCHEMA_MODEL_CONSUMER,
            CHANNEL_ENTITY_CONSUMER,
            CHANNEL_REMARK_SUPPLIER,
            CHANNEL_PROPERTY_CONSUMER,
        };
    }

    /**
     * The parser is wired once here. It looks up already known schemas through the delegating
     * provider, which forwards to externalProvider, and it reports its errors to errorRemarks,
     * which passes them on as remarks once setXmlRemarkHandler connects a handler.
     */
    public DefaultSchemaSupplier() {
        parser.setSchemaModelProvider(delegateProvider);
        parser.setErrorHandler(errorRemarks);
    }

    // DocumentBoundary callbacks
    public void startDocument(String documentUri) {
        // The document URI is kept only as the system id of locators built in reportError. After
        // endDocument, errors report a null system id.
        this.documentUri = documentUri;
    }

    public void endDocument() {
        this.documentUri = null;
    }

    public void documentElement(ExpandedName name) {
        // noop
    }

    /**
     * Parses the XSD schema at the hinted location and hands it to the schema handler.
     */
    public void locationHintXSD(String namespaceUri, String location) throws SAXException {

        // The checks run in this order. With no handler the hint is silently ignored, even with a
        // null location. A namespace already known to the provider is skipped. Only after that is
        // a null location rejected.
        if (schemaHandler == null) {
            return;  // bail out. nowhere to return parsed schemas.
        }
        // The delegating provider throws RuntimeException when no external provider is connected,
        // so setSchemaModelProvider must be called before any hint arrives.
        if (delegateProvider.getSchema(namespaceUri) != null) {
            return;  // bail out. already parsed
        }
        if (location == null) {
            throw new IllegalArgumentException("locationURI is null");
        }

        SmSchema schema;

        InputSource inputSource = null;
        try {
            // The resolver is also given to the parser, so references inside the schema resolve
            // through it too. A null result from the resolver falls back to the raw location.
            if (entityResolver != null) {
                parser.setEntityResolver(entityResolver);
                inputSource = entityResolver.resolveEntity(/*publicId*/null, location);
            }
            if (inputSource == null) {
                inputSource = new InputSource(location);
            }
            applyParserPolicy();
            // No namespace restriction is passed to the parser for XSD, so the target namespace is
            // checked after parsing instead.
            schema = parser.parseSchema(inputSource, /*allowedNamspaceUri*/null);
            String schemaNamespace = schema.getNamespace();
            // For example, a hint for namespace urn:a whose schema declares urn:b throws here. The
            // catch below reports it as a SAX parse error, and nothing is stored.
            if (!SmSupport.equalStrings(namespaceUri, schemaNamespace)) {
                // let's not allow a locationSchemaHint to contribute
                // anything but its own namespace.
                throw new SAXException(
                    "instance's namespaceURI (" + namespaceUri + ") "
                    + "does not match schema target namespaceURI (" + schemaNamespace + ")");
            }

            if (schemaHandler != null) {
                schemaHandler.putSchema(namespaceUri, schema);
            }
        }
        catch (IOException e) {
            // Errors are reported rather than propagated, so the hint method returns normally
            // unless no remark handler is connected.
            handleIoException(e);
        }
        catch (SAXException e) {
            handleSaxException(e);
        }
    }

    /**
     * Copies the schema error checking policy from the property provider to the parser.
     */
    private void applyParserPolicy() throws SAXException {
        // Only the SCHEMA_ERROR_CHECKING property is copied. When there is no provider or no
        // value, the parser keeps whatever policy it already had, including one applied by an
        // earlier hint.
        if (propertyProvider != null) {
            String checkingPolicy = (String) propertyProvider.getValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING");
            if (checkingPolicy != null) {
                parser.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", checkingPolicy);
            }
        }
    }

    public void locationHintDTD(String namespaceUri, Entity entity) throws SAXException {

        if (schemaHandler == null) {
            return;  // bail out. nowhere to return parsed schemas.
        }
        if (delegateProvider.getSchema(namespaceUri) != null) {
            return;  // bail out. already parsed
        }
        // Unlike the other hints, a DTD hint needs a non-empty system id. A null entity throws
        // NullPointerException here, before the try block.
        String systemId = entity.getSystemId();
        if (systemId == null || systemId.length() <= 0) {
            throw new IllegalArgumentException("systemId is null or zero length");
        }

        InputSource inputSource = null;

        try {
            // get the input source from the user's resolver
            if (entityResolver != null) {
                parser.setEntityResolver(entityResolver);
                // The entity's public id goes to the resolver and is also set on the fallback
                // input source, so the parser sees it either way.
                inputSource = entityResolver.resolveEntity(entity.getPublicId(), systemId);
            }
            if (inputSource == null) {
                inputSource = new InputSource(systemId);
                inputSource.setPublicId(entity.getPublicId());
            }
            applyParserPolicy();
            // Here the instance namespace is passed to the parser, unlike the XSD path, which
            // checks the namespace after parsing.
            SmSchema schema = parser.parseSchema(inputSource, namespaceUri);

            if (schemaHandler != null) {
                schemaHandler.putSchema(namespaceUri, schema);
            }
        }
        catch (IOException e) {
            handleIoException(e);
        }
        catch (SAXException e) {
            handleSaxException(e);
        }
    }

    public void locationHintXDR(String namespaceUri, String location) throws SAXException {

        if (schemaHandler == null) {
            return;  // bail out. nowhere to return parsed schemas.
        }
        if (delegateProvider.getSchema(namespaceUri) != null) {
            return;  // bail out. already parsed
        }
        if (location == null) {
            throw new IllegalArgumentException("locationURI is null");
        }

        InputSource inputSource = null;

        try {
            // get the input source from the user's resolver
            if (entityResolver != null) {
                parser.setEntityResolver(entityResolver);
                inputSource = entityResolver.resolveEntity(/*publicId*/null, location);
            }
            if (inputSource == null) {
                inputSource = new InputSource(location);
            }
            applyParserPolicy();
            // XDR schemas are parsed with the instance namespace passed to the parser and stored
            // under that same namespace.
            SmSchema schema = parser.parseSchema(inputSource, namespaceUri);

            if (schemaHandler != null) {
                schemaHandler.putSchema(namespaceUri, schema);
            }
        }
        catch (IOException e) {
            handleIoException(e);
        }
        catch (SAXException e) {
            handleSaxException(e);
        }
    }

    public void locationHintSOX(String namespaceUri, String location) throws SAXException {
        if (schemaHandler == null) {
            return;  // bail out. nowhere to return parsed schemas.
        }
        if (delegateProvider.getSchema(namespaceUri) != null) {
            return;  // bail out. already parsed
        }
        if (location == null) {
            throw new IllegalArgumentException("locationURI is null");
        }

        InputSource inputSource = null;

        try {
            if (entityResolver != null) {
                // Here the resolver is queried before it is set on the parser, the reverse of the
                // other hints. Nothing in between uses the parser, so the outcome is the same.
                inputSource = entityResolver.resolveEntity(null, location);
                parser.setEntityResolver(entityResolver);
            }

            if (inputSource == null) {
                // The SOX fallback needs a property provider and the SOXSchemaPath property. If
                // either is missing, a RuntimeException is thrown, and the catch blocks below do
                // not catch it.
                if (propertyProvider == null) {
                    throw new RuntimeException("Property provider must be set before handling SOX location hints.");
                }
                // try to find the SOX schema via the property provider
                String soxSchemaMap = (String) propertyProvider.getValue("com.tibco.xml.validation.SchemaMap.SOXSchemaPath");
                if (soxSchemaMap == null) {
                    throw new RuntimeException("Policy \"com.tibco.xml.validation.SchemaMap.SOXSchemaPath\" must be set.");
                }
                EntityResolver soxResolver = new SOXResolver(soxSchemaMap, null);
                // When a user resolver exists, it is chained with the SOX resolver, and that
                // combined resolver is the one given to the parser below.
                if (entityResolver != null) {
                    soxResolver = new ChainedEntityResolver(entityResolver, soxResolver);
                }
                inputSource = soxResolver.resolveEntity(null, location);
                // A location the SOX resolver cannot resolve is reported as file not found, and
                // nothing is parsed or stored.
                if (inputSource == null) {
                    handleIoException(new FileNotFoundException("SOX Schema not found for locationURI \"" + location + "\""));
                    return;
                }
                parser.setEntityResolver(soxResolver);
            }

            applyParserPolicy();
            SmSchema schema = parser.parseSchema(inputSource, namespaceUri);

            if (schemaHandler != null) {
                schemaHandler.putSchema(namespaceUri, schema);
            }
        }
        catch (IOException e) {
            handleIoException(e);
        }
        catch (SAXException e) {
            handleSaxException(e);
        }
    }

    /**
     * Only stored here. It reaches the parser at the next hint.
     */
    public void setEntityResolver(EntityResolver arg) {
        this.entityResolver = arg;
    }

    /**
     * Errors from reportError and parser errors passed through errorRemarks both reach this same
     * handler.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler arg) {
        this.remarkHandler = arg;
        errorRemarks.setXmlRemarkHandler(arg);
    }

    /**
     * The parser receives the same handler as this component, so schemas from both end up in one
     * place.
     */
    public void setSchemaModelHandler(SchemaModelHandler arg) {
        parser.setSchemaModelHandler(arg);
        this.schemaHandler = arg;
    }

    public void setSchemaModelProvider(SchemaModelProvider arg) {
        externalProvider = arg;
    }

    public void setPropertyProvider(PropertyProvider arg) {
        propertyProvider = arg;
    }

    // ========================================================================
    // Implementation
    // ========================================================================

    private void handleSaxException(SAXException se) throws SAXException {
        // A wrapped exception is unwrapped first, so an IOException carried inside a SAXException
        // is reported with its IO error code rather than as a parse error.
        Exception e = (se.getException() != null ? se.getException() : se);
        if (e instanceof IOException) {
            handleIoException((IOException)e);
        }
        else {
            reportError(e, ErrorCode.SAX_PARSE_EXCEPTION);
        }
        return;
    }

    /**
     * FileNotFoundException gets its own error code, and every other IOException is reported as a
     * general IO error.
     */
    private void handleIoException(IOException e) throws SAXException {
        if (e instanceof FileNotFoundException) {
            reportError(e, ErrorCode.FILE_NOT_FOUND_EXCEPTION);
        }
        else {
            reportError(e, ErrorCode.IO_EXCEPTION);
        }
        return;
    }

    private void reportError(Exception e, String errorCode) throws SAXException {

        // Without a remark handler, the error is rethrown wrapped in SAXException, which ends the
        // hint. With one, line and column -1 mark the position as unknown.
        if (remarkHandler != null) {
            LocatorImpl l = new LocatorImpl();
            l.setSystemId(documentUri);
            l.setLineNumber(-1);
            l.setColumnNumber(-1);
            remarkHandler.error(null, l, e, errorCode);
        }
        else {
            throw new SAXException(e);
        }
    }

    private String documentUri = null;

    private SchemaModelHandler schemaHandler = null;

    /**
     * An inner instance, so it always reads the current externalProvider. It is given to the
     * parser in the constructor.
     */
    private SchemaModelProvider delegateProvider = new DelegatingSchemaProvider();

    private SchemaModelProvider externalProvider = null;

    /**
     * The XMLRemark Event listner, the remark handler.
     */
    private XmlRemarkHandler remarkHandler = null;

    private PropertyProvider propertyProvider = null;

    /**
     * Final, because the parser keeps this object from the constructor and must see the remark
     * handler set later.
     */
    private final ErrorToXmlRemark errorRemarks = new ErrorToXmlRemark();

    private final SmParser parser = new NewSchemaParserImpl();

    private EntityResolver entityResolver = null;

    class DelegatingSchemaProvider
        implements SchemaModelProvider
    {
        public SmSchema getSchema(String namespaceUri) {
            // Throws when no provider is connected instead of returning null, so a hint arriving
            // before wiring is complete stops with an error.
            if (externalProvider == null) {
                throw new RuntimeException(
                    "Must connect a SchemaModelProvider to DefaultSchemaSupplier");
            }
            NoNamespace.isNoNamespaceURI(namespaceUri);
            return externalProvider.getSchema(namespaceUri);
        }
    }

}
